import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, in the test's JVM and class loader,
 * and plays it with the phone's keys: each key goes through the host's event queue to
 * GameCanvas.keyPressed, between the paints of the game's own repaint timer.
 */
final class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Starts the MIDlet, answers the sound box once it is painted and waits for the main menu. */
	static MainMenuScreen start(boolean sound) {
		// The system class loader keeps the MIDlet in the tests' loader, so tests read and set the
		// game's static fields directly.
		Headless.main(new String[] {"--usesystemclassloader", "MainClass"});
		SplashScreen splash = waitFor(SplashScreen.class);
		press('0');
		// The sound box is answered only after the splash has painted more than 60 frames. UP then
		// FIRE turns sound on; FIRE alone leaves it off.
		waitUntil(() -> splash.frameCount > 60);
		if (sound) {
			press(UP);
		}
		press(FIRE);
		MainMenuScreen menu = waitFor(MainMenuScreen.class);
		press('0');
		return menu;
	}

	/** Starts the MIDlet and a new game: Play, the intro fast-forwarded, the start location. */
	static LocationScreen play() {
		start(false);
		choose("Play");
		return skip(waitFor(CutScene.class), LocationScreen.class);
	}

	/** Presses keys until the cut scene ends and the given screen follows. */
	static <T extends Screen> T skip(CutScene cutScene, Class<T> next) {
		waitUntil(() -> {
			if (screen() == cutScene) {
				// Keys are pressed only while the cut scene is current, so none reaches the screen
				// that follows.
				press('0');
			}
			return next.isInstance(screen());
		});
		return next.cast(screen());
	}

	/** Chooses an item of the main menu's list by its text. */
	static void choose(String item) {
		MainMenuScreen menu = (MainMenuScreen) screen();
		int index = Arrays.asList(menu.menuItems).indexOf(item);
		assertTrue(item + " is not in " + Arrays.toString(menu.menuItems), index >= 0);
		// Each press is expected to move the selection by exactly one.
		while (menu.mainMenu.selectedIndex != index) {
			press(menu.mainMenu.selectedIndex < index ? DOWN : UP);
		}
		press(FIRE);
	}

	/** In a location or the handbag, moves to the entry of the given name and presses fire. */
	static void enter(String name) {
		LocationScreen location = (LocationScreen) screen();
		String[] names = (String[]) field(location, "itemNames");
		int index = Arrays.asList(names).indexOf(name);
		assertTrue(name + " is not in " + Arrays.toString(names), index >= 0);
		while ((Integer) field(location, "cursor") != index) {
			press((Integer) field(location, "cursor") < index ? RIGHT : LEFT);
		}
		press(FIRE);
	}

	/** In a conversation, picks the entry with the given text and waits until it has played out. */
	static void answer(String text) {
		DialogScreen dialog = (DialogScreen) screen();
		int index = -1;
		for (int i = 0; i < dialog.entries.length; i++) {
			// Entries match by their lines joined with single spaces; if several match, the last
			// one is picked.
			if (String.join(" ", dialog.entries[i].lines).equals(text)) {
				index = i;
			}
		}
		assertTrue(text + " is not offered", index >= 0);
		while (dialog.selectedIndex != index) {
			press(dialog.selectedIndex < index ? RIGHT : LEFT);
		}
		// Fire is sent only once the dialog has counted more than 5 ticks.
		waitUntil(() -> (Integer) field(dialog, "ticks") > 5);
		press(FIRE);
		// The answer has played out when the dialog is left or is back in state 1.
		waitUntil(() -> screen() != dialog || (Integer) field(dialog, "state") == 1);
	}

	static void press(int... keys) {
		for (int key : keys) {
			// Keys go through the host's display queue, like real input, and settle waits until
			// each one is handled.
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			settle();
		}
	}

	/** Lets the game's repaint timer (every 40 ms) paint the screen at least once. */
	static void paint() {
		try {
			// 120 ms spans three 40 ms timer periods, so at least one paint falls inside it.
			Thread.sleep(120);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		settle();
	}

	/** Waits until the host's event thread has handled every key and paint queued before. */
	static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after every event queued before it. The wait gives up after 5 s
		// without failing.
		Display.getDisplay(MainClass.instance).callSerially(done::countDown);
		try {
			done.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static Screen screen() {
		return (Screen) field(GameCanvas.instance, "currentScreen");
	}

	/** Waits until the game leaves the given screen and returns the next one. */
	static Screen next(Screen old) {
		waitUntil(() -> screen() != old);
		// Settling after the switch lets the new screen finish its pending events before the
		// caller reads it.
		settle();
		return screen();
	}

	static <T extends Screen> T waitFor(Class<T> type) {
		waitUntil(() -> type.isInstance(screen()));
		settle();
		return type.cast(screen());
	}

	static void waitUntil(BooleanSupplier condition) {
		// Polls every 20 ms and fails after 30 s, naming the screen it was stuck on.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out on " + screen());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Reads a private field of a game object, or of a class for a static one. */
	static Object field(Object target, String name) {
		// For a Class target the field is static, and get ignores the target.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// Inherited fields are found by walking up the superclasses.
				type = type.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
