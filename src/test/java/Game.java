import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs SpaceGame in MicroEmulator's headless mode, as the host starts it, and plays it
 * through its commands and keys.
 */
public class Game {

	/**
	 * The game started last; start() ends its engine thread before a new game starts.
	 */
	private static Game running;

	public SpaceGame midlet;
	public SpaceCanvas canvas;
	public SpaceEngine engine;

	/**
	 * Starts a fresh game on its title menu; the engine thread of the one before is ended first.
	 */
	public static Game start() throws Exception {
		// Taken before stop() so that the wait below can tell the new MIDlet from the one still
		// current.
		MIDlet before = running == null ? null : running.midlet;
		if (running != null) {
			running.stop();
		}
		// The system class loader loads SpaceGame with the test's own classes, so the casts below
		// work on the objects the host creates.
		Headless.main(new String[] { "--rms", "file", "--usesystemclassloader", "SpaceGame" });
		// A SpaceGame alone is not enough; it must be a new one that already shows a screen.
		waitFor("the game on screen", () -> MIDletBridge.getCurrentMIDlet() instanceof SpaceGame
				&& MIDletBridge.getCurrentMIDlet() != before
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
		running = new Game();
		running.midlet = (SpaceGame) MIDletBridge.getCurrentMIDlet();
		running.canvas = (SpaceCanvas) Display.getDisplay(running.midlet).getCurrent();
		running.engine = running.canvas.engine;
		// canvas.state.engine stays null until the first frame, and tests read canvas.state.
		waitFor("the first frame", () -> running.canvas.state.engine != null);
		return running;
	}

	/**
	 * Ends the engine thread, which the game itself never does, and waits for it.
	 */
	public void stop() throws Exception {
		// done is private, so it is set through reflection.
		Field done = SpaceEngine.class.getDeclaredField("done");
		done.setAccessible(true);
		done.setBoolean(engine, true);
		// Unpauses so that a paused engine thread can go on and see done.
		engine.setPause(false);
		// The engine thread is found by a SpaceEngine.run call on its stack.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement call : thread.getStackTrace()) {
				if (call.getClassName().equals("SpaceEngine") && call.getMethodName().equals("run")) {
					// A thread still alive after 5 s fails the test, so a later game never shares
					// the field with it.
					thread.join(5000);
					if (thread.isAlive()) {
						fail("the engine thread of the game before did not end");
					}
				}
			}
		}
	}

	/**
	 * Polls every 5 ms for up to 10 s, then fails with the text of what.
	 */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(5);
		}
	}

	public void command(Command command) {
		midlet.commandAction(command, canvas);
	}

	public Vector commands() throws Exception {
		// getCommands is not public. Tests compare its Vector, in order, with Arrays.asList.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(canvas);
	}

	/**
	 * Holds the key of a game action until the condition holds.
	 */
	public void hold(int action, BooleanSupplier until) throws InterruptedException {
		// The key stays down until the condition holds, because one press may fall between two
		// engine frames.
		canvas.keyPressed(canvas.getKeyCode(action));
		waitFor("the game to answer key " + action, until);
		canvas.keyReleased(canvas.getKeyCode(action));
	}

	public EngineState state() {
		EngineState state = new EngineState();
		engine.getState(state);
		return state;
	}

	/**
	 * Starts a game from the title menu with enemy fire held back, so that only a test's own shots
	 * land.
	 */
	public void play() throws Exception {
		command(SpaceGame.startCommand);
		freeze();
		// shotCount bounds the enemy missiles in flight (see RulesTest), so 0 holds enemy fire
		// back. The flying ones are cleared while paused.
		engine.shotCount = 0;
		engine.enemyMissileList.missileList.removeAllElements();
		command(SpaceGame.resumeCommand);
	}

	/**
	 * Pauses and lets the running frame end, so that the field can be set up.
	 */
	public void freeze() throws InterruptedException {
		command(SpaceGame.pauseCommand);
		// Lets the frame that is running end, so fields set next are not overwritten by it.
		Thread.sleep(200);
	}

	public SpaceMissile shoot(MissileList list, int x, int y, int direction) throws Exception {
		SpaceMissile missile = new SpaceMissile(Image.createImage("/missile.PNG"), direction, 3);
		missile.setPosition(x, y);
		list.addMissile(missile);
		return missile;
	}

	/**
	 * An enemy missile reaches the ship.
	 */
	public void hitShip() throws Exception {
		freeze();
		// The +4 offsets put a downward missile (direction 1) inside the ship sprite.
		shoot(engine.enemyMissileList, canvas.shipSprite.getX() + 4, canvas.shipSprite.getY() + 4, 1);
		command(SpaceGame.resumeCommand);
	}

	public void loseLastLife(int score) throws Exception {
		// With no lives left this hit ends the game. The score is set first so the end of the game
		// weighs it against the stored best.
		engine.lives = 0;
		engine.score = score;
		hitShip();
		waitFor("game over", () -> state().gameOver);
	}

	public void clearWave() throws Exception {
		freeze();
		// Both blocks are emptied, so the engine finds the wave cleared.
		engine.enemyListTop.list.removeAllElements();
		engine.enemyListBottom.list.removeAllElements();
		command(SpaceGame.resumeCommand);
	}

	/**
	 * Exits to the title menu once the screen shows the game's score, as a player would.
	 */
	public void leave() throws InterruptedException {
		// Tests set engine.score directly, so this waits until the screen has drawn it.
		waitFor("the score on screen", () -> canvas.state.score == engine.score);
		command(SpaceGame.exitCommand);
		// gameState 0 is the title menu.
		waitFor("the title menu", () -> canvas.state.gameState == 0);
	}
}
