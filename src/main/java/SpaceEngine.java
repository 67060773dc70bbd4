/*
 * Runs the game on its own thread, which the constructor starts. Each pass of run() either steers
 * the menu or, once state.gameState is nonzero, moves the ship and its shots, resolves hits and
 * level changes, moves enemies and their shots, waits a frame delay and repaints. Keys arrive
 * through keyPressed and keyReleased and are polled once per frame. Both enemy rows fire into the
 * shared enemyMissileList, so their shots are moved and checked against the ship in one place. The
 * loop tests state.gameState, the canvas's EngineState, while getState copies this engine's fields
 * into an EngineState.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SpaceEngine implements Runnable {

public SpaceCanvas canvas;
/**
 * Last game action pressed, reset to 0 on release; it is polled once per frame, so only one action
 * takes effect at a time.
 */
private int key;
private int counter=2;
private int count=0;
/**
 * Frames left before another upward shot; it is set to 10 on firing and counted down each frame,
 * so shots in one direction are at least 10 frames apart.
 */
private int timeToFireUp=0;
private int timeToFireDown=0;
private int cw, ch ;                  // canvas width & height
public int score=0;
public int lives=3;
public int level=0;
public int shotCount=4;
public int gameState=0;
/**
 * Enemy type of the previous hit; together with multiplier it rewards hitting the same type in a
 * row.
 */
public int lastHit=0;
public int multiplier=1;
private boolean done;
private boolean gameOver=false;
private boolean stop=false;
private boolean phaseComplete=false;
private boolean gameComplete=false;
private boolean pause;
public boolean newHighScore=false;
private Image missileImage;
public SpaceMissile enemyMissile;
public int menuState=0;
public int activateState=1;
public int soundToggle =1;
public int difficulty = 0;

/**
 * One row of 18 values per level, picked by level and handed to both enemy rows; level runs 0 to 3
 * to match the four rows.
 */
public int list1[]={2,1,2,1,1,2,1,2,0,1,1,1,1,1,1,1,1,0};
public int list2[]={2,1,2,1,1,2,1,2,0,1,2,1,2,2,1,2,1,0};
public int list3[]={3,1,2,2,2,2,1,3,0,1,2,1,3,3,1,2,1,0};
public int list4[]={2,3,2,3,3,2,3,2,0,2,2,3,1,1,3,2,2,0};
public int[][]levels={list1,list2,list3,list4};

public SpaceEnemyList enemyListTop;
public SpaceEnemyList enemyListBottom;
public EngineState state;
public SpaceMissile missile;
public MissileList playerMissileList;
public MissileList enemyMissileList;

public Player player;

public SpaceEngine(SpaceCanvas canvas){

	this.canvas= canvas;           // store reference to canvas
	ch= canvas.getHeight();        // get canvas size
	cw= canvas.getWidth();

	playerMissileList = new MissileList(canvas,1);
	enemyMissileList = new MissileList(canvas,1);

	// Both rows are built from the same level row, differing only in the third argument, and both
	// fire into the shared enemyMissileList.
	enemyListTop = new SpaceEnemyList(levels[level],canvas,0,enemyMissileList);
	enemyListBottom = new SpaceEnemyList(levels[level],canvas,1,enemyMissileList);

      // load images
   try { missileImage = Image.createImage("/missile.PNG");
	   }catch(Exception e){System.err.println("Problem loading image "+e);}


	// Laser sound played on each shot when soundToggle is 1; any failure creating or starting it
	// is caught, and the game goes on without sound.
	try{player=Manager.createPlayer(getClass().getResourceAsStream("laser.wav"),"audio/x-wav");}
	catch (Exception e) {}
	state = canvas.state;
	canvas.setEngine(this);
    done= false;        // set flag, not done
    // The thread starts last, once every field the loop reads has been set.
    new Thread( this ).start();  // start engine thread
}

public  void keyPressed( int keyCode, int gameAction){ this.key= gameAction; }   // key down
public  void keyReleased( int keyCode, int gameAction){this.key= 0; }   // key up

public void run(){
while( !done ){
	    if(state.gameState==0)
	    {
	    	menuControl();
	    }
	    else {
				// The loop goes no further while pause is set; setPause(false) lets it continue.
				while(pause)
				{try{wait();}
				 catch (Exception e) {}
				}
				// After game over the ship is parked off screen at (-10,-10) while the enemies
				// keep moving.
				if(!gameOver)
					playerMovements();
				else
					canvas.shipSprite.setPosition(-10, -10);

				checkGameState();
				enemyMovements();
		   // Hard difficulty (1) waits 25 ms per frame and easy waits 60 ms, so hard runs about
		   // 2.4 times faster.
		   try {  if(difficulty==1)
			   	Thread.sleep(25);           // frame delay
			   	else
			   	Thread.sleep(60);
				} catch (InterruptedException ex) { ; }
		   canvas.backSprite.nextFrame();
	  }
   canvas.repaint();
   }
}

void setPause(boolean paused)
{
	if(paused)
		pause = true;
	else
		pause = false;
}

void playerMovements()
{
	int x =canvas.shipSprite.getX();
	int y =canvas.shipSprite.getY();

	// Only one of left, fire up, fire down or right is handled per frame, checked in that order;
	// moves are 2 pixels, clamped to 0..cw.
	if( key == canvas.LEFT ){
		x-= 2;
	  	if(x < 0) x = 0;
	  	canvas.shipSprite.setPosition(x,y);
	}
	else
	{
		if(key == canvas.UP )
		{
					if(timeToFireUp==0)
					{
						if(soundToggle ==1)
							try{player.start();}
							catch (Exception e) {}
						missile= new SpaceMissile(missileImage,0,3);
						missile.setPosition(x+5,y);
						playerMissileList.addMissile(missile);
						// Set to 10 before the countdown below runs, so it reads 9 after this
						// frame and 0 ten frames later, when the next upward shot is allowed.
						timeToFireUp =10;
					}
				}
				else
				{
					if(key == canvas.DOWN)
					{
						if(timeToFireDown==0)
						{
							if(soundToggle ==1)
								try{player.start();}
								catch (Exception e) {}
							// Direction 1 moves the shot downward, and it starts 3 pixels lower
							// than an upward shot.
							missile= new SpaceMissile(missileImage,1,3);
							missile.setPosition(x+5,y+3);
							playerMissileList.addMissile(missile);
							timeToFireDown  =10;
						}
					}
					else
					{
						if(key == canvas.RIGHT )
						{
							{ x+= 2;
		     					if(x > cw) x = cw;
		     					canvas.shipSprite.setPosition(x,y);
							}
						}
					}
		}
	}
	// Cooldowns count down every frame, whatever key is held.
	if(timeToFireUp!=0)timeToFireUp--;
	if(timeToFireDown!=0)timeToFireDown--;
	playerMissileList.move();
}

/**
 * Checks each player shot against each enemy in both rows, then enemy shots against the ship, lets
 * the enemies fire, and advances the level when both rows are empty.
 */
void checkGameState()
{
	int m;

	for(int i=0;i<enemyListTop.list.size();i++)
	{
		SpaceEnemy enemy = (SpaceEnemy)enemyListTop.list.elementAt(i);
		for(int j=0;j<playerMissileList.missileList.size();j++)
		{
			missile = (SpaceMissile)playerMissileList.missileList.elementAt(j);
			// A hit removes the shot and breaks out of the inner loop, so each enemy takes at most
			// one shot per frame.
			if(missile.collidesWith(enemy,false))
			{
				playerMissileList.missileList.removeElementAt(j);
				System.out.println("enemy hit" + enemy.type);
				// Consecutive hits on the same type raise the multiplier: with lastHit starting at
				// 0, hitting types 2, 2, 2 and then 1 gives multipliers 1, 2, 3 and then 1.
				if(lastHit==enemy.type)
					multiplier++;
				else
					multiplier=1;
				lastHit = enemy.type;
				score = enemy.hit(score,multiplier);

				// Once no player shot is left, the upward cooldown is cleared so the player may
				// fire again at once.
				if(playerMissileList.missileList.size()==0)
					timeToFireUp=0;
				break;
			}
			else {
				m=missile.getY();
	    		// Shots above the top edge or within 10 pixels of the bottom edge are dropped.
	    		if(m>ch-10 || m<0)
	    			playerMissileList.missileList.removeElementAt(j);
			}
		}
	}


	for(int i=0;i<enemyListBottom.list.size();i++)
	{
		SpaceEnemy enemy = (SpaceEnemy)enemyListBottom.list.elementAt(i);
		for(int j=0;j<playerMissileList.missileList.size();j++)
		{
			missile = (SpaceMissile)playerMissileList.missileList.elementAt(j);
			if(missile.collidesWith(enemy,false))
			{
				playerMissileList.missileList.removeElementAt(j);

				if(lastHit==enemy.type)
					multiplier++;
				else
					multiplier=1;
				lastHit = enemy.type;
				score = enemy.hit(score,multiplier);

				// As in the top row, but this clears the downward cooldown.
				if(playerMissileList.missileList.size()==0)
					timeToFireDown=0;
				break;
			}
			else {
				m=missile.getY();
	    		if(m>ch-10 || m<0)
	    			playerMissileList.missileList.removeElementAt(j);
			}
		}
	}

	for(int j=0;j<enemyMissileList.missileList.size();j++)
	{
    		enemyMissile = (SpaceMissile)enemyMissileList.missileList.elementAt(j);
    		if(enemyMissile.collidesWith(canvas.shipSprite,false))
    		{
    			enemyMissileList.missileList.removeElementAt(j);
    			canvas.shipSprite.setVisible(false);
    			// Sleeps on the engine thread, freezing the game for a second after the ship is
    			// hit.
    			try{Thread.sleep(1000);}
    			catch (InterruptedException ex) { ; }
    			lives--;
    			// Starting from 3 lives, the fourth hit takes lives to -1 and ends the game;
    			// earlier hits only restart the board.
    			if(lives<0)
    				gameOver();
    			else
    			 gameRestart();
    		}
    		m=enemyMissile.getY();
    		if(m>ch-10 || m<0)
    			enemyMissileList.missileList.removeElementAt(j);
	}
		enemyListTop.fire();
		enemyListBottom.fire();
		if(enemyListTop.list.isEmpty() && enemyListBottom.list.isEmpty())
		{
			// levels has four rows, so level 3 is the last; clearing it sets gameComplete instead
			// of advancing.
			if(level<3)
            {
                    phaseComplete=true;
                    level++;
                    shotCount++;
                    // Both shot lists are emptied before the 5 second pause so no old shot carries
                    // into the new level; phaseComplete stays true during the pause.
                    playerMissileList.missileList.removeAllElements();
                    enemyMissileList.missileList.removeAllElements();
                    try{Thread.sleep(5000);}
                    catch (InterruptedException ex) { ; }
                    // The new rows read the already incremented level.
                    enemyListTop = new SpaceEnemyList(levels[level],canvas,0,enemyMissileList);
                    enemyListBottom = new SpaceEnemyList(levels[level],canvas,1,enemyMissileList);
                    phaseComplete=false;
            }
            else
            {
                    gameComplete=true;
            }
		}
}

void enemyMovements()
{
		enemyListTop.move();
		enemyListBottom.move();
		enemyMissileList.move();
}

/**
 * Clears all shots and shows the ship again near the middle of the canvas, keeping score, lives
 * and level.
 */
void gameRestart(){

	enemyMissileList.missileList.removeAllElements();
	playerMissileList.missileList.removeAllElements();
	canvas.shipSprite.setVisible(true);
	canvas.shipSprite.setPosition(canvas.width/2-5,canvas.height/2);

}

  void gameOver(){
   	  // newHighScore is judged before saving; Storage.setHighScores itself writes only a score
   	  // above the stored one.
   	  if(score>Storage.getHighScores())
   	  {
   		  newHighScore=true;
   	  }
   	  Storage.setHighScores(score);
   	  gameOver=true;
   	  stop=true;
   }

 /**
  * Returns to level 0 with the starting shots, lives, score and multiplier, rebuilding both enemy
  * rows before gameRestart re-centres the ship.
  */
 void reset(){
   	    level=0;
        shotCount=4;
        enemyListTop = new SpaceEnemyList(levels[level],canvas,0,enemyMissileList);
        enemyListBottom = new SpaceEnemyList(levels[level],canvas,1,enemyMissileList);
	  gameOver=false;
	  newHighScore=false;gameComplete=false;
	  multiplier=1;lastHit=0;
	  lives=3;score=0;
	  gameRestart();
   }

 void enemyReset(){
	 enemyListBottom.reset(true);
	 enemyListTop.reset(true);
 }

 /**
  * Arrow keys pick a menu entry: on the main menu (menuState 0) UP selects 1 and DOWN selects 2;
  * on the options menu UP selects 3 and DOWN selects 4, each swapping which highlight sprite is
  * shown.
  */
 void menuControl()
 {
	 if(menuState==0)
	  {
		  if(key==canvas.UP)
		{
			activateState=1;
			canvas.menuSprite.setVisible(true);
			canvas.menu2Sprite.setVisible(false);
		}
		else
			if(key==canvas.DOWN)
			{
				activateState=2;
				canvas.menuSprite.setVisible(false);
				canvas.menu2Sprite.setVisible(true);
			}

	  }
		else
		{
			 if(key==canvas.UP)
			{
					activateState=3;
						canvas.optionSprite.setVisible(true);
						canvas.option2Sprite.setVisible(false);
					}
					else
						if(key==canvas.DOWN)
						{
							activateState=4;
							canvas.optionSprite.setVisible(false);
							canvas.option2Sprite.setVisible(true);
						}
		}
 }

 public void activate()
 {
	 	// Acts on the chosen entry: 1 does nothing here, 2 opens the options menu with entry 3
	 	// preselected, 3 toggles sound and 4 toggles difficulty, each flipping its matching pair
	 	// of sprites.
	 	switch(activateState){
		case 1:

			break;
		case 2:
					menuState=1;
					canvas.menuSprite.setVisible(false);
					canvas.menu2Sprite.setVisible(false);
					canvas.optionSprite.setVisible(true);
					activateState=3;
			break;
		case 3:
			{if(soundToggle==1)
						{
							soundToggle=0;
							canvas.offSprite.setVisible(true);
							canvas.onSprite.setVisible(false);
						}
						else
							{
								soundToggle=1;
								canvas.offSprite.setVisible(false);
								canvas.onSprite.setVisible(true);
							}
					break;
			}
		case 4:
			{if(difficulty==1)
			{
				difficulty=0;
				canvas.easySprite.setVisible(true);
				canvas.hardSprite.setVisible(false);
			}
			else
				{
					difficulty=1;
					canvas.easySprite.setVisible(false);
					canvas.hardSprite.setVisible(true);
				}
			break;
	 }
	 	}
 }

 /**
  * Copies references and current values into es; the int and boolean fields are a snapshot and
  * need another call to stay current.
  */
 public void getState(EngineState es)
 {
 	es.engine = this;
 	es.enemyListTop = this.enemyListTop;
 	es.enemyListBottom = this.enemyListBottom;
 	// enemyMissile is taken from the top row only.
 	es.enemyMissile = this.enemyListTop.missile;
 	es.playerMissileList = this.playerMissileList;
 	es.enemyMissileList = this.enemyMissileList;
 	es.score = this.score;
 	es.lives = this.lives;
 	es.gameState = this.gameState;
 	es.gameOver = this.gameOver;
 	es.phaseComplete = this.phaseComplete;
 	es.gameComplete = this.gameComplete;
 	es.soundToggle = this.soundToggle;
 	es.difficulty = this.difficulty;
 }
}
