/*
 * Full-screen canvas that holds the active screen, passes key presses to it and paints it. A timer
 * requests a repaint every 40 ms, so each screen's paint also serves as its animation step.
 * setScreen, called statically by the screens, swaps the screen and decides whether a black bar
 * covers the top 15 pixels.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	public static GameCanvas instance;
	private Screen currentScreen;
	private static boolean hideTopBar = false;

	public GameCanvas() {
		instance = this;
		this.setFullScreenMode(true);
		currentScreen = new SplashScreen();
		Timer timer = new Timer();
		timer.schedule(new RepaintTask(), 0, 40);
	}

	public final static void setScreen(Screen screen) {
		instance.currentScreen = screen;
		// Every screen except cut scenes, the splash and the main menu gets a blank top bar
		if (screen.getClass() != CutScene.class && screen.getClass() != SplashScreen.class && screen.getClass() != MainMenuScreen.class) {
			hideTopBar = true;
		} else {
			hideTopBar = false;
		}
		instance.repaint();
		System.gc();
	}

	public final void keyPressed(int keyCode) {
		currentScreen.keyPressed(keyCode);
		this.repaint();
	}

	public final static void refresh() {
		instance.repaint();
		instance.serviceRepaints();
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		currentScreen.paint(g);
		// The bar is drawn after the screen so that it covers whatever the screen drew in that
		// strip.
		if (hideTopBar) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 15);
		}
	}

	public final void hideNotify() {
		GameData.stopCurrentTrack();
	}
}
