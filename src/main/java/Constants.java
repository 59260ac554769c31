/*
 * Holds the game's global settings and shared mutable state as static fields, reachable from every
 * class without passing objects around. Board and GameScreen store themselves here in their
 * constructors, and the other classes read those references from here. Several sizes here fix
 * array dimensions elsewhere: slotsPerGroup sets the length of Board's unit groups, and
 * objectTypeCount and levelCount size the type table and the image cache. The static block then
 * assigns most fields again with their initializer values and gives a start value to several
 * fields that have no initializer, such as levelIndexGlobal.
 */
import javax.microedition.lcdui.Font;

class Constants {

	static boolean isDemo = false;
	static final byte NO_TARGET = 0;
	static final byte NO_TARGET_INVALID = -1;
	static int screenWidth = 128;
	static int screenHeight = 128;
	static int frameCounter = 0;
	static int timer = 0;
	static byte tileWidth = 16;
	static byte tileHeight = 16;
	/**
	 * Board treats type ids from this count on as commands.
	 */
	static byte objectTypeCount = 40;
	static byte levelCount = 40;
	static byte entityLimit = 40;
	/**
	 * Length of each Board unit group; the spawn methods do nothing when all 11 slots of a group
	 * are active.
	 */
	static byte slotsPerGroup = 11;
	/**
	 * Bytes per object record read by Board.loadObjects: 16 * 9 + 16 * 6 + 25 = 265. Static
	 * initializers run in source order, so tileWidth and tileHeight are already 16 when this value
	 * is computed.
	 */
	static int dataSize = tileWidth * 9 + tileHeight * 6 + 25;
	static byte shotDelay = 10;
	static byte pressedKey = 0;
	static int keyState = 0;
	static int scoreBuffer[] = {
			0, 0, 0, 0
	};
	static int currentKey = 0;
	static byte levelSelect = 0;
	static byte selectedItem = 0;
	static byte fadeStep = 20;
	static long frameDelay = 50L;
	static byte menuIndex = 0;
	static byte saveSlot = 0;
	static byte cursorX = 0;
	static boolean soundOn = false;
	static int seedValue = 0;
	static int lastEvent = 0;
	static int touchPos[] = new int[2];
	/**
	 * While true, Board.resolveCollision stops processing the hero contacts that a nonzero
	 * shieldTimer would otherwise allow.
	 */
	static boolean gameOver = false;
	static byte menuPage = 0;
	static byte difficulty = 0;
	/**
	 * A nonzero value lets the hero collide with groups other than 5 and makes Board.paintAll draw
	 * the hero; any hit on the hero sets it back to 0.
	 */
	static byte shieldTimer = 0;
	/**
	 * Board.paintAll draws the hero while shieldTimer is 0 only if this value is below 2.
	 */
	static byte heroHealth = 0;
	static byte digitBase = 48;
	static byte phaseIdle = 0;
	static byte sideLeft = 1;
	static byte sideRight = 2;
	static byte sideNeutral = 1;
	static byte tileEmpty = 2;
	static byte tileNone = 0;
	static byte hitFlag = 0;
	static int score = 0;
	static byte startLevel = 3;
	static byte pauseFlag = 0;
	static byte direction = 0;
	static byte animFrame = 0;
	static byte pageIndex = 0;
	static byte tickCount = 0;
	static final byte KIND_NONE = 0;
	static final byte KIND_PLAYER = 1;
	static final byte KIND_ENEMY = 2;
	static byte subState;
	static byte levelIndexGlobal;
	static boolean loading;
	static int loadingTarget;
	static int currentTicks;
	static int highScore;
	static int playerX;
	static boolean pausedFlag;
	static boolean musicOn;
	static boolean vibrate;
	static boolean sfxOn;
	static int bonus;
	static Font smallFont;
	static Font largeFont;
	static int cameraX;
	static int cameraY;
	static int scrollSpeed;
	static boolean paused;
	static boolean hasSave;
	static boolean showHelp;
	static boolean showMenu;
	static boolean needReload;
	static boolean exitRequested;
	static boolean dirty;
	static GameScreen gameScreen;
	static Camera camera;
	static Board board;
	static LevelLoader levelLoader;
	static AudioManager audio;
	static Controls controls;
	static ScriptLoader scriptLoader;
	static Hud hud;
	static TitleScreen titleScreen;
	static int colorRed;
	static int colorGreen;
	static int colorYellow;
	static int colorBlue;
	static int colorWhite;
	static int colorGray;
	static int colorMaroon;
	static int colorDimRed;
	static int colorDimGreen;
	static int menuCursor;
	static int menuOffset;
	static final byte MODE_TITLE = 0;
	static final byte MODE_PLAY = 1;
	static final byte MODE_PAUSE = 2;
	static final byte MODE_OVER = 3;
	static boolean levelDone;
	static boolean waitingInput;
	static int frameTick;

	static {
		screenWidth = 128;
		screenHeight = 128;
		frameCounter = 0;
		timer = 0;
		tileWidth = 16;
		tileHeight = 16;
		objectTypeCount = 40;
		levelCount = 40;
		entityLimit = 40;
		slotsPerGroup = 11;
		dataSize = tileWidth * 9 + tileHeight * 6 + 25;
		shotDelay = 10;
		pressedKey = 0;
		keyState = 0;
		currentKey = 0;
		levelSelect = 0;
		selectedItem = 0;
		fadeStep = 20;
		frameDelay = 50L;
		menuIndex = 0;
		saveSlot = 0;
		cursorX = 0;
		soundOn = false;
		seedValue = 0;
		lastEvent = 0;
		gameOver = false;
		menuPage = 0;
		difficulty = 0;
		shieldTimer = 0;
		heroHealth = 0;
		digitBase = 48;
		phaseIdle = 0;
		sideLeft = 1;
		sideRight = 2;
		sideNeutral = 1;
		tileEmpty = 2;
		tileNone = 0;
		hitFlag = 0;
		score = 0;
		startLevel = 3;
		pauseFlag = 0;
		direction = 0;
		animFrame = 0;
		pageIndex = 0;
		tickCount = 0;
		subState = 0;
		// Only this block gives levelIndexGlobal a start value; GameScreen.nextLevel raises it and
		// resetGame sets it back to 0.
		levelIndexGlobal = 3;
		loading = false;
		loadingTarget = 0;
		currentTicks = 0;
		highScore = 0;
		playerX = 0;
		pausedFlag = false;
		musicOn = false;
		vibrate = false;
		sfxOn = true;
		bonus = 0;
		cameraX = 0;
		cameraY = 0;
		scrollSpeed = 0;
		paused = false;
		hasSave = false;
		showHelp = false;
		showMenu = false;
		needReload = false;
		exitRequested = false;
		dirty = false;
		colorRed = 0xff0000;
		// In the 0xRRGGBB form of the hex colours, 65280 is 0x00FF00 and 6579300 is 0x646464.
		colorGreen = 65280;
		colorYellow = 0xffff00;
		colorBlue = 255;
		colorWhite = 0xffffff;
		colorGray = 6579300;
		colorMaroon = 0x400000;
		colorDimRed = 0x300000;
		colorDimGreen = 0x1e0000;
		menuCursor = 0;
		menuOffset = 0;
		levelDone = false;
		waitingInput = false;
		frameTick = 0;
	}

}
