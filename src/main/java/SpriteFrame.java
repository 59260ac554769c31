import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One frame of an image set in the ImageCache. The object outlives its image, which is dropped and
 * loaded again as levels change.
 */
public class SpriteFrame {

	Image image;

	public void load(String path) {
		// A frame without a file keeps a null image, as resetGame does for the title image.
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
		}
	}
}
