/*
 * Shows the logo, then after 60 paints a dialog asking whether to play with sound. The choice sets
 * GameData.musicEnabled, starts the theme music if sound is on, and moves to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
	public int frameCount = 0;
	public Image splashImage;
	public DialogBox menu;
	
	public SplashScreen () {
		splashImage = GameResources.loadImage("/Graphics/LogoSplash.png");
		menu = new DialogBox(150, 110, 75) {
			public final void onKeyPressed(int keyCode) {
				if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
					moveSelection(true);
				} else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == -2) {
					moveSelection(false);
				} else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
					if (selectedIndex == 0) {
						GameData.musicEnabled = true;
						GameData.playThemeMusic();
					}
					else GameData.musicEnabled = false;
					GameCanvas.setScreen(new MainMenuScreen());
				}
			}
		};
		menu.setItems(new String[] {"Sound on", "Sound off"}, 15);
		// Sound off is preselected.
		menu.selectedIndex = 1;
	}
	
	public final void paint (Graphics g) {
		g.drawImage(splashImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		g.drawString(" ", 0, 0, 0);
		// frameCount rises once per paint, so the dialog appears from the 61st paint onward.
		if (frameCount++ >= 60) {
			menu.paint(g);
		}
	}

	public final void keyPressed(int keyCode) {
		// A key pressed before the dialog appears only ends the wait. frameCount becomes 60, the
		// next paint shows the dialog and raises the count to 61, and only after that do keys
		// reach the dialog.
		if (frameCount <= 60) {
			frameCount = 60;
		} else {
			menu.onKeyPressed(keyCode);
		}
	}

}
