import javax.microedition.lcdui.Image;

/**
 * Holds the tile image that the level file names until the level is built.
 */
public class LevelRenderer {

	Image tileImage;

	public void build(Level level, TileRenderer tileRenderer) {
		tileRenderer.level = level;
		tileRenderer.tileImage = tileImage;
	}
}
