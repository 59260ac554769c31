import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the whole level once into an off-screen image, then paints that image through the camera.
 */
public class TileRenderer {

	Level level;
	Image tileImage;
	Image levelImage;

	/**
	 * Tile n is the n-th cell of the tile image, a row of tileWidth * tileHeight cells.
	 */
	public void prepare() {
		levelImage = Image.createImage(level.width * Constants.tileWidth, level.height * Constants.tileHeight);
		Graphics g = levelImage.getGraphics();
		// A new mutable image is white, and the sky is black like the rest of the screen.
		g.setColor(0);
		g.fillRect(0, 0, levelImage.getWidth(), levelImage.getHeight());
		for (int row = 0; row < level.height; row++) {
			for (int column = 0; column < level.width; column++) {
				int tile = level.tiles[row * level.width + column] & 0xff;
				if (tile != 0) {
					g.drawRegion(tileImage, (tile - 1) * Constants.tileWidth, 0, Constants.tileWidth, Constants.tileHeight, 0, column * Constants.tileWidth, row * Constants.tileHeight, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	public void paint(Graphics g) {
		g.drawImage(levelImage, Constants.camera.scrollX / 16 + Constants.screenWidth / 2, Constants.camera.scrollY / 16 + Constants.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
	}
}
