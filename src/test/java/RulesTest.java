/*
 * Checks single rules of the game by calling its engine, enemy and storage code directly. The
 * setup opens the game and selects Start, then ends the engine thread, so nothing moves or
 * collides unless a test asks for it. Tests that need the live field read the level-0 enemy blocks
 * that the engine already holds.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, on a new game whose engine thread is stopped so that each test steps
 * the game itself.
 */
public class RulesTest {

	private Game g;

	@Before
	public void start() throws Exception {
		g = Game.start();
		g.command(SpaceGame.startCommand);
		// With the thread ended, enemies and missiles stay where a test puts them until it calls
		// move, fire or checkGameState itself.
		g.stop();
	}

	@Test
	public void storageKeepsTheBestScore() throws Exception {
		try {
			// The store may not exist yet, so its absence is ignored; with no record,
			// getHighScores gives 0.
			RecordStore.deleteRecordStore(Storage.storage);
		} catch (RecordStoreNotFoundException e) {
		}
		assertEquals(0, Storage.getHighScores());
		Storage.setHighScores(50);
		// A lower score leaves the stored 50 in place.
		Storage.setHighScores(25);
		assertEquals(50, Storage.getHighScores());
	}

	@Test
	public void enemyHealthPointsAndDeathByType() throws Exception {
		Image image = Image.createImage("/enemy.PNG");
		SpaceEnemy weak = new SpaceEnemy(null, image, 0, 0, 0, 1);
		// A type-1 enemy dies on one hit and adds 25 times its type times the second argument to
		// the score passed in: 100 + 25 * 3 = 175.
		assertEquals(100 + 25 * 3, weak.hit(100, 3));
		assertEquals(1, weak.dead);
		SpaceEnemy strong = new SpaceEnemy(null, image, 0, 0, 0, 3);
		// A type-3 enemy survives its first hit and the score comes back unchanged; its second hit
		// adds 75 * 2.
		assertEquals(100, strong.hit(100, 2));
		assertEquals(0, strong.dead);
		assertEquals(100 + 75 * 2, strong.hit(100, 2));
		assertEquals(1, strong.dead);
	}

	@Test
	public void multiplierGrowsOnTheSameTypeAndFallsBackOnAnother() throws Exception {
		// level 0's top row is 2,1,2,1,1,2,1,2
		Vector top = g.engine.enemyListTop.list;
		// Elements 3 and 4 are both type 1, so the first kill scores 25 * 1 and the second raises
		// the multiplier to 2, for 75 in all.
		shootAt((SpaceEnemy) top.elementAt(3));
		shootAt((SpaceEnemy) top.elementAt(4));
		g.engine.checkGameState();
		assertEquals(2, g.engine.multiplier);
		assertEquals(25 * 1 + 25 * 2, g.engine.score);
		// Element 5 is type 2, so the multiplier drops back to 1.
		shootAt((SpaceEnemy) top.elementAt(5));
		g.engine.checkGameState();
		assertEquals(1, g.engine.multiplier);
	}

	@Test
	public void enemyBlocksAreLaidOutInRowsFromTheirEdge() throws Exception {
		int[] codes = { 1, 2, 0, 3 };
		// The 0 code adds no enemy, so element 2 is the type-3 enemy, placed 20 pixels below the
		// first row; the top block starts at x 50 and y 20, with enemies 16 pixels apart.
		SpaceEnemyList top = new SpaceEnemyList(codes, g.canvas, 0, g.engine.enemyMissileList);
		assertPlace(0, 50, 20, top.list.elementAt(0));
		assertPlace(0, 66, 20, top.list.elementAt(1));
		assertPlace(0, 50, 40, top.list.elementAt(2));
		assertEquals(3, ((SpaceEnemy) top.list.elementAt(2)).type);
		SpaceEnemyList bottom = new SpaceEnemyList(codes, g.canvas, 1, g.engine.enemyMissileList);
		// The bottom block starts at x 100 and height - 40, and its next row is at height - 20.
		assertPlace(1, 100, g.canvas.height - 40, bottom.list.elementAt(0));
		assertPlace(1, 100, g.canvas.height - 20, bottom.list.elementAt(2));
	}

	@Test
	public void enemyBlockTurnsAtTheScreenEdges() throws Exception {
		SpaceEnemyList block = new SpaceEnemyList(new int[] { 1 }, g.canvas, 0,
				g.engine.enemyMissileList);
		SpaceEnemy enemy = (SpaceEnemy) block.list.elementAt(0);
		int right = g.canvas.getWidth() - 7;
		enemy.setPosition(right, 20);
		// After two moves from the right limit, the enemy ends where it started; from -1 it ends
		// at 1.
		block.move();
		block.move();
		assertEquals(right, enemy.getX());
		enemy.setPosition(-1, 20);
		block.move();
		block.move();
		assertEquals(1, enemy.getX());
	}

	@Test
	public void enemiesHoldFireWhileShotCountMissilesFly() throws Exception {
		Vector flying = g.engine.enemyMissileList.missileList;
		flying.removeAllElements();
		g.engine.shotCount = 1;
		// Firing is retried until the first missile appears, which is the one that shotCount
		// allows.
		while (flying.isEmpty()) {
			g.engine.enemyListTop.fire();
		}
		int fired = flying.size();
		// The missiles cannot move or leave the list while the thread is stopped, so none of these
		// calls may add another.
		for (int i = 0; i < 2000; i++) {
			g.engine.enemyListTop.fire();
		}
		assertEquals(fired, flying.size());
	}

	private void shootAt(SpaceEnemy enemy) throws Exception {
		// Direction 0 is a player shot. Its offset puts it inside the enemy for the next check.
		g.shoot(g.engine.playerMissileList, enemy.getX() + 2, enemy.getY() + 1, 0);
	}

	/**
	 * Compares with an enemy placed at x, y by hand, as the host moves a mirrored sprite too.
	 */
	private static void assertPlace(int location, int x, int y, Object enemy) throws Exception {
		SpaceEnemy placed = (SpaceEnemy) enemy;
		// The values are compared as an "x,y" string, so a failure shows both coordinates.
		SpaceEnemy expected = new SpaceEnemy(null, Image.createImage("/enemy.PNG"), x, y, location, 1);
		assertEquals(expected.getX() + "," + expected.getY(), placed.getX() + "," + placed.getY());
	}
}
