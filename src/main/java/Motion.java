/**
 * A unit's movement: angle and speed from its spawn, and its place in the type's step program.
 */
public class Motion {

	int angle;
	int speed;
	int step;
	int timer;
	int repeats;

	public void reset() {
		angle = 0;
		speed = 0;
		step = 0;
		timer = 0;
		repeats = 0;
	}
}
