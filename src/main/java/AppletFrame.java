// Stands in for the applet viewer, which no host serves here: it shows the onevar applet in a
// window, and starts and ends it as a viewer would.
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletFrame {

    public static void main(String args[]) {
        final onevar applet = new onevar();
        Frame frame = new Frame("onevar");
        frame.setSize(640, 520);
        // The Frame's default BorderLayout gives the applet the whole window.
        frame.add("Center", applet);
        // init builds the pages, then start runs, both before the frame is shown, in the order a
        // viewer keeps.
        applet.init();
        applet.start();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // stop comes before destroy, the order a viewer keeps when it shuts an applet
                // down.
                applet.stop();
                applet.destroy();
                // The spreadsheet's timer thread is not a daemon, so the program ends here.
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
