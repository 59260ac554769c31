import java.io.DataInputStream;

/**
 * The level's spawn script: units that appear over time at screen positions.
 */
public class ScriptLoader {

	int entries[][] = new int[0][];
	int nextEntry;

	public ScriptLoader() {
		Constants.scriptLoader = this;
	}

	/**
	 * Reads /adderN.ame: a count (byte), then per entry, by tick, the tick (short), type, variant
	 * and param (bytes), x and y (shorts, screen pixels) and angle (byte).
	 */
	public void load(String name) {
		nextEntry = 0;
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
			entries = new int[in.readByte()][];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = new int[] {in.readShort(), in.readByte(), in.readByte(), in.readByte(), in.readShort(), in.readShort(), in.readByte()};
			}
			in.close();
		} catch (Exception e) {
			System.out.println("Error!");
		}
	}

	/**
	 * Places every entry whose tick has come. Type 40 and above are commands, and 40 ends the level.
	 */
	public void update() {
		while (nextEntry < entries.length && entries[nextEntry][0] <= Constants.currentTicks) {
			int entry[] = entries[nextEntry++];
			Constants.board.spawnAtGrid(entry[1], entry[2], entry[3], entry[4], entry[5], entry[6]);
		}
	}
}
