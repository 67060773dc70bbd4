/*
 * MIDlet that shows one SpaceCanvas and drives the engine through on-screen commands, swapping
 * between a menu set (Exit, Select) and a play set (Exit, Pause or Resume). The commands change
 * the engine's gameState, menuState and activateState, which its loop polls.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SpaceGame extends MIDlet implements CommandListener{

	private Display theDisplay = Display.getDisplay(this);
	private SpaceCanvas canvas;
	private MenuCanvas menuCanvas;


	/**
	 * The two Exit commands are told apart by identity: this one leaves a game, while
	 * exitGameCommand leaves a menu or the MIDlet.
	 */
	static final Command exitCommand = new
    Command("Exit", Command.STOP,1);
    static final Command exitGameCommand = new
    Command("Exit", Command.STOP,1);


    static final Command pauseCommand= new
    Command("Pause", Command.SCREEN, 1);
    static final Command resumeCommand= new
    Command("Resume", Command.SCREEN, 1);
    static final Command startCommand= new
    Command("Select", Command.SCREEN, 1);


 protected void startApp()  throws MIDletStateChangeException{

	// startApp runs again when the platform resumes the MIDlet; the game in progress is kept.
	if(canvas==null){
	canvas = new SpaceCanvas();
	canvas.addCommand(exitGameCommand);
	canvas.addCommand(startCommand);
	canvas.setCommandListener(this);
	}
	theDisplay.setCurrent(canvas);
  }

protected void pauseApp() {}
public void destroyApp(boolean unconditional) {

}

public void commandAction( Command cmd, Displayable dis) {
if(cmd==exitCommand)
{
	// Leaving a game saves the score, sets gameState to 0 so the loop returns to the menu, and
	// unpauses so the loop is not held.
	Storage.setHighScores(canvas.state.score);
	canvas.engine.gameState=0;
	canvas.removeCommand(exitCommand);
	canvas.removeCommand(pauseCommand);
	canvas.removeCommand(resumeCommand);
	canvas.setPause(false);
	canvas.addCommand(exitGameCommand);
	canvas.addCommand(startCommand);
}
else if(cmd==pauseCommand)
	{
	canvas.setPause(true);
	canvas.removeCommand(pauseCommand);
	canvas.addCommand(resumeCommand);
	}
else if(cmd==resumeCommand)
{
	canvas.engine.gameState=1;
	canvas.setPause(false);
	canvas.removeCommand(resumeCommand);
	canvas.addCommand(pauseCommand);
	}
else if(cmd==startCommand)
{
	// Select starts a game when entry 1 is chosen; otherwise the canvas handles the chosen entry.
	if(canvas.engine.activateState==1)
	{
		startNewGame();
	}
	else{
		canvas.activate();
	}
}
else
if(cmd==exitGameCommand)
{
	// Exit on the main menu quits; on the options menu it returns to the main menu with entry 1
	// chosen.
	if(canvas.engine.menuState==0)
	{
		destroyApp(false);
		notifyDestroyed();
	}
	else
	{
		canvas.engine.menuState=0;
		canvas.engine.activateState=1;
		canvas.menuSprite.setVisible(true);
	}
}

}

public void startNewGame(){

	canvas.removeCommand(exitGameCommand);
	canvas.removeCommand(startCommand);
	canvas.addCommand(exitCommand);
	canvas.addCommand(pauseCommand);
	canvas.reset();
	canvas.setPause(false);
	// gameState is set last, after the reset and unpause, so play starts on the fresh board.
	canvas.engine.gameState=1;
}

}
