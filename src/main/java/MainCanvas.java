import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and its one game thread: a frame every Constants.frameDelay ms. Keys are only
 * recorded here, and the game thread acts on them, so the game's state has one writer.
 */
public class MainCanvas extends Canvas implements Runnable {

	int blinkTime;
	int overTime;

	public void run() {
		while (true) {
			update();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(Constants.frameDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * synchronized, so that a frame run from outside the game thread, as the tests do, never overlaps
	 * one of the loop's.
	 */
	synchronized void update() {
		// The last key pressed since the previous frame, 0 for none.
		int key = Constants.currentKey;
		Constants.currentKey = 0;
		Hud hud = Constants.hud;
		GameScreen screen = Constants.gameScreen;
		if (Constants.paused) {
			if (key != 0) {
				Constants.paused = false;
				hud.removeLayer(hud.pauseLayer);
			}
		} else if (hud.hasLayer(hud.menuLayer)) {
			if (key != 0) {
				newGame();
			}
		} else if (key == KEY_STAR) {
			pause();
		} else if (Constants.levelDone) {
			if (screen.step == 0) {
				Controls.inputBlocked = true;
				screen.onLoad(Constants.levelIndexGlobal);
			}
			if (Constants.waitingInput && key != 0) {
				Constants.needReload = true;
			}
			Constants.frameTick += screen.runStep(Constants.levelIndexGlobal);
		} else {
			play();
		}
	}

	void newGame() {
		Hud hud = Constants.hud;
		GameScreen screen = Constants.gameScreen;
		screen.resetState(0, true);
		screen.onStart();
		Constants.score = 0;
		Constants.levelIndexGlobal = Constants.startLevel;
		// One past level 2, the last shipped level, so that nextLevel after it returns to the menu.
		Constants.selectedItem = 3;
		Constants.shieldTimer = 1;
		Constants.levelDone = true;
		screen.step = 0;
		Constants.frameTick = 0;
		hud.removeLayer(hud.menuLayer);
		hud.addLayer(hud.gameLayer);
		hud.addLayer(hud.statusLayer);
	}

	/**
	 * One frame of a level in play.
	 */
	void play() {
		GameScreen screen = Constants.gameScreen;
		Constants.currentTicks++;
		screen.tick();
		Constants.controls.update();
		Constants.board.updateAll();
		Constants.scriptLoader.update();
		Constants.camera.update();
		if (Constants.hitFlag == 1) {
			// After a hit the hero blinks for 40 frames, about two seconds, and cannot be hurt,
			// since resolveCollision needs a running shield timer.
			Constants.heroHealth = (byte) ((Constants.heroHealth + 1) % 4);
			if (++blinkTime >= 40) {
				blinkTime = 0;
				Constants.hitFlag = 0;
				Constants.shieldTimer = 1;
			}
		}
		if (Constants.loading && Constants.currentTicks >= Constants.loadingTarget) {
			screen.nextLevel();
		}
		// The game-over text stays for about two seconds before the menu.
		if (Constants.gameOver && ++overTime >= 40) {
			overTime = 0;
			screen.resetGame();
		}
	}

	void pause() {
		Constants.paused = true;
		Constants.hud.addLayer(Constants.hud.pauseLayer);
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		Constants.hud.paint(g);
	}

	protected void hideNotify() {
		pause();
	}

	protected void keyPressed(int keyCode) {
		Constants.currentKey = keyCode;
		Constants.keyState |= 1 << action(keyCode);
	}

	protected void keyReleased(int keyCode) {
		Constants.keyState &= ~(1 << action(keyCode));
	}

	/**
	 * The game action held in Constants.keyState for a key. 2 jumps as up does, on phones that give
	 * the number keys no game action too.
	 */
	int action(int keyCode) {
		return keyCode == KEY_NUM2 ? UP : getGameAction(keyCode);
	}
}
