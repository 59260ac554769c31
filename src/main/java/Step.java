/**
 * One 9-byte step of a unit type's program. frame and flags are loaded but nothing reads them.
 */
public class Step {

	byte command;
	byte speed;
	byte duration;
	byte frame;
	byte next;
	byte repeat;
	byte flags;
	byte direction[] = new byte[2];
}
