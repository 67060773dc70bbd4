/*
 * A missile sprite that moves vertically by speed each time movement() is called, downward when
 * direction is 1 and upward otherwise.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpaceMissile extends Sprite{

	public int x,y;
	public int direction;
	public int speed;
	public SpaceMissile(Image img,int direction,int speed)   // constructor
	{
		super(img);
		this.direction=direction;
		this.speed=speed;
	}

	public SpaceMissile(Image img)   // constructor
	{
		super(img);
	}
	public void movement() {

		if (direction==1)
			this.move(0,speed);
		else
			this.move(0,- speed);
	}

}
