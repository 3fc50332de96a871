/*
 * consume() marks a typed or pressed key as used, so the component's peer does not act on it;
 * releases still pass through KeyAdapter's empty default.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Key listener that swallows typed and pressed keys, so the text component it is added to
// can't be edited from the keyboard.
class noInput extends KeyAdapter {

    public void keyTyped(KeyEvent e) {
        e.consume();
    }

    public void keyPressed(KeyEvent e) {
        e.consume();
    }
}
