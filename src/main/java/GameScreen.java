/*
 * Drives level loading and the game-side reactions to Board events, and paints the health and
 * lives HUD. The constructor registers the instance in Constants, resets the level loader, loads
 * all object types through Board and reads the text table. After that, runStep is called
 * repeatedly to load a level stage by stage, and nextLevel and resetGame move on to the next level
 * or back to the menu. Board calls onCommand, onAction and removeHero from its spawn and collision
 * code, and reads the static lives count in its pickup check.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {

	public void tick() {
	}
	String texts[] = new String[100];
	int stepCounts[] = new int[6];

	/**
	 * Constants.levelLoader and Constants.board must already exist before construction, since both
	 * are used here before any text is read.
	 */
	public GameScreen() {
		paused = false;
		step = 0;
		Constants.gameScreen = this;
		Constants.levelLoader.reset();
		Constants.board.loadObjects();
		tick();
		Constants.frameTick = 0;
		step = 0;
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = new DataInputStream(getClass().getResourceAsStream("/sets/text.ame"));
			// only the even slots of the text table are filled
			for (int i = 0; i < 100; i += 2) {
				texts[i] = dataInputStream.readUTF();
			}
			dataInputStream.close();
		} catch (Exception e) {
			try {
				dataInputStream.close();
			} catch (Exception closeError) {
			}
		}
	}
	int stateTimer;
	int targetIndex;
	int step = 0;
	Image bannerImage;
	Image hpBarImage;
	Image coinImage;
	Image heartImage;
	Image starImage;
	Image doorImage;
	Image keyImage;
	String tagOne = "1p";
	String tagTwo = "L:";
	int byteCounter;
	int barWidth;
	int lastCode;
	int lastValue;
	static int lives;
	static boolean showExtra;
	boolean paused;

	// performs one loading stage per call
	public int runStep(int levelId) {
		// step only grows between calls, and nextLevel resets it to 0. The values returned for
		// steps 1 to 6 add up to 100 (5 + 40 + 10 + 15 + 25 + 5).
		step++;
		switch (step) {
			case 1:
				Constants.board.clearAllUnits();
				return 5;
			case 2:
				// ImageCache.loadLevel depends on the types that loadObjects read in the
				// constructor.
				Constants.board.imageCache.loadLevel(levelId);
				return 40;
			case 3:
				Constants.levelLoader.load("level" + levelId + ".ame");
				return 10;
			case 4:
				Constants.camera.load("level" + levelId + ".map");
				return 15;
			case 5:
				Constants.scriptLoader.load("adder" + levelId + ".ame");
				return 25;
		}
		if (step <= 5) {
			return 0;
		}
		// From step 6 on, each call waits for Constants.needReload. Once it is set, the tile
		// renderer is built from the camera's level and play resumes with subState 1.
		Constants.waitingInput = true;
		if (Constants.needReload) {
			Constants.needReload = false;
			Constants.waitingInput = false;
			System.gc();
			Constants.levelLoader.renderer.build(Constants.camera.level, Camera.tileRenderer);
			Camera.tileRenderer.prepare();
			resumeInput(levelId);
			Constants.levelDone = false;
			Constants.subState = 1;
			Constants.currentTicks = 0;
			Constants.controls.setDefeated(false);
			setMode(Constants.levelIndexGlobal);
		}
		if (step == 6) {
			return 5;
		}
		return 0;
	}

	/**
	 * Reached through onCommand(0), that is, a Board spawn whose type id equals objectTypeCount;
	 * sets the loading target one tick after currentTicks.
	 */
	public static void markReady() {
		Constants.loading = true;
		Constants.loadingTarget = Constants.currentTicks + 1;
	}

	public void nextLevel() {
		Constants.levelDone = true;
		Constants.frameTick = 0;
		step = 0;
		Constants.levelIndexGlobal++;
		Constants.loading = false;
		// When the level index reaches Constants.selectedItem, the run ends and resetGame returns
		// to the menu.
		if (Constants.levelIndexGlobal == Constants.selectedItem) {
			resetGame();
		}
	}

	public void resetGame() {
		Constants.hud.removeLayer(Constants.hud.gameLayer);
		Constants.hud.removeLayer(Constants.hud.statusLayer);
		Constants.hud.removeLayer(Constants.hud.pauseLayer);
		Constants.hud.addLayer(Constants.hud.menuLayer);
		Constants.levelIndexGlobal = 0;
		Constants.levelDone = false;
		Constants.subState = 0;
		Constants.showMenu = false;
		Constants.showHelp = false;
		Constants.paused = false;
		Constants.hasSave = false;
		Constants.needReload = false;
		System.gc();
		// Unloading drops every image of the cache and keeps the SpriteFrame objects for the next
		// game's load.
		Constants.board.imageCache.unload();
		if (Constants.titleScreen.titleImage == null) {
			try {
				Constants.titleScreen.titleImage = Image.createImage("/title/title.png");
			} catch (IOException e) {
			}
		}
	}

	public void applyColor(Graphics graphics, int colorCode) {
		graphics.setColor(Constants.colorWhite);
	}

	public void paintHud(Graphics graphics) {
		graphics.drawImage(Constants.board.imageCache.images[3][0].image, 2, Constants.screenHeight - 18, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(32768);
		// A health of 4 gives a 32-pixel bar and 3 gives 24; onAction caps health at 4.
		barWidth = Constants.board.units[0][0].health * 32 / 4;
		graphics.fillRect(17, Constants.screenHeight - 14, barWidth, 4);
		barWidth = 0;
		// barWidth is reused here as the loop counter; the lives icons are drawn from right to
		// left, 17 pixels apart.
		while (barWidth < lives) {
			graphics.drawImage(Constants.board.imageCache.images[5][1].image, Constants.screenWidth - 17 - barWidth * 17, Constants.screenHeight - 14, Graphics.TOP | Graphics.LEFT);
			barWidth++;
		}
		if (showExtra) {
			graphics.drawImage(Constants.board.imageCache.images[5][0].image, 52, Constants.screenHeight - 14, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void onMove(int param1, int param2) {
	}

	public void onStart() {
	}

	public void onEvent(int typeId, int side, int slot) {
	}

	public void onCommand(int command) {
		switch (command) {
			case 0:
				markReady();
				break;
		}
	}

	public void resumeInput(int param1) {
		Controls.inputBlocked = false;
	}

	public void resetState(int p1, boolean reset) {
		Controls.facing = 0;
		lives = 0;
		showExtra = false;
		Constants.startLevel = 1;
		Constants.musicOn = false;
	}

	public void removeHero(int killerType) {
		// Board.resolveCollision checks this state after the contact and then calls
		// Controls.setDefeated.
		Constants.board.units[0][0].state = 0;
	}

	public void onAction(int typeId, int variant, int x, int y) {
		// Board skips types 21 and 22 while lives is 0.
		if (typeId == 21) {
			lives--;
		} else if (typeId == 22) {
			lives--;
		} else if (typeId == 4) {
			if (variant == 0) {
				// A health of 4 rises to 5 here and is cut back to 4 by the cap below.
				Constants.board.units[0][0].health++;
			} else if (variant == 2) {
				// spawnUnitAt always uses group 2, relative to the hero's position.
				Constants.board.spawnUnitAt(2, 3, -12, -5, 64, 64);
			} else if (variant == 3) {
				Constants.board.spawnUnitAt(2, 3, -12, -8, 64, 64);
				Constants.board.spawnUnitAt(2, 3, 12, -8, 0, 64);
			} else {
				Constants.score += 3000;
			}

			if (Constants.board.units[0][0].health > 4) {
				Constants.board.units[0][0].health = 4;
			}
		} else if (typeId == 5) {
			lives++;
		} else if (typeId == 6) {
			showExtra = true;
		}
	}

	public void spawnPlayerUnit() {
		// Spawns only while the hero is on the ground and not already firing; the unit starts 16
		// to the side the hero faces.
		if (Controls.jumpState == 0 && Controls.verticalSpeed == 0 && !Controls.firing) {
			if (Controls.facing == 0) {
				Constants.board.spawnUnitAt(1, 2, 16, -6, 32, 96);
			} else {
				Constants.board.spawnUnitAt(1, 2, -16, -6, 96, 96);
			}
		}
	}

	public void paintUnit(Graphics graphics, Unit unit, int screenX, int screenY) {
	}

	public void onLoad(int param1) {
	}

	public void setMode(int param1) {
		Constants.pageIndex = 5;
	}
}
