/*
 * Application entry point. The first startApp loads the resource index, save data, font and HUD
 * images, then shows the canvas, whose constructor builds the first screen. The instance check
 * skips this work on later calls.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainClass extends MIDlet {
	private Display display;
	private GameCanvas canvas;
	public static MainClass instance;


	public final void startApp() {
		if (instance == null) {
			instance = this;
			GameResources.loadIndex();
			GameData.initSave();
			BitmapFont.loadFont();
			HudIcons.loadImages();
			canvas = new GameCanvas();
			this.display = Display.getDisplay(this);
			this.display.setCurrent(canvas);
		}
	}

	public final void pauseApp() {
		GameData.stopCurrentTrack();
	}

	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
