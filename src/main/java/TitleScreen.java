import javax.microedition.lcdui.Image;

/**
 * Holds the title image that GameScreen.resetGame loads and Hud draws under the menu.
 */
public class TitleScreen {

	Image titleImage;

	public TitleScreen() {
		Constants.titleScreen = this;
	}
}
