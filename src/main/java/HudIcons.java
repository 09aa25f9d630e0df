/*
 * Draws the bottom HUD strip from one icon sheet. loadImages must fill that sheet before any draw
 * call, because MIDP's drawRegion throws NullPointerException on a null image. Each token row is
 * mirrored: the first side steps left from x 71 by 21 pixels per token, and the second side steps
 * right from x 149, all at y 300. drawHud layers the bar and rank tokens first, then upgrade
 * tokens, then attempt marks.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudIcons
{
    public static Image icons;
    /**
     * Loop counter shared by every drawing loop in the class instead of a local variable.
     */
    private static int iconIndex;



    public static final void loadImages()
    {
        icons = GameResources.loadImage("/Graphics/ICONS_Skills.png");
    }


    //draws the skill bar background and the skill tokens on both sides
    public static final void drawSkillTokens(Graphics g)
    {
        g.setColor(10653368);
        g.fillRect(0, 297, 240, 23);
        g.drawRegion(icons, 0, 36, 52, 23, 0, 94, 297, 20);

        // Rank tokens grow leftwards: with ranks[0] of 3 they are drawn at x 71, 50 and 29.
        for (iconIndex = 0; iconIndex < GameData.ranks[0]; iconIndex++) {
            g.drawRegion(icons, 57, 36, 19, 18, 0, 71 + iconIndex * -21, 300, 20);
        }

        for (iconIndex = 0; iconIndex < GameData.ranks[1]; iconIndex++) {
            g.drawRegion(icons, 76, 36, 19, 18, 0, 149 + iconIndex * 21 + 1, 300, 20);
        }
    }


    //draws the upgrade tokens on both sides
    public static final void drawUpgradeTokens(Graphics g)
    {
        // These tokens use the same slots as the rank tokens. When drawHud runs both, each upgrade
        // token is drawn over any rank token in its slot.
        for (iconIndex = 0; iconIndex < GameData.upgradeCounts[0]; iconIndex++) {
            g.drawRegion(icons, 437, 0, 19, 18, 0, 71 + iconIndex * -21, 300, 20);
        }

        for (iconIndex = 0; iconIndex < GameData.upgradeCounts[1]; iconIndex++) {
            g.drawRegion(icons, 437, 18, 19, 18, 0, 149 + iconIndex * 21, 300, 20);
        }
    }


    //draws the upgrade tokens on both sides, leaving out one token of the given category
    public static final void drawTokensExceptOne(Graphics g, int category)
    {
        int angelOffset = 0, demonOffset = 0, angels = GameData.upgradeCounts[0], demons = GameData.upgradeCounts[1];

        // Any category other than 0 removes the token from the second side. With upgradeCounts {2,
        // 3} and category 1, two tokens are drawn on each side.
        if (category == 0) {
            angelOffset--;              //in other words, angels--
        } else {
            demonOffset--;              //in other words, demons--
        }

        for (iconIndex = 0; iconIndex < angels + angelOffset; iconIndex++) {
            g.drawRegion(icons, 437, 0, 19, 18, 0, 71 + iconIndex * -21, 300, 20);
        }

        for (iconIndex = 0; iconIndex < demons + demonOffset; iconIndex++) {
            g.drawRegion(icons, 437, 18, 19, 18, 0, 149 + iconIndex * 21, 300, 20);
        }
    }


    //draws the marks of the answers counted so far in each category
    public static final void drawAttemptMarks(Graphics g)
    {
        if (GameData.attempts[0] != 0) {
            // A count of 0 draws nothing. Otherwise the count picks a 19-pixel-wide cell in the
            // sheet, so a count of 3 takes the cell at x 38.
            g.drawRegion(icons, 0 + 19 * (GameData.attempts[0] - 1), 0, 19, 18, 0, 99, 300, 20);
        }

        if (GameData.attempts[1] != 0) {
            g.drawRegion(icons, 0 + 19 * (GameData.attempts[1] - 1), 18, 19, 18, 0, 122, 300, 20);
        }
    }


    public static final void drawHud(Graphics graphics)
    {
        drawSkillTokens(graphics);
        drawUpgradeTokens(graphics);
        drawAttemptMarks(graphics);
    }


    public static final void drawLeftButton(Graphics g)
    {
        g.drawRegion(icons, 384, 56, 23, 18, 0, 2, 301, 20);
    }


    public static final void drawRightButton(Graphics g)
    {
        g.drawRegion(icons, 361, 54, 23, 18, 0, 215, 301, 20);
    }
}
