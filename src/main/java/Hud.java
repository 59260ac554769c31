/*
 * Keeps the shown screen layers as bits of one int and paints them after MainCanvas.paint has
 * cleared the screen to black. The game layer shows either the loading panel, while
 * Constants.levelDone is set, or the level, its units, the game-over text and the status layer;
 * the menu and pause layers then draw over that.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The screen's layers. Each is a bit of shown, added and removed by id.
 */
public class Hud {

	/**
	 * Each layer is its own power of two, so any mix of them can be held in shown and tested
	 * apart.
	 */
	int gameLayer = 1;
	int statusLayer = 2;
	int pauseLayer = 4;
	int menuLayer = 8;
	int shown;

	public Hud() {
		Constants.hud = this;
	}

	public void addLayer(int layer) {
		shown |= layer;
	}

	public void removeLayer(int layer) {
		shown &= ~layer;
	}

	public boolean hasLayer(int layer) {
		return (shown & layer) != 0;
	}

	/**
	 * The texts are GameScreen.texts 0 (menu prompt), 2 (loading), 4 (press a key), 6 (paused) and
	 * 8 (game over).
	 */
	public void paint(Graphics g) {
		GameScreen screen = Constants.gameScreen;
		int middle = Constants.screenWidth / 2;
		screen.applyColor(g, 0);
		if (hasLayer(gameLayer) && Constants.levelDone) {
			g.drawString(screen.texts[2], middle, 40, Graphics.TOP | Graphics.HCENTER);
			// The progress count runs from 0 to 100.
			g.drawRect(14, 60, 100, 6);
			// newGame sets frameTick to 0, and each loading frame adds runStep's result, so the
			// bar fills its frame from the left.
			g.fillRect(14, 60, Constants.frameTick, 6);
			if (Constants.waitingInput) {
				g.drawString(screen.texts[4], middle, 80, Graphics.TOP | Graphics.HCENTER);
			}
		} else if (hasLayer(gameLayer)) {
			Camera.tileRenderer.paint(g);
			Constants.board.paintAll(g);
			if (Constants.gameOver) {
				g.drawString(screen.texts[8], middle, 50, Graphics.TOP | Graphics.HCENTER);
			}
			if (hasLayer(statusLayer)) {
				screen.paintHud(g);
			}
		}
		if (hasLayer(menuLayer)) {
			if (Constants.titleScreen.titleImage != null) {
				g.drawImage(Constants.titleScreen.titleImage, middle, 10, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawString(screen.texts[0], middle, 80, Graphics.TOP | Graphics.HCENTER);
			g.drawString(String.valueOf(Constants.score), middle, 100, Graphics.TOP | Graphics.HCENTER);
		}
		if (hasLayer(pauseLayer)) {
			screen.applyColor(g, 0);
			g.drawString(screen.texts[6], middle, 50, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
