/**
 * A level map: width and height in tiles and one tile id per cell, row by row. Id 0 is empty and
 * every other id is solid.
 */
public class Level {

	int width;
	int height;
	byte tiles[];

	/**
	 * px and py are level pixels. Outside the map nothing is solid.
	 */
	public boolean isSolid(int px, int py) {
		if (px < 0 || py < 0 || px >= width * Constants.tileWidth || py >= height * Constants.tileHeight) {
			return false;
		}
		return tiles[py / Constants.tileHeight * width + px / Constants.tileWidth] != 0;
	}
}
