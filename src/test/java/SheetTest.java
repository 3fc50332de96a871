/*
 * Tests of the Data page's spreadsheet driven as a user would: the down key on the last row,
 * typing into cells, the Ctrl shortcuts for copy, paste and cut, and the trash icon. Every step
 * goes through the listeners the sheet registers. cell reads by visible row, so a scroll changes
 * what a row returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.jupiter.api.Test;

class SheetTest extends AppletHarness {

    @Test
    void theDownKeyOnTheLastRowScrollsToTheLastValue() throws Throwable {
        edt(() -> {
            choose(COMMUTE);
            clickCell(9);
            // From the last visible row, a down key moves the view while the selection stays on
            // row 9.
            stroke(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
            assertEquals("12", cell(0));
            assertEquals("38", cell(9));
            for (int i = 0; i < 10; i++) stroke(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
            assertEquals("18", cell(0));
            assertEquals("34", cell(9));
            assertEquals(9, applet.dp.ssdata.selectedRow);
        });
    }

    @Test
    void typedDigitsEditACellAndReachTheStatistics() throws Throwable {
        edt(() -> {
            choose(LEMONS);
            clickCell(0);
            type("1a");
            assertEquals("4.51", cell(0));  // the letter is refused in a number cell
            clickCell(0);                   // a second click highlights the value
            type("7");
            assertEquals("7", cell(0));
            clickCell(8);
            // A lone point is no number, so that row is not counted and N stays 8.
            type(".");                      // a line that is no number
            List<String> stats = statistics();
            assertTrue(stats.contains("N = 8"), stats.toString());
            // The typed 7 replaced 4.5 in row 0 and is now the largest value.
            assertTrue(stats.contains("Max = 7.0"), stats.toString());
        });
    }

    @Test
    void ctrlKeysCopyPasteAndCutAHighlightedCell() throws Throwable {
        edt(() -> {
            choose(LEMONS);
            // Ctrl with no cell selected must not throw or change anything.
            stroke(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);  // Ctrl alone, no cell selected
            clickCell(0);
            clickCell(0);
            type("x");                      // a plain letter, no cut
            assertEquals("4.5", cell(0));
            // Code 3 is the character a typed Ctrl+C carries, as 22 is for Ctrl+V and 24 for
            // Ctrl+X.
            ctrl(KeyEvent.VK_C, (char) 3);
            clickCell(1);
            clickCell(1);
            ctrl(KeyEvent.VK_V, (char) 22);
            assertEquals("4.5", cell(1));
            clickCell(2);
            clickCell(2);
            ctrl(KeyEvent.VK_X, (char) 24);
            assertEquals("", cell(2));
            // Row 2 of the lemons held 4.1, and the cut put it on the system clipboard.
            assertEquals("4.1", applet.dp.ssdata.getToolkit().getSystemClipboard()
                    .getData(DataFlavor.stringFlavor));

            Field clipboard = SpreadSheet.class.getDeclaredField("clipboard");
            clipboard.setAccessible(true);
            clipboard.set(applet.dp.ssdata, null);  // as when the system clipboard can't be had
            clickCell(1);
            clickCell(1);
            ctrl(KeyEvent.VK_V, (char) 22);
            ctrl(KeyEvent.VK_X, (char) 24);
            // With no clipboard, paste and cut both leave the cell as it was.
            assertEquals("4.5", cell(1));
        });
    }

    @Test
    void aPressOnTheTrashIconEmptiesTheSheet() throws Throwable {
        edt(() -> {
            choose(COMMUTE);
            SpreadSheet ss = applet.dp.ssdata;
            repaint(ss);
            // The point lies 20 pixels right of the last column and 12 pixels into the last row,
            // where the trash icon is drawn.
            press(ss, ss.leftOffset + ss.rowLabelWidth + ss.columns * (ss.cellWidth + ss.cellSpace) + 20,
                    ss.titleHeight + ss.colLabelHeight + (ss.rows - 1) * (ss.cellHeight + ss.cellSpace) + 12);
            assertEquals("", ss.title);
            assertEquals("", ss.footer);
            for (int r = 0; r < ss.rows; r++) assertEquals("", cell(r));
            List<String> stats = statistics();
            // An empty sheet prints "N = " with nothing after it.
            assertEquals("N = ", stats.get(0));
            assertEquals(0, applet.n);
        });
    }
}
