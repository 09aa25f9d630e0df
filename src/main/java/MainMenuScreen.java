/*
 * Runs the title screen. A splash image is shown for the first 50 paints of a session, followed by
 * a main menu whose entries depend on whether a save exists, plus sub-dialogs for delete
 * confirmation, help pages, sharing by SMS and more episodes. Each dialog is a DialogBox subclass
 * whose key handler reaches this screen through its owner field. currentMenu names the one dialog
 * that receives keys, and its active and visible flags are switched along with it whenever control
 * moves. Menu choices either rearrange these dialogs or leave by passing a new screen to
 * GameCanvas.setScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen implements Screen
{
    /**
     * Labels currently shown by mainMenu, rebuilt by buildMenuItems. The key handler identifies a
     * choice by comparing its text with GameResources.menuItems, not by its position in this
     * array.
     */
    public String[] menuItems;
    public DialogBox mainMenu;
    public DialogBox currentMenu;
    public DialogBox messageMenu;
    public DialogBox confirmMenu;
    public DialogBox infoMenu;
    public DialogBox episodesMenu;
    /**
     * Progress of the share dialog: 0 shows the share message, and 1 means number entry has begun,
     * so the next Send press sends.
     */
    public int sendStage;
    public Image splashImage;
    /**
     * Static and read in paint: while it is true, a loading box is drawn over whatever the screen
     * shows.
     */
    public static boolean busy = false;
    /**
     * Counts paint calls to time the splash, and is forced to 51 by a key press during the splash.
     */
    public int ticks;



    public MainMenuScreen()
    {
        sendStage = 0;
        ticks = 0;
        // Selects font sheet 0; the phone screen switches to sheet 1 in its own constructor.
        BitmapFont.setImageIndex(0);

        if (GameData.musicEnabled) {
            GameData.playThemeMusic();
        }

        // A failed load is ignored, so splashImage stays null.
        try {
            splashImage = GameResources.loadImage("/Graphics/SPLASH.png");
        } catch (Exception e) {}

        // createMainMenu must run first: it creates the mainMenu that buildMenuItems writes into,
        // and it makes that menu current.
        createMainMenu();
        createConfirmMenu();
        createInfoMenu();
        createMessageMenu();
        createEpisodesMenu();
    }


    public final void paint(Graphics graphics)
    {
        ticks++;
        int displayTime = 50;

        // Only the splash appears for the first 50 paints. The 51st paint sets splashShown, and
        // from then on the menus are drawn over the same image. splashShown lives in GameData, so
        // a later MainMenuScreen, such as one opened from the phone, goes straight to the menus.
        if (ticks <= displayTime && !GameData.splashShown)
        {
            graphics.drawImage(splashImage, 0, 0, 20);
        }
        else if (ticks == displayTime + 1 && !GameData.splashShown)
        {
            GameData.splashShown = true;
            graphics.drawImage(splashImage, 0, 0, 20);
        }
        else
        {
            graphics.drawImage(splashImage, 0, 0, 20);

            // Later dialogs paint over earlier ones. The main menu stays visible under any opened
            // sub-dialog, because opening one only clears mainMenu.active.
            if (mainMenu.visible)          mainMenu.paint(graphics);
            if (confirmMenu.visible)       confirmMenu.paint(graphics);
            if (messageMenu.visible)       messageMenu.paint(graphics);
            if (infoMenu.visible)          infoMenu.paint(graphics);
            if (episodesMenu.visible)      episodesMenu.paint(graphics);
        }

        // Drawn last so the loading box sits above every dialog.
        if (busy) drawLoading(graphics);
    }


    private void drawLoading(Graphics g)
    {
        // The box spans x 70 to 170, so the label's x of 120 is its horizontal middle. The layers
        // are a black copy offset by 3 pixels as a shadow, then the box, its frame, an inner frame
        // inset by 4 and an inner fill inset by 5.
        int boxX = 70, boxY = 143, boxW = 100, boxH = 34;

        g.setColor(0x000000);
        g.fillRect(boxX + 3, boxY + 3, boxW, boxH);

        g.setColor(0xF1F1F1);
        g.fillRect(boxX, boxY, boxW, boxH);

        g.setColor(0xA0A0A4);
        g.drawRect(boxX, boxY, boxW, boxH);
        g.drawRect(boxX + 4, boxY + 4, boxW - 8, boxH - 8);

        g.setColor(0xCC99CC);
        g.fillRect(boxX + 5, boxY + 5, boxW - 9, boxH - 9);

        BitmapFont.drawString(g, "Loading...", 120, 155, 3);
    }


    public final void keyPressed(int key)
    {
        // A key during the splash only ends it by moving ticks past the 50-paint limit; the key is
        // not passed to any menu.
        if (ticks <= 50 && !GameData.splashShown)
        {
            ticks = 51;
            GameData.splashShown = true;
        }
        else
        {
            currentMenu.onKeyPressed(key);
        }
    }


    //builds menu array based on game state and save availability
    private void buildMenuItems()
    {
        // Without a save the list has 8 entries starting with menuItems[0]; with a save it has 9,
        // starting with entries 1 and 2 instead. Either way the music toggle comes next, showing
        // entry 6 while music is on and entry 7 while it is off. The remaining six entries follow
        // in the same order in both lists.
        if (GameData.noSaveRecord) {
            menuItems = new String[8];

            menuItems[0] = GameResources.menuItems[0];

            if (GameData.musicEnabled) {
                menuItems[1] = GameResources.menuItems[6];
            } else {
                menuItems[1] = GameResources.menuItems[7];
            }

            menuItems[2] = GameResources.menuItems[3];
            menuItems[3] = GameResources.menuItems[5];
            menuItems[4] = GameResources.menuItems[4];
            menuItems[5] = GameResources.menuItems[9];
            menuItems[6] = GameResources.menuItems[10];
            menuItems[7] = GameResources.menuItems[8];

        } else {
            menuItems = new String[9];

            menuItems[0] = GameResources.menuItems[1];
            menuItems[1] = GameResources.menuItems[2];

            if (GameData.musicEnabled) {
                menuItems[2] = GameResources.menuItems[6];
            } else {
                menuItems[2] = GameResources.menuItems[7];
            }

            menuItems[3] = GameResources.menuItems[3];
            menuItems[4] = GameResources.menuItems[5];
            menuItems[5] = GameResources.menuItems[4];
            menuItems[6] = GameResources.menuItems[9];
            menuItems[7] = GameResources.menuItems[10];
            menuItems[8] = GameResources.menuItems[8];
        }

        // Only the item array is replaced; the selected index in mainMenu is left as it was.
        mainMenu.items = menuItems;
    }


    //creates the main menu dialog box
    private void createMainMenu()
    {
        mainMenu = new DialogBox(45, 170, 230)
        {
            // Set in the instance initializer below to the enclosing screen, which gives the
            // handler access to the other dialogs.
            private final MainMenuScreen owner;


            public final void onKeyPressed(int key)
            {
                // Up is recognized as Canvas.UP, the 2 key or raw code -1, down as DOWN, 8 or -2,
                // and select as FIRE, 5 or -5. Any other key returns without effect.
                if (key != Canvas.UP && key != Canvas.KEY_NUM2 && key != -1)
                {
                    if (key != Canvas.DOWN && key != Canvas.KEY_NUM8 && key != -2)
                    {
                        if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5) {
                            return;
                        }

                        // The new-game entry only appears when no save record exists, and
                        // noSaveRecord is cleared once progress has been restored.
                        if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[0]) == 0)
                        {
                            //go intro
                            if (GameData.musicEnabled) {
                                GameData.stopThemeMusic();
                            }

                            GameData.restoreProgress();
                            GameData.noSaveRecord = false;
                            GameCanvas.setScreen(new CutScene(0));
                            return;
                        }

                        if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[1]) == 0)
                        {
                            //go continue
                            busy = true;
                            // busy was just set, so paint overlays the loading box. The screen is
                            // refreshed and the thread pauses 300 ms before loading, and busy is
                            // cleared again before the next screen is chosen.
                            GameCanvas.refresh();

                            try {
                                Thread.sleep(300L);
                            } catch (Exception e) {}

                            if (GameData.musicEnabled) {
                                GameData.stopThemeMusic();
                            }

                            // Progress is only restored if no game is loaded yet, so coming back
                            // to the menu mid-game and continuing keeps the state already in
                            // memory.
                            if (!GameData.gameLoaded) {
                                GameData.restoreProgress();
                            }

                            busy = false;

                            // resumeScreen records where the player left off: 0 reopens the
                            // current stage, 3 reopens the saved dialog, and PhoneScreen stores 2
                            // from its contact list and 1 during an incoming call. So Continue
                            // returns to the phone list or to LocationScreen(1) respectively. Any
                            // other value leaves the menu showing.
                            if (GameData.resumeScreen == 0) {
                                GameCanvas.setScreen(new LocationScreen(GameData.currentStage));
                                return;
                            }

                            if (GameData.resumeScreen == 1) {
                                GameCanvas.setScreen(new LocationScreen(1));
                                return;
                            }

                            if (GameData.resumeScreen == 4) {
                                GameCanvas.setScreen(new LocationScreen(4));
                                return;
                            }

                            if (GameData.resumeScreen == 2) {
                                GameCanvas.setScreen(new PhoneScreen());
                                return;
                            }

                            if (GameData.resumeScreen == 3) {
                                GameCanvas.setScreen(new DialogScreen(GameData.currentScene, GameData.savedPhoneMode));
                            }
                        }
                        else
                        {
                            if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[2]) == 0)
                            {
                                //show delete confirmation
                                owner.mainMenu.active = false;
                                // The main menu stays visible behind the confirmation but stops
                                // receiving keys.
                                owner.confirmMenu.active = true;
                                owner.confirmMenu.visible = true;
                                owner.currentMenu = owner.confirmMenu;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[3]) == 0)
                            {
                                // Starts cut scene 0 with the second flag set; entry 10 below does
                                // the same for cut scene 10.
                                GameData.stopThemeMusic();
                                GameCanvas.setScreen(new CutScene(0, true));
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[10]) == 0)
                            {
                                GameData.stopThemeMusic();
                                GameCanvas.setScreen(new CutScene(10, true));
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[6]) == 0)
                            {
                                //disable sound
                                GameData.musicEnabled = false;
                                GameData.stopThemeMusic();
                                // Rebuilding swaps entry 6 for entry 7 in the same slot (index 1
                                // without a save, 2 with one), so the kept selection stays on the
                                // toggle.
                                MainMenuScreen.refreshMenu(owner);
                                owner.mainMenu.items = owner.menuItems;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[7]) == 0)
                            {
                                //enable sound
                                GameData.musicEnabled = true;
                                GameData.playThemeMusic();
                                MainMenuScreen.refreshMenu(owner);
                                owner.mainMenu.items = owner.menuItems;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[9]) == 0)
                            {
                                //show info
                                owner.mainMenu.active = false;
                                owner.infoMenu.active = true;
                                owner.infoMenu.visible = true;
                                owner.currentMenu = owner.infoMenu;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[4]) == 0)
                            {
                                //show more episodes
                                owner.episodesMenu.active = true;
                                owner.episodesMenu.visible = true;
                                owner.currentMenu = owner.episodesMenu;
                                owner.mainMenu.active = false;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[5]) == 0)
                            {
                                //show share message
                                owner.sendStage = 0;
                                // Reset on every opening, since a previous visit may have left
                                // stage 1, input on and the friend text in place.
                                owner.messageMenu.inputActive = false;
                                owner.messageMenu.setTextLines(GameResources.shareMessage, 12);
                                owner.messageMenu.active = true;
                                owner.messageMenu.visible = true;
                                owner.currentMenu = owner.messageMenu;
                            }
                            else if (owner.menuItems[selectedIndex].compareTo(GameResources.menuItems[8]) == 0)
                            {
                                //quit game
                                if (GameData.musicEnabled) {
                                    GameData.stopThemeMusic();
                                }
                                // The theme is stopped first only when music is on, then
                                // destroyApp(true) is called on MainClass.instance.
                                MainClass.instance.destroyApp(true);
                            }
                        }
                    }
                    else
                    {
                        //moves selection down
                        moveSelection(false);
                    }
                }
                else
                {
                    //moves selection up
                    moveSelection(true);
                }
            }


            {
                owner = MainMenuScreen.this;
            }
        };

        // buildMenuItems needs mainMenu assigned, which the statement above does. The main menu
        // then starts as the active, visible and current dialog.
        buildMenuItems();
        mainMenu.setItems(menuItems, 15);
        mainMenu.active = true;
        mainMenu.visible = true;
        currentMenu = mainMenu;
    }


    //creates delete confirmation dialog
    private void createConfirmMenu()
    {
        confirmMenu = new DialogBox(90, 160, 170)
        {
            private final MainMenuScreen owner;


            public final void onKeyPressed(int key)
            {
                if (key != Canvas.UP && key != Canvas.KEY_NUM2 && key != -1)
                {
                    if (key != Canvas.DOWN && key != Canvas.KEY_NUM8 && key != -2)
                    {
                        if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5) {
                            return;
                        }

                        // Index 0 is Yes: the save is deleted, progress is restored and a new game
                        // starts at cut scene 0.
                        if (selectedIndex == 0)
                        {
                            //yes - delete
                            if (GameData.musicEnabled) {
                                GameData.stopThemeMusic();
                            }
                            GameData.deleteSave();
                            GameData.restoreProgress();
                            GameCanvas.setScreen(new CutScene(0));
                        }
                        else
                        {
                            //no - back
                            owner.confirmMenu.active = false;
                            owner.confirmMenu.visible = false;
                            owner.mainMenu.active = true;
                            owner.currentMenu = owner.mainMenu;
                            MainMenuScreen.refreshMenu(owner);
                        }
                    }
                    else
                    {
                        moveSelection(false);
                    }
                }
                else
                {
                    moveSelection(true);
                }
            }


            {
                owner = MainMenuScreen.this;
            }
        };

        confirmMenu.setItems(new String[] {"Yes", "No"}, 105);
        confirmMenu.setTextLines(GameResources.deleteConfirmText, 10);
        // Starts on No, so pressing select straight away returns to the menu without deleting
        // anything.
        confirmMenu.selectedIndex = 1;
    }


    //creates info dialog
    private void createInfoMenu()
    {
        infoMenu = new DialogBox(30, 190, 240)
        {
            private final MainMenuScreen owner;


            public final void onKeyPressed(int key)
            {
                if (key != Canvas.UP && key != Canvas.KEY_NUM2 && key != -1)
                {
                    if (key != Canvas.DOWN && key != Canvas.KEY_NUM8 && key != -2)
                    {
                        if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5) {
                            return;
                        }
                        // Index 0 is Next and turns the help page. Back hands keys back to the
                        // main menu, which never stopped being visible.
                        if (selectedIndex == 0)
                        {
                            owner.infoMenu.nextPage();
                        }
                        else
                        {
                            owner.infoMenu.active = false;
                            owner.infoMenu.visible = false;
                            owner.mainMenu.active = true;
                            owner.currentMenu = owner.mainMenu;
                        }
                    }
                    else
                    {
                        moveSelection(false);
                    }
                }
                else
                {
                    moveSelection(true);
                }
            }


            {
                owner = MainMenuScreen.this;
            }
        };

        infoMenu.setItems(new String[] {"Next", "Back"}, 190);
        infoMenu.setPages(GameResources.helpTexts, 12, 168);
    }


    //creates SMS share dialog with phone number entry
    private void createMessageMenu()
    {
        messageMenu = new DialogBox(12, 200, 260)
        {
            private final MainMenuScreen owner;


            public final void onKeyPressed(int key)
            {
                // Unlike the other dialogs, only the direction and fire codes navigate here. Every
                // other key, including the 2, 5 and 8 number keys, goes to appendDigit to build
                // the phone number.
                switch (key)
                {
                case -1:
                case Canvas.UP:
                    moveSelection(true);
                    return;

                case -2:
                case Canvas.DOWN:
                    moveSelection(false);
                    return;

                case -5:
                case Canvas.FIRE:
                    if (selectedIndex == 0)
                    {
                        // Send works in two steps. The first press shows the friend text and
                        // starts number entry. The second sends the share text to the number typed
                        // in inputText and returns to the main menu.
                        if (owner.sendStage == 0)
                        {
                            //first press - enters phone input mode
                            owner.sendStage = 1;
                            owner.messageMenu.setTextLines(GameResources.sendFriendText, 12);
                            owner.messageMenu.beginInput(170);
                        }
                        else if (owner.sendStage == 1)
                        {
                            //second press - sends SMS
                            SmsSender.sendSms("Hi, I've just been playing one of the BRIGHTFOX games - it's really cool! Check it out at www.brightfox.example",
                                              owner.messageMenu.inputText);
                            owner.messageMenu.active = false;
                            owner.messageMenu.visible = false;
                            owner.mainMenu.active = true;
                            owner.currentMenu = owner.mainMenu;
                        }
                    }
                    else if (selectedIndex == 1)
                    {
                        //back button
                        owner.messageMenu.active = false;
                        owner.messageMenu.visible = false;
                        owner.mainMenu.active = true;
                        owner.currentMenu = owner.mainMenu;
                        // Only the Back path clears the typed number.
                        owner.messageMenu.inputText = "";
                    }
                    return;

                default:
                    owner.messageMenu.appendDigit(key);
                    return;
                }
            }


            {
                owner = MainMenuScreen.this;
            }
        };

        messageMenu.setItems(new String[] {"Send", "Back"}, 200);
        messageMenu.setTextLines(GameResources.shareMessage, 12);
        // Starts on Back, as the confirmation dialog starts on No.
        messageMenu.selectedIndex = 1;
    }


    //creates more episodes dialog
    private void createEpisodesMenu()
    {
        episodesMenu = new DialogBox(30, 180, 240)
        {
            private final MainMenuScreen owner;


            public final void onKeyPressed(int key)
            {
                if (key != Canvas.UP && key != Canvas.KEY_NUM2 && key != -1)
                {
                    if (key != Canvas.DOWN && key != Canvas.KEY_NUM8 && key != -2)
                    {
                        if (key != Canvas.FIRE && key != Canvas.KEY_NUM5 && key != -5) {
                            return;
                        }
                        // Same paging pattern as the info dialog, over
                        // GameResources.seasonInfoTexts.
                        if (selectedIndex == 0)
                        {
                            owner.episodesMenu.nextPage();
                        }
                        else
                        {
                            owner.episodesMenu.active = false;
                            owner.episodesMenu.visible = false;
                            owner.mainMenu.active = true;
                            owner.currentMenu = owner.mainMenu;
                        }
                    }
                    else
                    {
                        moveSelection(false);
                    }
                }
                else
                {
                    moveSelection(true);
                }
            }


            {
                owner = MainMenuScreen.this;
            }
        };

        episodesMenu.setItems(new String[] {"Next", "Back"}, 180);
        episodesMenu.setPages(GameResources.seasonInfoTexts, 10, 157);
    }


    /**
     * Static entry point the dialog handlers use to rebuild the given screen's menu items.
     */
    public final static void refreshMenu(MainMenuScreen menu)
    {
        menu.buildMenuItems();
    }

}
