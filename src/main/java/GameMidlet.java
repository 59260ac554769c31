import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates the engine once, in the order the constructors need each other, and shows its canvas.
 */
public class GameMidlet extends MIDlet {

	MainCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			new Board();
			new Camera();
			new LevelLoader();
			new ScriptLoader();
			new Controls();
			new Hud();
			new TitleScreen();
			// GameScreen needs Constants.board and Constants.levelLoader.
			new GameScreen();
			Constants.gameScreen.resetGame();
			canvas = new MainCanvas();
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
