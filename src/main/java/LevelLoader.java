import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads a level's placed units and its tile image.
 */
public class LevelLoader {

	LevelRenderer renderer;

	public LevelLoader() {
		Constants.levelLoader = this;
	}

	public void reset() {
		renderer = new LevelRenderer();
	}

	/**
	 * Reads /levelN.ame: the tile image's path (UTF), a count (byte), then per unit its type,
	 * variant and param (bytes), x and y (shorts, level pixels) and angle (byte). The first unit
	 * is the hero, type 0.
	 */
	public void load(String name) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
			renderer.tileImage = Image.createImage(in.readUTF());
			for (int count = in.readByte(); count > 0; count--) {
				// Arguments are evaluated left to right, in the record's order.
				Constants.board.spawnFromType(in.readByte(), in.readByte(), in.readByte(), in.readShort(), in.readShort(), in.readByte());
			}
			in.close();
		} catch (Exception e) {
			System.out.println("Error!");
		}
	}
}
