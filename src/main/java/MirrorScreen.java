import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Mirror screen: an animated angel/devil split bar and a dialog box with texts chosen
 * from the scores and used angels and demons in GameData.
 * @see GameData
 */
public final class MirrorScreen
implements Screen {
    // ==================== UI State ====================

    /** Tier index used while filling menuItems. */
    private int tierIndex;

    /** Item index used while filling menuItems. */
    private int itemIndex;

    /** Which of the two options is highlighted: false for "Who am I?", true for "Back". */
    private boolean backSelected = false;

    // ==================== Display State ====================

    /** Frames painted so far. */
    private int frameCounter = 0;

    /** Bound the bar swings toward during the first 60 frames. */
    private int resetTarget;

    // ==================== Calculated Results ====================

    /** Share shown on the angel side of the bar (0-100). */
    public int targetPercent;

    /**
     * 400 * usedCounts[1] / scores[1], or 0 when that score is 0; picks the distraction texts.
     */
    public int demonUsePercent;

    /**
     * 400 * usedCounts[0] / scores[0], or 0 when that score is 0; picks the rhetoric texts.
     */
    public int angelUsePercent;

    /** Currently displayed angel share (animated). */
    private int displayedAngel;

    /**
     * Always 100 - displayedAngel after updateBars().
     */
    private int displayedDevil;

    /** Background image for mirror screen. */
    private Image background;

    /** Angel side of the bar. */
    private Image angelImage;

    /** Devil side of the bar. */
    private Image devilImage;

    private DialogBox menu;

    /**
     * Pages of the dialog box, in the order personality, distraction, rhetoric, related links.
     */
    private String[][] menuItems;

    /**
     * Pixel width of the angel part, out of 136.
     */
    private int angelBarWidth;

    /**
     * The rest of the 136 pixels.
     */
    private int devilBarWidth;

    /**
     * Screen x where the angel part ends and the 2-pixel divider is drawn.
     */
    private int dividerX;

    /**
     * Builds the dialog box with the chosen texts and loads the images.
     * @see GameData#scores
     * @see GameData#usedCounts
     */
    public MirrorScreen() {
        BitmapFont.setImageIndex(0);
        // Both shares start at 50; the bar then swings before settling on targetPercent.
        this.displayedDevil = 50;
        this.displayedAngel = 50;

        this.initMenu();

        background = GameResources.loadImage("/Graphics/mirrorBG.png");
        angelImage = GameResources.loadImage("/Graphics/Mirror_angel.png");
        devilImage = GameResources.loadImage("/Graphics/Mirror_devil.png");
    }

    /**
     * Forwards keys to the open dialog box; otherwise the up and down keys switch the highlighted
     * option and the select keys open the dialog box or go back.
     * @param key key code
     */
    public final void keyPressed(final int key) {

        // An open dialog box takes all keys.
        if (this.menu.active) {
            this.menu.onKeyPressed(key);
            return;
        }
        // With only two options, up and down both toggle the highlight.
        if (key == Canvas.UP || key == Canvas.KEY_NUM2 || key == -1 || key == Canvas.DOWN || key == Canvas.KEY_NUM8 || key == -2) {

            this.backSelected = !this.backSelected;
            return;

        }

        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5 || key == -5) {

            if (this.backSelected) {

                GameCanvas.setScreen(new LocationScreen(2));

                return;

            }

            this.menu.active = true;
        }

    }

    /**
     * Draws the background, the split bar, both percentages, the two options and,
     * when open, the dialog box.
     * @param g Graphics context to paint on screen
     * @see #updateBars()
     */
    public final void paint(final Graphics g) {
        // Updated before drawing so the bar and the numbers agree.
        this.updateBars();

        this.frameCounter++;

        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(angelImage, 0, 0, angelBarWidth, 149, 0, 52, 26, Graphics.TOP | Graphics.LEFT);
        // Both images map source x to screen x 52 + x, so the two parts join at dividerX.
        g.drawRegion(devilImage, angelBarWidth, 0, devilBarWidth, 149, 0, dividerX, 26, Graphics.TOP | Graphics.LEFT);

        g.setColor(0);
        g.fillRect(dividerX, 200, 2, 13);

        BitmapFont.drawString(g, displayedAngel + " %", 46, 212, 17);
        BitmapFont.drawString(g, displayedDevil + " %", 207, 212, 17);

        g.setColor(0x666699);
        if (!this.backSelected) {
            g.fillRect(55, 243, 130, 23);
        } else if (this.backSelected) {
            g.fillRect(55, 266, 130, 23);
        }

        BitmapFont.drawString(g, "Who am I?", 120, 245, 17);
        BitmapFont.drawString(g, "Back", 120, 268, 17);

        HudIcons.drawHud(g);
        if (this.menu.active) {
            this.menu.paint(g);
        }

    }

    private void initMenu() {
        // Item 0 ("Next") pages forward; any other item closes the box.
        this.menu = new DialogBox(12, 210, 240) {

            public final void onKeyPressed(final int key) {

                if (key == Canvas.UP || key == Canvas.KEY_NUM2 || key == -1) {
                    this.moveSelection(true);
                    return;
                }
                if (key == Canvas.DOWN || key == Canvas.KEY_NUM8 || key == -2) {

                    this.moveSelection(false);
                    return;
                }

                if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5) {
                    return;
                }
                if (this.selectedIndex == 0) {
                    // next page
                    MirrorScreen.this.menu.nextPage();
                    return;

                }

                // close
                MirrorScreen.this.menu.active = false;
            }
        };

        this.menu.setItems(new String[]{"Next", "Back"}, 183);

        // len counts the pages of the four chosen text groups. Twenty is added to both scores, so
        // with no scores the share is 50 and the divisor is never zero: scores 40 and 0 give 100 *
        // 60 / 80 = 75.
        int len = 0;

        // shares and ratios that select the texts
        targetPercent = 100 * (GameData.scores[0] + 20) / (GameData.scores[1] + 20 + GameData.scores[0] + 20);
        // A zero score gives 0 rather than dividing by zero. Otherwise used 2 with score 8 gives
        // 400 * 2 / 8 = 100.
        if (GameData.scores[1] == 0) {
            this.demonUsePercent = 0;
        } else {
            this.demonUsePercent = 400 * GameData.usedCounts[1] / GameData.scores[1];
        }
        if (GameData.scores[0] == 0) {
            this.angelUsePercent = 0;
        } else {
            this.angelUsePercent = 400 * GameData.usedCounts[0] / GameData.scores[0];
        }
        // The first threshold the share reaches picks the tier. If none is reached, the group adds
        // nothing.
        for (int i = 0; i < GameResources.levelThresholds.length; i++) {
            if (targetPercent >= GameResources.levelThresholds[i]) {
                len = len + GameResources.personalityTexts[i].length;
                break;
            }

        }
        // Scanned from the last step down, so the highest-indexed step reached wins.
        for (int i = GameResources.distractionSteps.length - 1; i >= 0; i--) {
            if (demonUsePercent >= GameResources.distractionSteps[i]) {
                len = len + GameResources.distractionTexts[i].length;
                break;
            }

        }
        for (int i = GameResources.rhetoricSteps.length - 1; i >= 0; i--) {
            if (angelUsePercent >= GameResources.rhetoricSteps[i]) {
                len = len + GameResources.rhetoricTexts[i].length;
                break;
            }

        }
        // Picks the same tier as the personality texts.
        for (int i = 0; i < GameResources.levelThresholds.length; i++) {
            if (targetPercent >= GameResources.levelThresholds[i]) {
                len = len + GameResources.relatedGameLinks[i].length;
                break;
            }

        }

        // The filling passes below must pick the same groups as the counting passes above, since
        // len sizes the array they fill.
        this.menuItems = new String[len][];
        int page = 0;

        for (this.tierIndex = 0; this.tierIndex < GameResources.levelThresholds.length; this.tierIndex++) {
            if (targetPercent >= GameResources.levelThresholds[this.tierIndex]) {
                for (this.itemIndex = 0; this.itemIndex < GameResources.personalityTexts[this.tierIndex].length; this.itemIndex++) {
                    this.menuItems[page++] = GameResources.personalityTexts[this.tierIndex][this.itemIndex];

                }

                break;
            }
        }
        for (this.tierIndex = GameResources.distractionSteps.length - 1; this.tierIndex >= 0; this.tierIndex--) {
            if (demonUsePercent >= GameResources.distractionSteps[this.tierIndex]) {
                for (this.itemIndex = 0; this.itemIndex < GameResources.distractionTexts[this.tierIndex].length; this.itemIndex++) {
                    this.menuItems[page++] = GameResources.distractionTexts[this.tierIndex][this.itemIndex];

                }

                break;
            }
        }
        for (this.tierIndex = GameResources.rhetoricSteps.length - 1; this.tierIndex >= 0; this.tierIndex--) {
            if (angelUsePercent >= GameResources.rhetoricSteps[this.tierIndex]) {
                for (this.itemIndex = 0; this.itemIndex < GameResources.rhetoricTexts[this.tierIndex].length; this.itemIndex++) {
                    this.menuItems[page++] = GameResources.rhetoricTexts[this.tierIndex][this.itemIndex];

                }

                break;

            }

        }
        for (this.tierIndex = 0; this.tierIndex < GameResources.levelThresholds.length; this.tierIndex++) {
            if (targetPercent >= GameResources.levelThresholds[this.tierIndex]) {
                for (this.itemIndex = 0; this.itemIndex < GameResources.relatedGameLinks[this.tierIndex].length; this.itemIndex++) {
                    this.menuItems[page++] = GameResources.relatedGameLinks[this.tierIndex][this.itemIndex];

                }

                break;
            }
        }

        this.menu.setPages(this.menuItems, 12, 160);

    }

    /**
     * During the first 60 frames the angel share swings between 0 and 100; afterwards it
     * moves toward targetPercent in steps of 5. Derives the bar widths from it.
     */
    private void updateBars() {

        // frameCounter is raised after this call, so the swing lasts through the 61st paint.
        if (this.frameCounter > 60) {

            if (this.displayedAngel < this.targetPercent) {
                this.displayedAngel = this.displayedAngel + 5;

                if (this.displayedAngel >= this.targetPercent) {
                    this.displayedAngel = this.targetPercent;

                }
            } else if (this.displayedAngel > this.targetPercent) {

                this.displayedAngel = this.displayedAngel - 5;

                if (this.displayedAngel <= this.targetPercent) {
                    this.displayedAngel = this.targetPercent;
                }

            }

        } else if (this.displayedAngel < this.resetTarget) {

            // resetTarget starts at 0, so from 50 the share first falls. Each bound reached flips
            // the target to the other bound.
            this.displayedAngel = this.displayedAngel + 5;

            if (this.displayedAngel > 100) {
                this.displayedAngel = 100;
            }

            if (this.displayedAngel >= this.resetTarget) {
                this.resetTarget = 0;
            }

        } else {

            this.displayedAngel = this.displayedAngel - 5;

            if (this.displayedAngel < 0) {
                this.displayedAngel = 0;
            }

            if (this.displayedAngel <= this.resetTarget) {
                this.resetTarget = 100;
            }

        }

        this.displayedDevil = 100 - this.displayedAngel;

        // The bar is 136 px wide and starts at x 52: 37 % gives 37 * 136 / 100 = 50 px of angel,
        // 86 px of devil and a divider at 102.
        this.angelBarWidth = this.displayedAngel * 136 / 100;
        this.devilBarWidth = 136 - this.angelBarWidth;

        this.dividerX = 52 + this.angelBarWidth;

    }

    /**
     * Returns the dialog box of the given screen.
     * @return the dialog box
     */
    public static final DialogBox getMenu(MirrorScreen screen) {
        return screen.menu;
    }
}
