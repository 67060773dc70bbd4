/*
 * Seven by seven animated enemy sprite whose type sets its health, points and fire speed. hit
 * lowers health. At zero it marks the enemy dead, adds pointsValue times the multiplier to the
 * score passed in, and switches to the dying frames; otherwise it switches to the damaged frames.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpaceEnemy extends Sprite {
	
	public int x;
	public int y;
	public int location;
	public int health;
	public int type;
	public int dead;
	public int pointsValue;
	public int fireSpeed;
	
	static final int enemyWidth = 7;
	static final int enemyHeight = 7;
	static final int[] frameSequence = {0, 1};
	static final int[] lowHealthSequence = {5, 6};
	static final int[] deadSequence = {2, 3, 2, 3, 4, 4};
	
	public SpaceEnemy(SpaceEnemyList enemyList, Image img, int x, int y, int loc, int type) {
		super(img, enemyWidth, enemyHeight);
		this.setPosition(x, y);
		this.type = type;
		this.setFrameSequence(frameSequence);
		// Location 0 keeps the image as drawn; any other value mirrors and rotates it.
		if (loc == 0) {
			this.setTransform(TRANS_NONE);
		} else {
			this.setTransform(TRANS_MIRROR_ROT180);
		}
		
		// Types outside 1 to 3 leave health, points and fire speed at 0.
		switch (type) {
		  case 1:
		    health = 1;
		    pointsValue = 25;
		    fireSpeed = 2;
		    break;
		  case 2:
		  	health = 2;
		  	pointsValue = 50;
		  	fireSpeed = 2;
		  	break;
		  case 3:
		  	health = 2;
		  	pointsValue = 75;
		  	fireSpeed = 3;
		  	break;
		}
	}
	
	public SpaceEnemy(Image img) {
		super(img);
	}

	/**
	 * Returns the updated score. For example, a type 2 enemy hit twice with multiplier 2 returns
	 * the score plus 100.
	 */
	public int hit(int score, int multiplier) {
		health--;
		if (health == 0) {
			dead = 1;
			score += pointsValue * multiplier;
			setFrameSequence(deadSequence);
		} else {
			setFrameSequence(lowHealthSequence);
		}
		return score;
	}
	
	public boolean dead() {
		return true;
	}
	
}
