/*
 * Tests of the numbers the applet shows: the Statistics page's summary, the histogram's bins and
 * bin info, the stemplot text, and the median and quartiles. sheet skips the Data Sets page: it
 * loads values under a label line and calls updateData itself, so a test can use small inputs with
 * answers worked by hand.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultsTest extends AppletHarness {

    @Test
    void theStatisticsPageShowsTheSummaryOfAShippedSet() throws Throwable {
        edt(() -> {
            choose(COMMUTE);
            assertEquals(Arrays.asList("N = 14", "column A = minutes", "Mean = 31.9286",
                    "Standard Deviation = 13.9916", "Min = 12.0", "1st Quartile = 22.0",
                    "Median = 30.5", "3rd Quartile = 40.0", "Max = 60.0"), statistics());
        });
    }

    @Test
    void theHistogramStartsAtHalfTheDistinctValuesAndDragsByOne() throws Throwable {
        edt(() -> {
            choose(COMMUTE);
            HistPanel hp = applet.hp;
            repaint(hp);
            assertEquals(6, hp.nBins);  // 13 distinct values
            // The six frequencies add up to the 14 commute times.
            assertArrayEquals(new int[] {3, 3, 3, 2, 2, 1}, Arrays.copyOf(hp.freq, 6));

            // w is one bin's width in pixels; the press lands in the middle of the first bin, just
            // above bottom, which selects class #1.
            int w = (hp.getWidth() - HistPanel.RIGHT - HistPanel.LEFT) / hp.nBins;
            press(hp, HistPanel.LEFT + w / 2, hp.bottom - 2);
            repaint(hp);
            assertEquals(Arrays.asList("Frequency = 3", "Lower bound class #1 = 12.0",
                    "Upper bound class #1 = 20.2"), drawnText(hp::drawBinInfo));

            drag(hp, hp.lastX + 5, 100);
            assertEquals(7, hp.nBins);
            drag(hp, hp.lastX - 5, 100);
            assertEquals(6, hp.nBins);
            // Twenty drags right stop at 13 bins, the number of distinct values; twenty drags left
            // stop at 1, where all 14 values share freq[0].
            for (int i = 0; i < 20; i++) drag(hp, hp.lastX + 5, 100);
            assertEquals(13, hp.nBins);
            for (int i = 0; i < 20; i++) drag(hp, hp.lastX - 5, 100);
            assertEquals(1, hp.nBins);
            repaint(hp);
            assertEquals(14, hp.freq[0]);
        });
    }

    @Test
    void theStemPlotSplitsStemsAndKeepsANegativeZeroStem() throws Throwable {
        edt(() -> {
            StemPanel pp = applet.pp;
            repaint(pp);
            assertEquals("No Data!", pp.plot.getText());

            choose(COMMUTE);
            repaint(pp);
            assertEquals(stems("1 | 258", "2 | 255", "3 | 0148", "4 | 05", "5 | 2", "6 | 0"), pp.plot.getText());
            // With split stems each stem gets two rows, leaves 0 to 4 and then 5 to 9: "1 | 258"
            // becomes "1 | 2" and "1 | 58".
            click(pp.cSS, true);
            repaint(pp);
            assertEquals(stems("1 | 2", "1 | 58", "2 | 2", "2 | 55", "3 | 014", "3 | 8", "4 | 0", "4 | 5",
                    "5 | 2", "5 | ", "6 | 0", "6 | "), pp.plot.getText());

            click(pp.cSS, false);
            choose(TEMPERATURE);
            repaint(pp);
            // Negative values with a zero stem get their own "-0" row above "0".
            assertEquals(stems("-2 | 4", "-1 | 1", "-0 | 963", "0 | 58", "1 | 25", "2 | 0"), pp.plot.getText());

            // Typing into the plot is consumed by its key listener, so the text can't be edited.
            KeyEvent typed = key(pp.plot, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '9', 0);
            assertTrue(typed.isConsumed());
        });
    }

    /** The plot's text: each row on a new line, its stem padded to 8 characters. */
    static String stems(String... rows) {
        StringBuilder b = new StringBuilder();
        for (String row : rows) {
            int space = row.indexOf(' ');
            // %8s right-aligns each stem in 8 characters, and every row, the first too, starts
            // with a line separator.
            b.append(System.lineSeparator()).append(String.format("%8s", row.substring(0, space)))
                    .append(row.substring(space));
        }
        return b.toString();
    }

    /** Puts values into the sheet under a label, as loadData does, and reads them back. */
    void sheet(String values) {
        SpreadSheet ss = applet.dp.ssdata;
        // dataoffset 1 matches the label line "x" put before the values.
        ss.dataoffset = 1;
        ss.clearCells();
        ss.loadCells("x\n" + values, 0);
        repaint(ss);
        applet.updateData();
    }

    @Test
    void medianAndQuartilesFollowGetMediansRules() throws Throwable {
        edt(() -> {
            sheet("1.25\n2.5\n9.0\n0.5\n");
            assertEquals(1.9, applet.median);  // (1.25 + 2.5) / 2 at (3 + 2) / 2 significant figures
            // Lower half 0.5 and 1.25: 0.875 at (1 + 3) / 2 = 2 figures gives 0.88.
            assertEquals(0.88, applet.Q1);
            assertEquals(5.8, applet.Q3);      // 5.75 rounded half-up

            // Sorted 1, 2, 3, 4, 100: the median is 3, Q1 = (1 + 2) / 2 = 1.5 and Q3 = (4 + 100) /
            // 2 = 52.
            sheet("4\n100\n2\n3\n1\n");        // odd: the middle value is in neither half
            assertEquals(3, applet.median);
            assertEquals(1.5, applet.Q1);
            assertEquals(52, applet.Q3);

            sheet("7\n");
            assertEquals(1, applet.n);
            assertEquals(7, applet.median);
            // A single value leaves the standard deviation NaN, and the page prints it as NaN.
            assertTrue(Double.isNaN(applet.stdev));
            assertTrue(drawnText(applet.sp::drawDataInfo).contains("Standard Deviation = NaN"));
        });
    }
}
