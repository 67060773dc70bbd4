/**
 * Holds game status and object references; SpaceCanvas.paint hands one to the engine's getState,
 * then reads it to draw the frame.
 */
public class EngineState {
	public SpaceEngine engine;
	public SpaceEnemyList enemyListTop;
	public SpaceEnemyList enemyListBottom;
	public SpaceMissile enemyMissile;
	public MissileList playerMissileList;
	public MissileList enemyMissileList;
	public volatile int gameState;
	public int score;
	public int lives;
	public int difficulty;
	public int soundToggle;
	public boolean gameOver;
	public boolean gameComplete;
	public boolean phaseComplete;
}
