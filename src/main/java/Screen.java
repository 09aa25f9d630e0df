import javax.microedition.lcdui.Graphics;

/**
 * A screen that paints itself and handles key presses.
 */
public interface Screen {

    /**
     * Renders the screen.
     *
     * @param g Graphics context to paint on
     */
    void paint(Graphics g);

    // ==================== Input Handling ====================

    /**
     * Handles a key press.
     *
     * @param key key code
     */
    void keyPressed(int key);

}
