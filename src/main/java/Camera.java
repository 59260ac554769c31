import java.io.DataInputStream;

/**
 * Holds the current level map and the view. scrollX and scrollY are the view's centre in level
 * pixels times 16, negated, which is what Board.spawnAtGrid subtracts to turn a screen position
 * into a level one.
 */
public class Camera {

	Level level;
	int scrollX;
	int scrollY;
	static TileRenderer tileRenderer;

	public Camera() {
		Constants.camera = this;
		tileRenderer = new TileRenderer();
	}

	/**
	 * Reads /levelN.map: width and height in tiles (unsigned bytes), then width * height tile ids
	 * row by row.
	 */
	public void load(String name) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + name));
			level = new Level();
			level.width = in.readUnsignedByte();
			level.height = in.readUnsignedByte();
			level.tiles = new byte[level.width * level.height];
			in.readFully(level.tiles);
			in.close();
		} catch (Exception e) {
			System.out.println("Error!");
		}
		// LevelLoader has placed the hero already, so the first frame and the spawn script's first
		// entries see the view where the level starts.
		update();
	}

	/**
	 * Centres the view on the hero, but never past the level's edges.
	 */
	public void update() {
		int x = Constants.board.units[0][0].position[0] >> 4;
		int y = Constants.board.units[0][0].position[1] >> 4;
		x = Math.max(Constants.screenWidth / 2, Math.min(x, level.width * Constants.tileWidth - Constants.screenWidth / 2));
		y = Math.max(Constants.screenHeight / 2, Math.min(y, level.height * Constants.tileHeight - Constants.screenHeight / 2));
		scrollX = -x * 16;
		scrollY = -y * 16;
	}
}
