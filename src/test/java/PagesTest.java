/*
 * Tests of how init builds the tabbed pages, how a press on a tab switches pages, and how choosing
 * a set on the Data Sets page loads it into the sheet and resets the histogram. One test loads a
 * second onevar through its own class loader, so that it reads a descriptions file written to a
 * temporary directory in place of the shipped one.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagesTest extends AppletHarness {

    @Test
    void initBuildsThePagesWithDataSetsFirst() throws Throwable {
        edt(() -> {
            assertEquals(Arrays.asList("Data Sets", "Data", "Statistics", "Histogram", "Stemplot"),
                    applet.tc.tabName);
            assertTrue(applet.ds.isVisible());
            assertFalse(applet.dp.isVisible());
            assertEquals(3, applet.nds);
            assertEquals("Weights of 8 lemons (ounces)", applet.ds.cbs[LEMONS].getLabel());
            assertEquals("lemons.txt", applet.dataFile[LEMONS]);
            assertTrue(applet.getAppletInfo().startsWith("Histogram v2.1"));
        });
    }

    @Test
    void initSkipsALineWithNoSeparatorAndReadsAtMostFifteenSets(@TempDir Path dir) throws Throwable {
        // Lines end in a bare "\r"; the blank first line has no "|" and is skipped, so "set 1"
        // becomes the first description.
        StringBuilder lines = new StringBuilder("\r");  // a blank line first
        for (int i = 1; i <= 16; i++) lines.append("set " + i + "|lemons.txt\r");
        // The file goes under dataDir in the temporary directory, which comes first on the
        // loader's path below.
        Files.writeString(Files.createDirectories(dir.resolve(onevar.dataDir)).resolve("dataDescriptions.txt"), lines);
        URL classes = onevar.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent keeps the loader from delegating to the class path, so onevar and the
        // resources it reads come only from these two places, the temporary directory first.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL(), classes}, null)) {
            // java.applet comes from the boot loader that both loaders share, so the cast works;
            // this onevar is a separate class, which is why its members are reached by reflection.
            Applet other = (Applet) loader.loadClass("onevar").getDeclaredConstructor().newInstance();
            edt(other::init);
            // 16 lines were written and only 15 are read.
            assertEquals(15, other.getClass().getField("nds").get(other));
            assertEquals("set 1", ((String[]) other.getClass().getField("dataDescription").get(other))[0]);
            // dp and ssdata are not public, so they need getDeclaredField and setAccessible.
            Field dp = other.getClass().getDeclaredField("dp"), ssdata = dp.getType().getDeclaredField("ssdata");
            dp.setAccessible(true);
            ssdata.setAccessible(true);
            ssdata.getType().getMethod("stop").invoke(ssdata.get(dp.get(other)));  // ends its sheet's timer
        }
    }

    @Test
    void aPressOnATabShowsItsPage() throws Throwable {
        edt(() -> {
            PTabCanvas tc = applet.tc;
            int x = 2;
            // Starting at x = 2 and adding the widths of the first three tabs reaches the fourth
            // tab's left edge.
            for (int i = 0; i < 3; i++) x += (Integer) tc.tabWidth.elementAt(i);
            press(tc, x, 5);  // the fourth tab, Histogram
            assertTrue(applet.hp.isVisible());
            assertFalse(applet.ds.isVisible());
            // x = 2 lies inside the first tab, Data Sets.
            press(tc, 2, 5);
            assertTrue(applet.ds.isVisible());
            assertFalse(applet.hp.isVisible());
        });
    }

    @Test
    void choosingADataSetLoadsItAndResetsTheHistogram() throws Throwable {
        edt(() -> {
            choose(COMMUTE);
            SpreadSheet ss = applet.dp.ssdata;
            assertEquals("Commute times of 14 workers (minutes)", ss.title);
            assertEquals("column A = minutes", ss.footer);
            assertEquals("25", cell(0));
            assertEquals("15", cell(9));
            repaint(applet.hp);
            // A drag 10 pixels right of lastX takes nBins from the commute set's 6 to 7, so the
            // reset on the next choice can be seen.
            drag(applet.hp, applet.hp.lastX + 10, 100);
            assertEquals(7, applet.hp.nBins);

            choose(LEMONS);
            assertEquals("Weights of 8 lemons (ounces)", ss.title);
            assertEquals("4.4", cell(7));
            // Rows past the eight lemons are emptied, not left holding commute values.
            assertEquals("", cell(8));
            assertEquals("", cell(9));
            repaint(applet.dp.ssdata);
            repaint(applet.hp);
            assertEquals(4, applet.hp.nBins);  // half of 8 distinct values, not the 7 kept
            assertEquals(8, applet.n);
            // dd holds the values sorted in ascending order.
            assertArrayEquals(new double[] {3.2, 3.6, 3.8, 4.1, 4.4, 4.5, 4.9, 5.0}, applet.dd);
        });
    }
}
