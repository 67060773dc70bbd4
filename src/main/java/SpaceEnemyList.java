/*
 * Builds and drives one enemy formation. It is either the top group (location 0) or the bottom
 * group (location 1), which starts 40 pixels above the screen bottom, 50 pixels further right, and
 * steps left first. move slides the group sideways and plays death frames before removing dead
 * enemies. advance steps the group vertically, reset can pull it back, and fire randomly adds
 * missiles to the shared enemy missile list.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpaceEnemyList {
	
	public SpaceEnemy enemy;
	public SpaceEnemy enemyTemp;
	public SpaceMissile missile;
	public MissileList enemyMissileList;
	public SpaceCanvas canvas;
	public Vector list = new Vector();
	public int length;
	public int moveCounter = 4;
	public int count = 0;
	
	private Image enemyImage;
	private int startY = 20;
	private int startX = 50;
	private int height = 0;
	private int enemyGap = 16;
	private Image missileImage;
	private int step = 1;
	private int positiveStep = 1;
	private int negativeStep = -1;
	private int location;
	private int animCount = 0;
	private int deadCount = 0;
	private SpaceEngine engine;

	public SpaceEnemyList(int enemies[], SpaceCanvas canvas, int location, MissileList enemyMissileList) {
		
		try {
			missileImage = Image.createImage("/missile.PNG");
		} catch (Exception e) {
			System.err.println("Problem loading image " + e);
		}
		// fire reads engine.shotCount, so canvas.engine must be set when a list is built.
		engine = canvas.engine;
		this.canvas = canvas;
		length = enemies.length;
		this.location = location;
		height = canvas.height;
		this.enemyMissileList = enemyMissileList;
		if (location == 1) {
			startY = (height - 40);
			startX += 50;
			step = -1;
		}
		int posY = startY;
		int posX = startX;
		
		
		for (int i = 0; i < enemies.length; i++) {
			// Example for the top group: {1,1,0,2} puts type 1 enemies at (50,20) and (66,20),
			// then a type 2 at (50,40).
			switch (enemies[i]) {
			  case 0:
			    // a zero entry starts a new row
			    posY += 20;
			    posX = startX;
			    break;
		      case 1:
			    // generateImage replaces enemyImage, which the SpaceEnemy constructor below reads
			    // for this entry.
			    generateImage("/enemy.PNG");
			    break;
		      case 2:
		        generateImage("/enemy2.PNG");
		        break;
		      case 3:
		    	generateImage("/enemy3.PNG");
		        break;
		    }
			// A nonzero code outside 1 to 3 still adds an enemy, using the last image loaded.
			if (enemies[i] !=0) {
	            enemy = new SpaceEnemy(this, enemyImage, posX, posY, location, enemies[i]);
	            list.addElement(enemy);
	            posX += enemyGap;
	        }
		}
	}
	
	public void generateImage(String imageName) {
		try {
			enemyImage = Image.createImage(imageName);
		} catch (Exception e) {
		  System.err.println("Problem loading image " + e);
		}
	}
	
	public void move() {
		for (int i = 0; i < list.size(); i++) {
			enemy = (SpaceEnemy)list.elementAt(i);
			// animCount rises once per enemy visit, not per pass, so the shared frame step falls
			// on every eleventh visit across the list.
			animCount++;
			if (enemy.dead == 1) {
				// deadCount is one counter for the whole list, shared by every dying enemy. An
				// enemy is removed on the visit after the count reaches 6.
				if (deadCount == 6) {
					// Stepping back lets the next enemy, now at this index, still move this pass.
					list.removeElementAt(i--);
					deadCount = 0;
					continue;
				}
				enemy.nextFrame();
				deadCount++;
			}
			if (animCount > 10) {
				enemy.nextFrame();
				animCount = 0;
			}
					
			// step is shared by the whole group. Any enemy left of 0 turns every later move right,
			// and one whose x plus 8 passes the width turns them left after its own move.
			if (enemy.getX() < 0) {
				step = positiveStep;
				enemy.move(step,0);
			} else if ((enemy.getX() + 8) > canvas.getWidth()) {
				enemy.move(step,0);
				step = negativeStep;
			} else {
				enemy.move(step,0);
			}
		}
	}
	
	public void advance() {
		for (int i = 0; i < list.size(); i++) {
			enemy = (SpaceEnemy)list.elementAt(i);
			if (location == 1) {
				// location is 1 here, so the bottom group rises one pixel while the top group
				// drops one.
				enemy.move(0,-location);
			} else {
				enemy.move(0,1);
			}
		}
	}
	
	public void reset(boolean shift) {
		for (int i = 0; i < list.size(); i++) {
			enemy = (SpaceEnemy)list.elementAt(i);
			
			if (shift) {
				if (location == 0) {
					// shift moves each enemy back 40 pixels (enemyHeight 7 plus 33): up for the
					// top group, down for the bottom group.
					enemy.setPosition(enemy.getX(), enemy.getY() - (SpaceEnemy.enemyHeight + 33));
				} else {
					enemy.setPosition(enemy.getX(), enemy.getY() + (SpaceEnemy.enemyHeight + 33));
				}
			}
		}
	}
	
	public void fire() {
	 
		Random gen = new Random();
		
		// The size check runs once per call, so one call can add several missiles and pass
		// shotCount.
		if (enemyMissileList.missileList.size() < engine.shotCount) {
			for (int i=0; i < list.size(); i++) {
				enemy = (SpaceEnemy)list.elementAt(i);
				int fireSpeed = enemy.fireSpeed;
				// Roughly a 4 in 1000 chance per enemy per call; doubled when under 4 remain.
				int shoot = Math.abs((gen.nextInt() + enemy.type) % 1000);
				if (list.size() < 4) {
					shoot += 4;
					// With fewer than 4 enemies left, missiles fired also move one speed step
					// faster.
					fireSpeed++;
				}
				if (shoot > 995) {
					// 1 - location gives direction 1 for the top group and 0 for the bottom. The
					// missile starts 8 pixels below the enemy's top edge.
					missile = new SpaceMissile(missileImage, 1 - location, fireSpeed);
					missile.setPosition(enemy.getX(), enemy.getY() + 8);
					enemyMissileList.addMissile(missile);
				}
			}
		}
	}
	
	public void paint(Graphics buffer) {
	    for (int i = 0; i < list.size(); i++) {
		    enemy = (SpaceEnemy)list.elementAt(i);
	    	enemy.paint(buffer);
	    }
    }
}
