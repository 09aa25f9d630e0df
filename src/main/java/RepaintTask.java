/*
 * Timer job that requests a canvas repaint. Exceptions are swallowed so the timer keeps running.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
	public final void run() {
		try {
			GameCanvas.instance.repaint();
		} catch (Exception e) {
		}
	}
}
