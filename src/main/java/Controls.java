import javax.microedition.lcdui.Canvas;

/**
 * Moves the hero from the held game actions in Constants.keyState, one bit per
 * Canvas game action.
 */
public class Controls {

	static boolean inputBlocked;
	static boolean firing;
	/**
	 * Board sets this while the hero rides a lift (type 23), and update clears it each frame.
	 */
	static boolean onLift;
	/**
	 * 0 faces right and 1 left, as GameScreen.spawnPlayerUnit reads it.
	 */
	static int facing;
	/**
	 * 1 while a jump rises.
	 */
	static int jumpState;
	/**
	 * Level pixels per frame, negative upwards.
	 */
	static int verticalSpeed;

	public Controls() {
		Constants.controls = this;
	}

	public void update() {
		Unit hero = Constants.board.units[0][0];
		boolean riding = onLift;
		onLift = false;
		if (inputBlocked || hero.state == 0) {
			return;
		}
		int x = hero.position[0] >> 4;
		int y = hero.position[1] >> 4;
		if (held(Canvas.LEFT)) {
			facing = 1;
			if (!hits(x - 2, y)) {
				x -= 2;
			}
		} else if (held(Canvas.RIGHT)) {
			facing = 0;
			if (!hits(x + 2, y)) {
				x += 2;
			}
		}
		if (held(Canvas.UP) && jumpState == 0 && verticalSpeed == 0) {
			jumpState = 1;
			verticalSpeed = -9;
		}
		if (!riding || jumpState != 0) {
			if (verticalSpeed < 8) {
				verticalSpeed++;
			}
			if (verticalSpeed >= 0) {
				jumpState = 0;
			}
			if (hits(x, y + verticalSpeed)) {
				// Move as far as the tile, then stop: a landing ends the fall, a ceiling ends the rise.
				while (!hits(x, y + (verticalSpeed > 0 ? 1 : -1))) {
					y += verticalSpeed > 0 ? 1 : -1;
				}
				verticalSpeed = 0;
			} else {
				y += verticalSpeed;
			}
		}
		hero.position[0] = x << 4;
		hero.position[1] = y << 4;
		if (held(Canvas.FIRE)) {
			Constants.gameScreen.spawnPlayerUnit();
			firing = true;
		} else {
			firing = false;
		}
		// Falling out of the bottom of the level is defeat.
		if (y - 8 > Constants.camera.level.height * Constants.tileHeight) {
			Constants.gameScreen.removeHero(0);
			setDefeated(true);
		}
		Constants.gameScreen.onMove(x, y);
	}

	boolean held(int gameAction) {
		return (Constants.keyState & 1 << gameAction) != 0;
	}

	/**
	 * Tests the hero's 12 by 16 pixel box centred on x, y against the solid tiles.
	 */
	boolean hits(int x, int y) {
		Level level = Constants.camera.level;
		return level.isSolid(x - 6, y - 8) || level.isSolid(x + 5, y - 8) || level.isSolid(x - 6, y + 7) || level.isSolid(x + 5, y + 7);
	}

	public void setDefeated(boolean defeated) {
		Constants.gameOver = defeated;
	}
}
