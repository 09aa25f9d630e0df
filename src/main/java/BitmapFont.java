/*
 * Loads a glyph table and two glyph images, then draws strings by copying each character's
 * rectangle out of the selected image. loadFont must run before any drawing; it fills static
 * parallel arrays indexed by glyph number plus a 256-entry table from character code to glyph
 * number. drawLines calls drawString once per line, and drawString aligns the text and then calls
 * drawGlyph for each character. setImageIndex chooses which loaded image (0 or 1) later draws use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private static Image[] images;
  private static int[] glyphForChar;
  private static byte[] srcX;
  private static byte[] srcY;
  private static byte[] width;
  private static byte[] height;
  private static byte[] offsetX;
  private static byte[] offsetY;
  private static byte[] advance;
  private static int glyphCount;
  private static int currentGlyph;
  private static int measureIndex;
  private static int lineIndex;
  private static int imageIndex;

  public static final void loadFont() {
    byte[] header = new byte[1];
    GameResources.openResource("/CustomFont/font.dat");
    GameResources.readAll(header);

    // The first byte is unsigned, so the font can hold 0 to 255 glyphs.
    glyphCount = header[0] & 0xFF;
    glyphForChar = new int[256];
    srcX = new byte[glyphCount];
    srcY = new byte[glyphCount];
    width = new byte[glyphCount];
    height = new byte[glyphCount];
    offsetX = new byte[glyphCount];
    offsetY = new byte[glyphCount];
    advance = new byte[glyphCount];
    // each record: char, srcX, srcY, width, height, offsetX, offsetY, advance
    byte[] record = new byte[8];

    int count = glyphCount;
    // glyphCount is reused as the write index and ends equal to the record count.
    glyphCount = 0;

    for (int i = 0; i < count; i++) {

      GameResources.readAll(record);

      // A later record for the same character overrides an earlier one. Characters with no record
      // keep the array default and draw glyph 0. Text characters must be below 256 or this table
      // is indexed out of range.
      glyphForChar[record[0] & 0xFF] = glyphCount;
      srcX[glyphCount] = record[1];
      srcY[glyphCount] = record[2];
      width[glyphCount] = record[3];
      height[glyphCount] = record[4];
      offsetX[glyphCount] = record[5];
      offsetY[glyphCount] = record[6];
      advance[glyphCount] = record[7];

      glyphCount++;
    }

    images = new Image[2];
    images[0] = GameResources.loadImage("/CustomFont/black.png");
    images[1] = GameResources.loadImage("/CustomFont/white.png");
    imageIndex = 0;
  }

  public static final void setImageIndex(int index) { imageIndex = index; }

  public static final void drawLines(Graphics graphics, String[] lines, int x, int y, int lineHeight, int anchor) {
    lineIndex = 0;
    while (lineIndex < lines.length) {
      // Line i is drawn at y + lineHeight * i, for example at y + 24 for the third line when
      // lineHeight is 12.
      drawString(graphics, lines[lineIndex], x, y + lineHeight * lineIndex, anchor);
      lineIndex++;
    }
  }

  public static final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
    // bit 2: center vertically on the height of 'A'
    if ((anchor & 0x2) > 0) {
      // The height of the glyph for 'A' (code 65) is the vertical reference, so a height of 12
      // moves y up by 6.
      y -= height[glyphForChar[65]] / 2;
    }
    // bit 1: center horizontally on the total advance
    if ((anchor & 0x1) > 0) {
      int totalWidth = 0;
      measureIndex = 0;
      while (measureIndex < text.length()) {
        totalWidth += advance[glyphForChar[text.charAt(measureIndex)]];
        measureIndex++;
      }
      // If the advances for "AB" are 7 and 8, the total is 15 and x moves left by 7 because of
      // integer division.
      x -= totalWidth / 2;
    }

    for (int i = 0; i < text.length(); i++) {
      currentGlyph = glyphForChar[text.charAt(i)];

      drawGlyph(graphics, currentGlyph, x, y);
      x += advance[currentGlyph];
    }
  }

  private static void drawGlyph(Graphics graphics, int glyph, int x, int y) {
    // The source coordinates are masked to 0..255. Width, height and offsets stay signed bytes.
    // Transform 0 draws the region unrotated, and anchor 0 is treated as top-left.
    graphics.drawRegion(images[imageIndex], srcX[glyph] & 0xFF, srcY[glyph] & 0xFF, width[glyph], height[glyph], 0, x + offsetX[glyph], y + offsetY[glyph], 0);
  }
}
