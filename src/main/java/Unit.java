import javax.microedition.lcdui.Graphics;

/**
 * One slot of Board.units. state 0 is a free slot, 1 a live unit and 3 an effect that plays its
 * type's extra frames once. position is the unit's centre in level pixels times 16.
 */
public class Unit {

	byte state;
	byte typeId;
	byte health;
	int variant;
	int position[] = new int[2];
	Motion motion = new Motion();
	int frame;
	int frameTime;

	/**
	 * x and y are level pixels. baseAngle, a, b, c and slot have no use that the callers show, so
	 * they are ignored.
	 */
	public void spawn(int x, int y, byte angle, byte baseAngle, byte speed, byte typeId, int variant, int a, byte b, byte c, byte slot) {
		position[0] = x * 16;
		position[1] = y * 16;
		this.typeId = typeId;
		this.variant = variant;
		health = Constants.board.objectTypes[typeId].health;
		state = 1;
		frame = 0;
		frameTime = 0;
		motion.reset();
		motion.angle = angle;
		motion.speed = speed;
		motion.step = Constants.board.objectTypes[typeId].firstStep;
	}

	public void update() {
		UnitType type = Constants.board.objectTypes[typeId];
		byte times[] = state == 3 ? type.extraTimes : type.frameTimes;
		if (++frameTime >= times[frame]) {
			frameTime = 0;
			// A time of 0 or the end of the 16 frames starts the animation again, and ends an
			// effect.
			if (++frame >= 16 || times[frame] == 0) {
				frame = 0;
				if (state == 3) {
					state = 0;
				}
			}
		}
		// The hero is moved by Controls, and an effect stays where its unit stood.
		if (type.group == 0 || state != 1) {
			return;
		}
		if (type.stepCount > 0) {
			Step step = type.steps[motion.step];
			if (motion.timer == 0 && step.command != 0) {
				Constants.board.spawnFromType(step.command, 0, 0, position[0] >> 4, position[1] >> 4, motion.angle);
			}
			position[0] += step.direction[0] * step.speed;
			position[1] += step.direction[1] * step.speed;
			if (++motion.timer >= step.duration) {
				motion.timer = 0;
				if (motion.repeats < step.repeat) {
					motion.repeats++;
				} else {
					motion.repeats = 0;
					motion.step = step.next;
				}
			}
		} else {
			// 128 angle steps make a turn: 0 is up, 32 right, 64 down and 96 left.
			position[0] += (int) (Math.sin(motion.angle * Math.PI / 64) * motion.speed);
			position[1] -= (int) (Math.cos(motion.angle * Math.PI / 64) * motion.speed);
		}
		Level level = Constants.camera.level;
		if (position[0] < 0 || position[1] < 0 || position[0] >> 4 >= level.width * Constants.tileWidth || position[1] >> 4 >= level.height * Constants.tileHeight) {
			state = 0;
		}
	}

	/**
	 * Leaves an effect of this unit's type in group 4, where it is drawn over the hero and meets
	 * nothing. A full group 4 leaves none.
	 */
	public void setAction(int action) {
		Unit effect = Constants.board.findFreeUnit(4, 0);
		if (effect != null) {
			effect.spawn(position[0] >> 4, position[1] >> 4, (byte) 0, (byte) 0, (byte) 0, typeId, variant, 0, (byte) 0, (byte) 0, Constants.board.getLastSlot());
			effect.state = (byte) action;
		}
	}

	public void paint(Graphics g) {
		UnitType type = Constants.board.objectTypes[typeId];
		int screenX = (position[0] + Constants.camera.scrollX) / 16 + Constants.screenWidth / 2;
		int screenY = (position[1] + Constants.camera.scrollY) / 16 + Constants.screenHeight / 2;
		int image = state == 3 ? type.extraFrames[frame] : type.frameIds[frame];
		g.drawImage(Constants.board.imageCache.images[type.imageSet][image].image, screenX + type.frameOffsetX[frame], screenY + type.frameOffsetY[frame], Graphics.HCENTER | Graphics.VCENTER);
		Constants.gameScreen.paintUnit(g, this, screenX, screenY);
	}
}
