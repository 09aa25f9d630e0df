/*
 * Shows the in-game phone in one of two modes, chosen at construction from GameData.incomingCall.
 * With no call (-1), titles and subtitles list a fixed close entry at index 0 followed by each
 * scene whose phoneEnabled is set. With a call, they hold just the caller, and the ringtone starts
 * if music is on. The list is viewed through four rows: cursor is the highlighted row and
 * scrollOffset the first listed entry, so cursor + scrollOffset indexes titles.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhoneScreen implements Screen
{
    public String[] titles;
    public String[] subtitles;

    private int scrollOffset;
    /**
     * Row 0 to 3 within the visible window, not an index into titles.
     */
    private int cursor;
    private int animTicks;
    /**
     * Scene index of the caller, kept because incomingCall is reset to -1 before the dialog opens.
     */
    private int callerIndex;
    private Image backgroundImage;
    private Image iconSheet;



    public PhoneScreen()
    {
        scrollOffset = 0;
        animTicks = 0;
        BitmapFont.setImageIndex(1);

        if (GameData.incomingCall == -1)
        {
            int availableCount = 0;

            for (int i = 0; i < GameData.scenes.length; i++)
            {
                if (GameData.scenes[i].phoneEnabled) {
                    availableCount++;
                }
            }

            titles = new String[availableCount + 1];
            subtitles = new String[availableCount + 1];

            // With at least one conversation, the first one is preselected; otherwise only the
            // close entry exists.
            if (availableCount > 0) {
                cursor = 1;
            } else {
                cursor = 0;
            }

            titles[0] = "Close your mobile";
            subtitles[0] = " ";
            int idx = 1;

            for (int i = 0; i < GameData.scenes.length; i++)
            {
                if (GameData.scenes[i].phoneEnabled)
                {
                    titles[idx] = GameData.scenes[i].name;
                    subtitles[idx] = GameData.scenes[i].label;
                    idx++;
                }
            }
        }
        else
        {
            // A single entry, so cursor stays 0 and up and down cannot move it.
            titles = new String[] {GameData.scenes[GameData.incomingCall].name + " calling..."};
            subtitles = new String[] {GameData.scenes[GameData.incomingCall].label};
            callerIndex = GameData.incomingCall;

            if (GameData.musicEnabled) {
                GameData.playRingtone();
            }
        }

        backgroundImage = GameResources.loadImage("/Graphics/UI_phone.png");
        iconSheet = GameResources.loadImage("/Graphics/GameMenuItems.png");
    }


    public final void keyPressed(int key)
    {
        if (key != Canvas.UP && key != Canvas.KEY_NUM2 && key != -1)
        {
            if (key != Canvas.DOWN && key != Canvas.KEY_NUM8 && key != -2)
            {
                if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5)
                {
                    if (key == Canvas.KEY_NUM1 || key == -6)
                    {
                        //opens the main menu
                        if (GameData.incomingCall == -1) {
                            // Tells the menu's Continue where to return: 2 reopens this list, 1
                            // goes to LocationScreen(1).
                            GameData.resumeScreen = 2;
                        } else {
                            GameData.resumeScreen = 1;
                        }

                        GameCanvas.setScreen(new MainMenuScreen());
                    }
                }
                else
                {
                    //select conversation or accept call
                    BitmapFont.setImageIndex(0);

                    // The font sheet was just reset to 0 for the next screen. The ringtone is
                    // stopped under the same condition the constructor used to start it.
                    if (GameData.incomingCall != -1 && GameData.musicEnabled) {
                        GameData.stopRingtone();
                    }

                    // Entry 0 is the close entry. It returns to LocationScreen(1) when the phone
                    // was opened from the bag, otherwise to the current stage.
                    if (cursor + scrollOffset == 0 && GameData.incomingCall == -1)
                    {
                        if (GameData.phoneFromBag) {
                            GameCanvas.setScreen(new LocationScreen(1));
                        } else {
                            GameCanvas.setScreen(new LocationScreen(GameData.currentStage));
                        }
                    }
                    else
                    {
                        if (GameData.incomingCall != -1)
                        {
                            //answered incoming call
                            GameData.incomingCall = -1;
                            GameCanvas.setScreen(new DialogScreen(GameData.scenes[callerIndex], true));
                        }
                        else
                        {
                            //opened specific conversation
                            GameData.incomingCall = -1;
                            // The shown name is passed to GameData.findScene to get the scene to
                            // open.
                            GameCanvas.setScreen(new DialogScreen(GameData.findScene(titles[cursor + scrollOffset]), true));
                        }
                    }
                }
            }
            else
            {
                //move down in list
                if (cursor < 3 && cursor + scrollOffset < titles.length - 1)
                {
                    // The highlight moves down until row 3, then the branch below scrolls instead.
                    // With 6 entries, a down press at row 3 and offset 0 makes the offset 1,
                    // listing entries 1 to 4. Scrolling stops at offset 2, when the last entry is
                    // highlighted.
                    cursor++;
                }
                else if (cursor == 3 && cursor + scrollOffset < titles.length - 1)
                {
                    scrollOffset++;
                }
            }
        }
        else
        {
            //move up in list
            if (cursor > 0)
            {
                // Up moves the highlight first and scrolls only once it reaches the top row.
                cursor--;
            }
            else if (scrollOffset > 0)
            {
                scrollOffset--;
            }
        }
    }


    public final void paint(Graphics graphics)
    {
        // animTicks drives both blinks: the call text shows for 16 paints and hides for the next
        // 16, and the scroll arrows alternate every 10 paints.
        animTicks++;
        int textX = 50, startY = 100;

        graphics.drawImage(backgroundImage, 0, 0, 20);

        if (GameData.incomingCall == -1)
        {
            //draws contact list
            graphics.setColor(4760367);
            // Rows are 35 pixels apart from y 100, so the highlight for row 2 starts at y 170.
            graphics.fillRect(45, startY + cursor * 35, 150, 35);

            for (int i = 0; i < titles.length && i < 4; i++)
            {
                BitmapFont.drawString(graphics, titles[i + scrollOffset], textX, startY + i * 35 - 1, 20);
                BitmapFont.drawString(graphics, subtitles[i + scrollOffset], textX, startY + i * 35 + 16 - 1, 20);
            }
        }
        else if (animTicks / 16 % 2 == 0)
        {
            //draws blinking incoming call text
            BitmapFont.drawString(graphics, titles[0], textX, 99, 20);
            BitmapFont.drawString(graphics, subtitles[0], textX, 115, 20);
        }

        if (animTicks / 10 % 2 == 0)
        {
            //draws up and down scroll arrows
            if (scrollOffset > 0) {
                graphics.drawRegion(iconSheet, 344, 3, 27, 10, 0, 106, 83, 20);
            }

            // The down arrow shows while more than four entries remain from scrollOffset onward.
            if (titles.length - scrollOffset > 4) {
                graphics.drawRegion(iconSheet, 344, 15, 27, 10, 0, 106, 253, 20);
            }
        }

        // The shared HUD and the left soft-key icon are drawn over the phone in both modes.
        HudIcons.drawHud(graphics);
        HudIcons.drawLeftButton(graphics);
    }
}
