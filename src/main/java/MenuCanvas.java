/*
 * Draws a title menu with two overlapping option images and the stored high score, driven by a
 * thread that the constructor starts. Key presses store the game action in key. Each loop pass
 * calls control, which shows the first option image on UP and the second on DOWN, then asks for a
 * repaint. stop sets pause so the loop stays in its pause branch, and start clears it and reloads
 * the high score from Storage.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuCanvas extends Canvas implements Runnable {

	public boolean done = false;
	public boolean pause = false;
	private Sprite titleSprite;
	private Sprite menuSprite;
	private Sprite menu2Sprite;
	Thread runner;
	public int width;
	public int height;
	public int key;
	public int highScore;

	public MenuCanvas() {

		width = this.getWidth();
		height = this.getHeight();
		highScore=Storage.getHighScores();
		Image titleImage = null;
		Image menuImage = null;
		Image menu2Image = null;

		try {
			titleImage = Image.createImage("/title.PNG");
			menuImage = Image.createImage("/title1.PNG");
			menu2Image = Image.createImage("/title2.PNG");

			titleSprite = new Sprite(titleImage);
			menuSprite = new Sprite(menuImage);
			menu2Sprite = new Sprite(menu2Image);

			// Positions are offsets from the screen centre, and both option images share one spot,
			// so paint order decides which shows.
			titleSprite.setPosition((width / 2) - 70, (height / 2) - 85);
			menu2Sprite.setPosition((width / 2) - 60, (height / 2) + 10);
			menuSprite.setPosition((width / 2) - 60, (height / 2) + 10);

		} catch (Exception e) {
			System.err.println("Problem loading images " + e);
		}

		// The thread starts once the sprites are assigned, so its first repaint can draw them.
		runner = new Thread(this);
		runner.start();
	}

	public void run() {
		while (!done) {
			while (pause) {
				try {
					wait();
				} catch (Exception e) {
				}
			}

			control();
			this.repaint();
		}
	}

	public void paint(Graphics g) {

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, width, height);
		g.setColor(255, 255, 255);
		titleSprite.paint(g);
		menu2Sprite.paint(g);
		// menuSprite is painted last, so while both are visible, as before any key, it covers
		// menu2Sprite.
		menuSprite.paint(g);
		g.drawString("High Score: " + highScore, width / 2 - 35, height - 20, Graphics.TOP
				| Graphics.LEFT);

	}

	public void keyPressed(int keyCode) {
		key = this.getGameAction(keyCode);
	}

	public void keyReleased(int keyCode) {
		// key returns to 0 on release, and control ignores 0, so the last chosen image stays
		// shown.
		key = 0;
	}

	public void stop() {
		pause = true;
	}

	public void start() {
		pause = false;
		highScore=Storage.getHighScores();
	}

	void control() {
		if (key == Canvas.UP) {
			menuSprite.setVisible(true);
			menu2Sprite.setVisible(false);

		} else if (key == Canvas.DOWN) {
			menuSprite.setVisible(false);
			menu2Sprite.setVisible(true);

		}
	}

}
