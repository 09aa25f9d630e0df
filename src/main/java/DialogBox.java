import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents an in-game overlay dialog box.
 * Supports text, menus, image pages, and numeric input.
 */
public abstract class DialogBox {
    private int x;
    private int y;
    private int width;
    private int height;
    private int menuX;
    private int menuY;
    private int menuWidth;
    public int selectedIndex;
    public String[] items;
    private String[] textLines;
    private Image[] images;
    private String[][] pages;
    private int pageIndex = 0;
    private int pageCount;
    private int textY;
    private int imageY;
    private int pageLabelY;
    private boolean showImage = false;
    public boolean active = false;
    public boolean visible = false;
    public boolean inputActive = false;
    public String inputText;
    public int inputX;
    public int inputY;
    public int inputWidth;
    private String title;

    /** Creates a horizontally centered dialog box at the given y position with the given size. */
    public DialogBox(int yPos, int boxWidth, int boxHeight) {
        // Centers on a 240-pixel-wide screen, so a 200-wide box gets x = 20.
        x = 0 + (240 - boxWidth) / 2;
        y = yPos;
        width = boxWidth;
        height = boxHeight;
    }

    /** Handles a key press. */
    public abstract void onKeyPressed(int keyCode);

    /** Activates numeric input box at the given y-offset. */
    public final void beginInput(int yOffset) {
        inputActive = true;
        // Starts each input empty, discarding digits from any earlier entry.
        inputText = "";
        inputX = x + 10;
        inputY = y + yOffset;
        inputWidth = width - 20;
    }

    /** Sets the text lines and starting y-offset. */
    public final void setTextLines(String[] lines, int yOffset) {
        textLines = lines;
        textY = y + yOffset;
    }

    /** Sets the selectable items of the menu and vertical position. */
    public final void setItems(String[] itemList, int yOffset) {
        menuWidth = width - 26;
        items = itemList;
        // The menu is 26 pixels narrower than the box and centered the same way, so width 200
        // gives menuWidth 174 at x 33.
        menuX = 0 + (240 - menuWidth) / 2;
        menuY = yOffset + y;
    }

    /** Sets the multi-page content and page indicator position. */
    public final void setPages(String[][] pageLines, int textOffset, int labelOffset) {
        pages = pageLines;
        // Shares textY with setTextLines and the title, so whichever call runs last decides where
        // text starts.
        textY = textOffset + y;
        pageCount = pageLines.length;
        pageLabelY = y + labelOffset;
    }

    /** Advances to the next page, wrapping around to the first one. */
    public final void nextPage() {
        // With a page count of zero, pageIndex also stays at 0.
        if (pageIndex < pageCount - 1) {
            pageIndex++;
        } else {
            pageIndex = 0;
        }
    }

    /** Moves menu cursor up or down. */
    public final void moveSelection(boolean up) {
        // The cursor stops at both ends instead of wrapping.
        if (up && selectedIndex > 0) {
            selectedIndex--;
        } else if (!up && selectedIndex < items.length - 1) {
            selectedIndex++;
        }
    }

    /** Adds a digit to numeric input. */
    public final void appendDigit(int keyCode) {
        // Number-key codes run consecutively from KEY_NUM0, so any other key falls outside 0 to 9
        // and is ignored.
        int digit = keyCode - Canvas.KEY_NUM0;
        if (digit >= 0 && digit <= 9) {
            inputText = new StringBuffer().append(inputText).append(digit).toString();
        }
    }

    /** Draws dialog box content depending on its current mode. */
    public final void paint(Graphics g) {
        g.setColor(0);
        // This dark fill, offset by 3 pixels, is drawn first so the box covers most of it and
        // leaves a shadow on the right and bottom.
        g.fillRect(x + 3, y + 3, width, height);
        g.setColor(15856113);
        g.fillRect(x, y, width, height);
        g.setColor(10526884);
        g.drawRect(x, y, width, height);
        g.drawRect(x + 4, y + 4, width - 4 - 4, height - 4 - 4);
        g.setColor(13408716);
        g.fillRect(x + 5, y + 5, width - 5 - 5 + 1, height - 5 + 1 - 5);

        if (items != null) {
            g.setColor(6710937);
            // The highlight steps 22 pixels per item to match the line spacing below, and starts 2
            // pixels above the row so the 24-pixel bar frames the text.
            g.fillRect(menuX, menuY + 22 * selectedIndex - 2, menuWidth, 24);
            // Anchor 17 is HCENTER | TOP, so text centers on x 120, the middle of the screen.
            BitmapFont.drawLines(g, items, 120, menuY, 22, 17);
        }
        if (textLines != null) {
            BitmapFont.drawLines(g, textLines, 120, textY, 18, 17);
        }
        if (title != null) {
            BitmapFont.drawString(g, title, 120, textY, 17);
        }
        if (pages != null) {
            // images is read only when showImage is set, and it then needs an entry for each page.
            if (showImage && images[pageIndex] != null) {
                g.drawImage(images[pageIndex], 120, imageY, 17);
            }
            BitmapFont.drawLines(g, pages[pageIndex], 120, textY, 18, 17);
            // The label is one-based, so the third of five pages shows "3 / 5".
            BitmapFont.drawString(g, new StringBuffer().append(pageIndex + 1).append(" / ").append(pageCount).toString(), 120, pageLabelY, 17);
        }
        if (inputActive) {
            g.setColor(14992868);
            g.fillRect(inputX, inputY, inputWidth, 24);
            g.setColor(10526884);
            g.drawRect(inputX, inputY, inputWidth, 24);
            BitmapFont.drawString(g, inputText, 120, inputY + 2, 17);
        }
    }
}
