/*
 * Game screen that loads every sprite, builds a SpaceEngine bound to itself, and draws whatever
 * state the engine reports. Each paint copies engine status into one shared EngineState and
 * branches on gameState. A value of 0 draws the menu and options; any other value draws the
 * scrolling background, score, lives, ship, missiles and enemies, plus the game-over, phase and
 * win messages. Key events are forwarded to the engine with both the raw code and its game action,
 * and pause, reset and activate also delegate to the engine.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpaceCanvas extends Canvas {

	public Sprite shipSprite;
	public Sprite backSprite;
	public Sprite titleSprite;
	public Sprite menuSprite;
	public Sprite menu2Sprite;
	public Sprite optionSprite;
	public Sprite option2Sprite;
	public Sprite option3Sprite;
	public Sprite onSprite;
	public Sprite offSprite;
	public Sprite easySprite;
	public Sprite hardSprite;
	public SpaceEngine engine;
	public int width;
	public int height;
	public int gameState;
	public int highScore;
	public EngineState state;

	private Image enemyImage;
	private Image background;
	public Image titleImage = null;
	public Image menuImage = null;
	public Image menu2Image = null;

	public SpaceEnemy enemy;
	public SpaceEnemy enemy2;
	public SpaceEnemy enemy3;
	public SpaceEnemy enemy4;
	public SpaceEnemy enemy5;
	public SpaceEnemy enemy6;

	/**
	 * Frame order for the background: eleven showings of frame 2, then 1, 1, 0, 0, 1, 1, applied
	 * to backSprite in the constructor.
	 */
	public int[] sequence = { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 1, 1 };

	public SpaceCanvas() {

		width = this.getWidth();
		height = this.getHeight();
		// One EngineState is reused for every paint, so its fields hold whatever the engine last
		// copied in.
		state = new EngineState();
		highScore = Storage.getHighScores();
		Image shipImage = null;

		try {

			shipImage = Image.createImage("/ship.PNG");
			shipSprite = new Sprite(shipImage);
			// The ship starts just left of the horizontal centre at mid height; reset restores
			// this same spot.
			shipSprite.setPosition((width / 2) - 5, (height / 2));

			enemyImage = Image.createImage("/enemy.PNG");
			background = Image.createImage("/background2.PNG");

			// Splits the background image into 176 by 220 frames, which sequence then indexes.
			backSprite = new Sprite(background, 176, 220);
			backSprite.setPosition(0, 0);

			titleImage = Image.createImage("/title.PNG");
			menuImage = Image.createImage("/title1.PNG");
			menu2Image = Image.createImage("/title2.PNG");
			Image optionImage = Image.createImage("/option1.PNG");
			Image option2Image = Image.createImage("/option2.PNG");
			Image option3Image = Image.createImage("/option3.PNG");
			Image offImage = Image.createImage("/off.PNG");
			Image onImage = Image.createImage("/on.PNG");
			Image easyImage = Image.createImage("/easy.PNG");
			Image hardImage = Image.createImage("/hard.PNG");

			titleSprite = new Sprite(titleImage);
			menuSprite = new Sprite(menuImage);
			menu2Sprite = new Sprite(menu2Image);
			optionSprite = new Sprite(optionImage);
			option2Sprite = new Sprite(option2Image);
			option3Sprite = new Sprite(option3Image);
			offSprite = new Sprite(offImage);
			onSprite = new Sprite(onImage);
			easySprite = new Sprite(easyImage);
			hardSprite = new Sprite(hardImage);

			// Every menu position is an offset from the screen centre. Pairs that share a spot
			// (menu and menu2, option and option2, on and off, easy and hard) overlap.
			titleSprite.setPosition((width / 2) - 70, (height / 2) - 85);
			menu2Sprite.setPosition((width / 2) - 60, (height / 2) + 10);
			menuSprite.setPosition((width / 2) - 60, (height / 2) + 10);
			optionSprite.setPosition((width / 2) - 60, (height / 2) + 2);
			option2Sprite.setPosition((width / 2) - 60, (height / 2) + 2);
			offSprite.setPosition((width / 2) + 25, (height / 2) + 17);
			onSprite.setPosition((width / 2) + 25, (height / 2) + 17);
			easySprite.setPosition((width / 2) + 15, (height / 2) + 40);
			hardSprite.setPosition((width / 2) + 15, (height / 2) + 40);

		} catch (Exception e) {
			System.err.println("Problem loading images " + e);
		}

		// The engine is created last, once the sprite fields are assigned, and is given this
		// canvas.
		backSprite.setFrameSequence(sequence);
		engine = new SpaceEngine(this);
	}

	/**
	 * Replaces the engine made in the constructor; later paint, key, pause and reset calls go to
	 * the new one.
	 */
	public void setEngine(SpaceEngine engine) {
		this.engine = engine;
	}

	public void setPause(boolean pause) {
		engine.setPause(pause);
	}

	public void reset() {
		// The ship goes back to its start position before the engine resets.
		shipSprite.setPosition((width / 2) - 5, (height / 2));
		engine.reset();
	}

	public void paint(Graphics g) {
		// The shared state and the high score are refreshed on every frame before anything is
		// drawn.
		engine.getState(state);
		highScore = Storage.getHighScores();
		if (state.gameState == 0) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, width, height);
			g.setColor(255, 255, 255);
			// Within each overlapping pair, the sprite painted later (option, on, easy, menu)
			// covers the earlier one while both are visible.
			option2Sprite.paint(g);
			optionSprite.paint(g);
			offSprite.paint(g);
			onSprite.paint(g);
			hardSprite.paint(g);
			easySprite.paint(g);
			titleSprite.paint(g);
			menu2Sprite.paint(g);
			menuSprite.paint(g);
			g.drawString("High Score: " + highScore, width / 2 - 35, height - 20,
					Graphics.TOP | Graphics.LEFT);

		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, width, height);
			backSprite.paint(g);
			g.setColor(255, 255, 255);
			// Score and lives come from the state copy, but the message text below reads
			// engine.score and engine.level directly.
			g.drawString("Score: " + state.score, 10, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("Lives: " + state.lives, width - 50, 0, Graphics.TOP | Graphics.LEFT);
			shipSprite.paint(g);

			// Player missiles are drawn only while the game runs; after game over, the message
			// takes their place.
			if (!state.gameOver) {
				state.playerMissileList.paint(g);
			} else {
				// A new high score adds two more lines, so Game Over starts 40 rather than 20
				// pixels above centre.
				if (engine.newHighScore) {
					g.drawString("Game Over", width / 2, (height / 2) - 40, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString("New High Score:", width / 2, (height / 2) - 20, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString("" + engine.score + "!", width / 2, height / 2, Graphics.TOP
							| Graphics.HCENTER);

				} else {

					g.drawString("Game Over", width / 2, (height / 2) - 20, Graphics.TOP
							| Graphics.HCENTER);

				}
			}

			// The phase line uses the same height as the plain Game Over line.
			if (state.phaseComplete) {
				g.drawString("Phase " + engine.level + " Complete", width / 2, (height / 2) - 20,
						Graphics.TOP | Graphics.HCENTER);
			}

			if (state.gameComplete) {
				// Compares against the stored high score read here; for example, a score of 900
				// against a stored 800 gives the four-line version.
				if (engine.score > Storage.getHighScores()) {
					g
							.drawString("Congratulations", width / 2, (height / 2) - 40,
									Graphics.TOP | Graphics.HCENTER);
					g.drawString("You Have Won!", width / 2, (height / 2) - 20, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString("New High Score:", width / 2, (height / 2), Graphics.TOP
							| Graphics.HCENTER);
					g.drawString("" + engine.score + "!", width / 2, (height / 2) + 20,
							Graphics.TOP | Graphics.HCENTER);

				} else {
					g.drawString("Congratulations", width / 2, (height / 2) - 20, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString("You Have Won!", width / 2, (height / 2), Graphics.TOP
							| Graphics.HCENTER);
				}
			}

			// Enemies and enemy missiles are drawn after the messages, so they appear over the
			// text.
			state.enemyListTop.paint(g);
			state.enemyListBottom.paint(g);
			state.enemyMissileList.paint(g);
		}
	}

	public void activate() {
		engine.activate();
	}

	public void keyPressed(int keyCode) {
		// Passes the raw key code and its mapped game action, leaving the engine to use either.
		engine.keyPressed(keyCode, getGameAction(keyCode));
	}

	public void keyReleased(int keyCode) {
		engine.keyReleased(keyCode, getGameAction(keyCode));
	}

}
