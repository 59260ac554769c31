/**
 * One record of /sets/objects.ame, filled field by field by Board.loadObjects.
 */
public class UnitType {

	byte group;
	byte imageSet;
	byte firstStep;
	byte stepCount;
	byte speed;
	byte category;
	byte points;
	byte health;
	byte levelMaskLow;
	byte levelMaskHigh;
	byte frameIds[] = new byte[16];
	byte frameOffsetX[] = new byte[16];
	byte frameOffsetY[] = new byte[16];
	byte frameTimes[] = new byte[16];
	byte extraFrames[] = new byte[16];
	byte extraTimes[] = new byte[16];
	byte hitboxEnabled[] = new byte[3];
	byte hitboxOffset[][] = new byte[3][2];
	byte hitboxSize[][] = new byte[3][2];
	Step steps[] = new Step[16];

	public UnitType() {
		// loadObjects writes into the steps, so they must exist before it reads a record.
		for (int i = 0; i < 16; i++) {
			steps[i] = new Step();
		}
	}
}
