/*
 * Plays each job the way a player would, with the engine thread running. Each test starts on the
 * title menu of a new game from Game.start and acts through Game's commands and held keys. Because
 * the engine thread and the canvas update on their own time, tests check results by polling them
 * with Game.waitFor rather than by reading them at once. The record store stays between tests, so
 * the high-score checks read the stored best and add to it instead of expecting an empty store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The player's jobs, one test each, on the game as MicroEmulator runs it.
 */
public class SpaceGameTest {

	private Game g;

	@Before
	public void start() throws Exception {
		g = Game.start();
	}

	@Test
	public void startShowsTitleMenuWithStoredHighScore() throws Exception {
		// Game state 0 is the title menu, and activateState 1 marks the first entry.
		assertEquals(0, g.canvas.state.gameState);
		assertEquals(1, g.engine.activateState);
		assertTrue(g.canvas.menuSprite.isVisible());
		// Exactly these two commands, in this order.
		assertEquals(Arrays.asList(SpaceGame.exitGameCommand, SpaceGame.startCommand), g.commands());
		int best = Storage.getHighScores() + 25;
		Storage.setHighScores(best);
		// Storing a new best is enough for the canvas to show it; the test polls because the
		// update is not immediate.
		Game.waitFor("the stored high score", () -> g.canvas.highScore == best);
	}

	@Test
	public void upAndDownChooseMenuEntry() throws Exception {
		g.hold(Canvas.DOWN, () -> !g.canvas.menuSprite.isVisible());
		// DOWN moves the choice to the second entry, shown by menu2Sprite.
		assertEquals(2, g.engine.activateState);
		assertTrue(g.canvas.menu2Sprite.isVisible());
		g.hold(Canvas.UP, () -> !g.canvas.menu2Sprite.isVisible());
		assertEquals(1, g.engine.activateState);
		assertTrue(g.canvas.menuSprite.isVisible());
	}

	@Test
	public void optionsToggleSoundAndDifficultyThenExitToMenu() throws Exception {
		g.hold(Canvas.DOWN, () -> !g.canvas.menuSprite.isVisible());
		// Start on the second entry opens options (menuState 1) instead of a game.
		g.command(SpaceGame.startCommand);
		assertEquals(1, g.engine.menuState);
		assertFalse(g.canvas.menu2Sprite.isVisible());
		// Each Start on the sound entry flips soundToggle, here from 1 to 0 and back.
		g.command(SpaceGame.startCommand);
		assertEquals(0, g.engine.soundToggle);
		assertTrue(g.canvas.offSprite.isVisible() && !g.canvas.onSprite.isVisible());
		g.command(SpaceGame.startCommand);
		assertEquals(1, g.engine.soundToggle);
		assertTrue(g.canvas.onSprite.isVisible() && !g.canvas.offSprite.isVisible());
		g.hold(Canvas.DOWN, () -> !g.canvas.optionSprite.isVisible());
		// After moving down to difficulty, Start sets it to 1, shown as hard.
		g.command(SpaceGame.startCommand);
		assertEquals(1, g.engine.difficulty);
		assertTrue(g.canvas.hardSprite.isVisible() && !g.canvas.easySprite.isVisible());
		// In options, this command goes back to the title menu and the MIDlet keeps running,
		// unlike on the title menu itself.
		g.command(SpaceGame.exitGameCommand);
		assertEquals(0, g.engine.menuState);
		assertEquals(1, g.engine.activateState);
		assertTrue(g.canvas.menuSprite.isVisible());
		assertSame(g.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void selectStartsLevelZero() throws Exception {
		g.command(SpaceGame.startCommand);
		Game.waitFor("the play field", () -> g.canvas.state.gameState == 1);
		// Both blocks are built from the same level array.
		assertEnemies(g.engine.levels[0]);
		assertEquals(3, g.engine.lives);
		assertEquals(0, g.engine.score);
		assertEquals(Arrays.asList(SpaceGame.exitCommand, SpaceGame.pauseCommand), g.commands());
	}

	@Test
	public void shipMovesFiresAndScores() throws Exception {
		g.play();
		int x = g.canvas.shipSprite.getX();
		g.hold(Canvas.LEFT, () -> g.canvas.shipSprite.getX() < x);
		int left = g.canvas.shipSprite.getX();
		g.hold(Canvas.RIGHT, () -> g.canvas.shipSprite.getX() > left);

		Vector shots = g.engine.playerMissileList.missileList;
		g.hold(Canvas.UP, () -> shots.size() == 2);
		g.freeze();
		// ten frames between the two shots, at three pixels a frame
		assertEquals(30, ((SpaceMissile) shots.elementAt(1)).getY() - ((SpaceMissile) shots.elementAt(0)).getY());
		assertEquals(0, ((SpaceMissile) shots.elementAt(0)).direction);
		shots.removeAllElements();
		g.command(SpaceGame.resumeCommand);
		// DOWN also fires, but with direction 1.
		g.hold(Canvas.DOWN, () -> shots.size() == 1);
		assertEquals(1, ((SpaceMissile) shots.elementAt(0)).direction);

		g.freeze();
		shots.removeAllElements();
		SpaceEnemy target = null;
		// Skips enemies until it finds the first live type-1 one.
		for (int i = 0; target == null || target.type != 1 || target.dead != 0; i++) {
			target = (SpaceEnemy) g.engine.enemyListTop.list.elementAt(i);
		}
		int score = g.engine.score;
		// The chain grows by one only if the last kill was also type 1. For example, lastHit 1
		// with multiplier 2 adds 25 * 3 = 75.
		int multiplier = g.engine.lastHit == 1 ? g.engine.multiplier + 1 : 1;
		g.shoot(g.engine.playerMissileList, target.getX() + 2, target.getY() + 3, 0);
		g.command(SpaceGame.resumeCommand);
		Game.waitFor("a score", () -> g.engine.score != score);
		assertEquals(score + 25 * multiplier, g.engine.score);
		SpaceEnemy killed = target;
		// The enemy leaves the list after the score changes, so this needs its own wait.
		Game.waitFor("the enemy gone", () -> !g.engine.enemyListTop.list.contains(killed));
	}

	@Test
	public void beingHitCostsLivesUntilGameOver() throws Exception {
		g.play();
		int x = g.canvas.shipSprite.getX();
		// Moving away first shows that losing a life puts the ship back at its starting x.
		g.hold(Canvas.LEFT, () -> g.canvas.shipSprite.getX() < x);
		g.hitShip();
		Game.waitFor("a life lost", () -> g.engine.lives == 2);
		Game.waitFor("the ship back in the centre", () -> g.canvas.shipSprite.getX() == x
				&& g.canvas.shipSprite.isVisible());

		// Adding 25 to the stored best makes this score beat it.
		int best = Storage.getHighScores() + 25;
		g.loseLastLife(best);
		assertTrue(g.engine.newHighScore);
		assertEquals(best, Storage.getHighScores());

		// the next game that ends lower has no new high score
		g.leave();
		g.play();
		// Score 0 is below the best just stored.
		g.loseLastLife(0);
		assertFalse(g.engine.newHighScore);
	}

	@Test
	public void clearedWavesLoadNextLevelAndLastOneWins() throws Exception {
		g.play();
		g.clearWave();
		Game.waitFor("level 1", () -> g.engine.level == 1 && !g.state().phaseComplete);
		assertEnemies(g.engine.levels[1]);
		// Level 3 is taken as the last one, since clearing it wins. lastHit and multiplier are set
		// away from their defaults so that the checks after the next start prove they were reset.
		g.engine.level = 3;
		g.engine.lastHit = 2;
		g.engine.multiplier = 3;
		g.clearWave();
		Game.waitFor("the game won", () -> g.state().gameComplete);

		// the next game starts without the win or the last game's hit chain
		g.leave();
		g.play();
		assertFalse(g.state().gameComplete);
		assertEquals(0, g.engine.lastHit);
		assertEquals(1, g.engine.multiplier);
	}

	@Test
	public void pauseFreezesAndResumeGoesOn() throws Exception {
		g.play();
		g.freeze();
		assertTrue(g.commands().contains(SpaceGame.resumeCommand));
		SpaceEnemy enemy = (SpaceEnemy) g.engine.enemyListTop.list.elementAt(0);
		int x = enemy.getX();
		Thread.sleep(300);
		// While paused, an enemy keeps its x over 300 ms.
		assertEquals(x, enemy.getX());
		g.command(SpaceGame.resumeCommand);
		Game.waitFor("the enemies moving", () -> enemy.getX() != x);
		assertTrue(g.commands().contains(SpaceGame.pauseCommand));

		// the platform pausing and resuming the MIDlet keeps the game in progress
		g.midlet.pauseApp();
		g.midlet.startApp();
		g.freeze();
		// Resuming the MIDlet keeps the same canvas and an active game (gameState 1).
		assertSame(g.canvas, Display.getDisplay(g.midlet).getCurrent());
		assertEquals(1, g.engine.gameState);

		// Exit while paused leaves a working title menu without Resume
		g.leave();
		assertEquals(Arrays.asList(SpaceGame.exitGameCommand, SpaceGame.startCommand), g.commands());
		// DOWN still moves the menu choice after an exit while paused.
		g.hold(Canvas.DOWN, () -> g.engine.activateState == 2);
	}

	@Test
	public void exitFromGameStoresOnlyABetterScore() throws Exception {
		int best = Storage.getHighScores() + 50;
		Storage.setHighScores(best);
		g.play();
		// 25 is below the stored best, so leaving must not store it.
		g.engine.score = 25;
		g.leave();
		assertEquals(Arrays.asList(SpaceGame.exitGameCommand, SpaceGame.startCommand), g.commands());
		assertEquals(best, Storage.getHighScores());
		g.play();
		// This score beats the best and replaces it on exit.
		g.engine.score = best + 25;
		g.leave();
		assertEquals(best + 25, Storage.getHighScores());
	}

	@Test
	public void exitFromTitleMenuDestroysMidlet() throws Exception {
		g.command(SpaceGame.exitGameCommand);
		// On the title menu this command ends the MIDlet, so the emulator no longer reports it as
		// current.
		assertNotSame(g.midlet, MIDletBridge.getCurrentMIDlet());
	}

	/**
	 * Zero codes are skipped; each block must hold one enemy per nonzero code, in order and of
	 * that type.
	 */
	private void assertEnemies(int[] level) {
		Vector types = new Vector();
		for (int i = 0; i < level.length; i++) {
			if (level[i] != 0) {
				types.addElement(new Integer(level[i]));
			}
		}
		assertEquals(types, types(g.engine.enemyListTop));
		assertEquals(types, types(g.engine.enemyListBottom));
	}

	private static Vector types(SpaceEnemyList block) {
		Vector types = new Vector();
		for (int i = 0; i < block.list.size(); i++) {
			types.addElement(new Integer(((SpaceEnemy) block.list.elementAt(i)).type));
		}
		return types;
	}
}
