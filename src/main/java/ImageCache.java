/**
 * Keeps 16 sprite frames for each image set and loads or frees them per level. loadLevel takes the
 * level's bit from bitMasks and tests it against each loaded type's levelMaskLow for levels 0–6 or
 * levelMaskHigh for levels 7 and up; for example, level 8 tests bit 2 of the high mask. Sets used
 * by matching types are loaded once from the /chars PNGs, and sets no longer used have their
 * images dropped. unload clears every image but keeps the SpriteFrame objects, so
 * Board.loadObjects must run before loadLevel.
 */
public class ImageCache {

	public ImageCache() {
		for (levelIndex = 0; levelIndex < Constants.levelCount; levelIndex++) {
			loaded[levelIndex] = false;
			for (cellIndex = 0; cellIndex < 16; cellIndex++) {
				images[levelIndex][cellIndex] = new SpriteFrame();
			}
		}
	}

	int levelIndex;
	int cellIndex;
	int frameCount;
	int levelMask;
	int matchBits;
	int bitMasks[] = {
			1, 2, 4, 8, 16, 32, 64, 1, 2, 4,
			8, 16, 32, 64
	};
	boolean visible[] = new boolean[Constants.levelCount];
	boolean loaded[] = new boolean[Constants.levelCount];
	SpriteFrame images[][] = new SpriteFrame[Constants.levelCount][16];

	public void unload() {
		for (levelIndex = 0; levelIndex < Constants.levelCount; levelIndex++) {
			loaded[levelIndex] = false;
			for (cellIndex = 0; cellIndex < 16; cellIndex++) {
				images[levelIndex][cellIndex].image = null;
			}
			System.gc();
		}
	}

	public void loadLevel(int levelId) {
		levelMask = bitMasks[levelId];
		for (cellIndex = 0; cellIndex < Constants.levelCount; cellIndex++) {
			visible[cellIndex] = false;
		}
		for (cellIndex = 0; cellIndex < Constants.objectTypeCount; cellIndex++) {
			if (Constants.board.objectTypes[cellIndex] == null) {
				continue;
			}
			if (levelId >= 7) {
				matchBits = Constants.board.objectTypes[cellIndex].levelMaskHigh & levelMask;
			} else {
				matchBits = Constants.board.objectTypes[cellIndex].levelMaskLow & levelMask;
			}
			if (matchBits == levelMask) {
				visible[Constants.board.objectTypes[cellIndex].imageSet] = true;
			}
		}
		for (cellIndex = 0; cellIndex < Constants.levelCount; cellIndex++) {
			if (visible[cellIndex]) {
				if (loaded[cellIndex]) {
					continue;
				}
				for (levelIndex = 0; levelIndex < 16; levelIndex++) {
					images[cellIndex][levelIndex].load("/chars/img" + cellIndex + "a" + levelIndex + ".png");
				}
				loaded[cellIndex] = true;
				continue;
			}
			if (!loaded[cellIndex]) {
				continue;
			}
			for (levelIndex = 0; levelIndex < 16; levelIndex++) {
				images[cellIndex][levelIndex].image = null;
			}
			loaded[cellIndex] = false;
			System.gc();
		}
		System.gc();
	}
}
