package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * MainMidlet class is the main class where we create the game canvas and start the game loop.
 * OS calls MIDlet methods as needed.
 * Description of each method is given below.
 * 
 */
public class MainMidlet extends MIDlet {
	
	protected static HuntGame canvas; // The game canvas
	protected boolean started = false; // Set once the game has been started

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{

	}
	
	/*
	 * Exit the game
	 */
	public void quit()
	{
		// If destroyApp throws, notifyDestroyed is skipped and the exception is dropped silently.
		try
		{
			destroyApp(true);
			notifyDestroyed(); // Inform OS that we are quitting
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Initialize the game
	 */
	public void startGame()
	{
		// startApp runs again on every resume, so this guard keeps the existing canvas and game
		// thread instead of creating a second set.
		if (!started)
		{
			canvas = new HuntGame();
			canvas.setupCanvas(this);
			Display.getDisplay(this).setCurrent(canvas); 
			canvas.gameThread= new Thread(canvas);  // Create the game loop Thread
			
			try
			{
				
				canvas.gameThread.start(); // Start the game loop thread						 
			}
			catch (Exception e)
			{

			}

			canvas.initialize(); // Initialize the game canvas	
			started = true;
		}
	}
	
	/**
	 * Pause the game
	 * 
	 */
	protected void pauseApp()
	{
		// Only the hidden flag changes here; the game thread keeps running.
		canvas.hidden = true;
		notifyPaused(); // Pause the application
	}
	
	/**
	 * Start the game
	 */
	
	protected void startApp() throws MIDletStateChangeException
	{
		startGame();
		canvas.hidden = false; // Start the game canvas
	}
	
}
