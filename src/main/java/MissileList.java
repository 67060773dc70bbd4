/*
 * Keeps missiles in a Vector in the order they were added. move calls movement on each missile and
 * paint draws each one to the given Graphics, reusing the missile field as the loop variable.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MissileList {
  
   private int direction;
   public SpaceCanvas canvas;
   public Vector missileList = new Vector();
   public SpaceMissile missile;
   
   public MissileList(SpaceCanvas canvas, int direction) {
	   this.canvas = canvas;
   }
   
   public void addMissile(SpaceMissile missile) {
       missileList.addElement(missile);
   }
   
   public void move() {
       for (int i = 0; i < missileList.size(); i++) {
           missile = (SpaceMissile)missileList.elementAt(i);
           missile.movement();
       }
   }
   
   public void paint(Graphics buffer) {
       for (int i = 0; i < missileList.size(); i++) {
           missile = (SpaceMissile)missileList.elementAt(i);
           missile.paint(buffer);
       }
   }
   
}
