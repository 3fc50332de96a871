/*
 * Base for JUnit classes: each test gets a fresh onevar, built on the event thread by open and
 * stopped by close, which ends the sheet's timer before disposing the frame. Helpers fake user
 * input by dispatching synthesized item and mouse events or by calling key listeners directly.
 * repaint and drawnText paint into offscreen images, so a test can read values that the applet
 * updates only while painting. Every helper touches AWT components, so tests call them inside edt.
 */
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Shows a real onevar after init() in a frame, as AppletFrame does, and drives it on the event
 * thread through its panels' own listeners.
 */
abstract class AppletHarness {

    /**
     * Positions of the three shipped sets in ds.cbs and dataFile.
     */
    static final int COMMUTE = 0, LEMONS = 1, TEMPERATURE = 2;

    onevar applet;
    Frame frame;

    interface Step {
        void run() throws Exception;
    }

    /**
     * Static because JUnit builds a new instance for every test, and a hung step would otherwise
     * leave later tests queued behind it on the event thread.
     */
    static boolean stuck = false;

    /**
     * Runs s on the event thread, so that no repaint runs halfway through it. A step that has not
     * ended in 20 seconds fails, and so does every step after it.
     */
    static void edt(Step s) throws Throwable {
        if (stuck) throw new IllegalStateException("the event thread is still busy with a step before");
        // The Callable form lets a Step throw checked exceptions, which the task then keeps for
        // get.
        FutureTask<Void> task = new FutureTask<>(() -> {
            s.run();
            return null;
        });
        EventQueue.invokeLater(task);
        try {
            // get blocks the test thread, not the event thread, so a step that never returns times
            // out instead of hanging the run.
            task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwrapping hands JUnit the step's own AssertionError or exception, with its message
            // intact.
            throw e.getCause();
        } catch (TimeoutException e) {
            stuck = true;
            throw e;
        }
    }

    @BeforeEach
    void open() throws Throwable {
        edt(() -> {
            applet = new onevar();
            frame = new Frame("onevar");
            frame.setSize(640, 520);
            frame.add("Center", applet);
            // init runs before setVisible, as in AppletFrame, but start is not called here.
            applet.init();
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Throwable {
        edt(() -> {
            // The sheet's timer thread is not a daemon, so it is ended here; it would outlive the
            // disposed frame.
            applet.dp.ssdata.stop();
            frame.dispose();
        });
    }

    /** A click on the radio button of data set i, on the Data Sets page. */
    void choose(int i) {
        click(applet.ds.cbs[i], true);
    }

    /** A click that sets cb to on, as its peer reports it to the listeners. */
    static void click(Checkbox cb, boolean on) {
        // setState alone does not notify item listeners, so the event the peer would send is
        // dispatched by hand.
        cb.setState(on);
        cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb,
                on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    static void press(Component c, int x, int y) {
        // Click count 1 for a press and 0 for a drag, with no modifiers and no popup trigger.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    static void drag(Component c, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 0, false, MouseEvent.BUTTON1));
    }

    /** Hands a key event to the listeners that c has registered. */
    static KeyEvent key(Component c, int id, int code, char ch, int modifiers) {
        // Calling listeners directly skips the focus system, so no window needs keyboard focus;
        // the caller can check isConsumed on the returned event.
        KeyEvent e = new KeyEvent(c, id, 0, modifiers, code, ch);
        for (KeyListener l : c.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e);
            else if (id == KeyEvent.KEY_RELEASED) l.keyReleased(e);
            else l.keyTyped(e);
        }
        return e;
    }

    /** A key pressed and released on the sheet. */
    void stroke(int code, char ch) {
        key(applet.dp.ssdata, KeyEvent.KEY_PRESSED, code, ch, 0);
        key(applet.dp.ssdata, KeyEvent.KEY_RELEASED, code, ch, 0);
    }

    void type(String s) {
        // The key code comes from the character, such as VK_1 for '1' or VK_PERIOD for '.'.
        for (char ch : s.toCharArray()) stroke(KeyEvent.getExtendedKeyCodeForChar(ch), ch);
    }

    /** Ctrl held down while a letter is pressed and released, as the sheet's shortcuts want. */
    void ctrl(int code, char controlChar) {
        SpreadSheet ss = applet.dp.ssdata;
        // Ctrl goes down first and up last, and the letter's events carry CTRL_DOWN_MASK, so Ctrl
        // reads as held either way a listener checks it.
        key(ss, KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.CTRL_DOWN_MASK);
        key(ss, KeyEvent.KEY_PRESSED, code, controlChar, KeyEvent.CTRL_DOWN_MASK);
        key(ss, KeyEvent.KEY_RELEASED, code, controlChar, KeyEvent.CTRL_DOWN_MASK);
        key(ss, KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, 0);
    }

    /** A click on row r of the sheet's column A. */
    void clickCell(int r) {
        SpreadSheet ss = applet.dp.ssdata;
        // Painting first merges any edit still pending before the press selects another cell.
        repaint(ss);
        // The point lies 5 pixels into column A past the row labels, and 5 pixels into row r, each
        // row taking cellHeight plus cellSpace.
        press(ss, ss.leftOffset + ss.rowLabelWidth + 5,
                ss.titleHeight + ss.colLabelHeight + r * (ss.cellHeight + ss.cellSpace) + 5);
    }

    /** Paints c offscreen, as a repaint does; the sheet merges its edits into its data here. */
    static void repaint(Component c) {
        // The image matches the component's size, so paint sees its real bounds; a component not
        // yet laid out has width 0, and BufferedImage throws on that.
        c.update(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    /** The strings that paint draws, in order. */
    static List<String> drawnText(Consumer<Graphics> paint) {
        List<String> texts = new ArrayList<>();
        // Only drawString is overridden; every other drawing call passes through to the 640 by 520
        // image, the frame's size.
        paint.accept(new DebugGraphics(new BufferedImage(640, 520, BufferedImage.TYPE_INT_RGB).getGraphics()) {
            public void drawString(String s, int x, int y) {
                texts.add(s);
                super.drawString(s, x, y);
            }
        });
        return texts;
    }

    /** The Statistics page's text, after its paint has updated the data. */
    List<String> statistics() {
        // The sheet is painted first to merge edits, then the page, whose paint updates the data,
        // and only then is the text read.
        repaint(applet.dp.ssdata);
        repaint(applet.sp);
        return drawnText(applet.sp::drawDataInfo);
    }

    String cell(int r) {
        // Column 0 is column A, and r counts from the sheet's top visible row, so after a scroll
        // the same r shows another value.
        return applet.dp.ssdata.getValueAt(r, 0);
    }
}
