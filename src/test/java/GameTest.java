/*
 * Drives the real game frame by frame in MicroEmulator and checks the static state in Constants,
 * Controls and GameScreen. startGame boots the MIDlet once, so all tests share one game and first
 * put it in a known place, mostly through startLevel or emptyLevel. Helpers place units as the
 * level files do, press a key for one frame or hold game actions, and count or find units in
 * Board's groups.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real game in MicroEmulator's headless mode. Each test holds the canvas, so the game
 * thread waits while the test runs frames through MainCanvas.update itself.
 */
public class GameTest {

	static MainCanvas canvas;

	@Rule
	public TestRule holdCanvas = (base, description) -> new Statement() {
		public void evaluate() throws Throwable {
			// The monitor is reentrant, so the test thread's own canvas.update calls still enter
			// while the game thread's loop waits on it.
			synchronized (canvas) {
				base.evaluate();
			}
		}
	};

	@BeforeClass
	public static void startGame() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
		// Polls every 20 ms, at most 500 times or about ten seconds, until startApp has made the
		// canvas the current screen.
		for (int i = 0; i < 500 && !(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas); i++) {
			Thread.sleep(20);
		}
		canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			canvas.update();
		}
	}

	static void key(int keyCode) {
		// Press, one frame, release: MainCanvas.update sees the key in currentKey exactly once,
		// and the held bit in keyState is gone afterwards.
		canvas.keyPressed(keyCode);
		canvas.update();
		canvas.keyReleased(keyCode);
	}

	/**
	 * From the menu to level 1 in play, as a player gets there.
	 */
	static void startLevel() {
		Constants.gameScreen.resetGame();
		// The first key leaves the menu for the loading panel, six frames bring frameTick to 100
		// and set waitingInput, and the second key sets needReload so level 1 starts.
		key(Canvas.KEY_NUM0);
		frames(6);
		key(Canvas.KEY_NUM0);
	}

	/**
	 * Places a unit as the level files do and returns it.
	 */
	static Unit put(int type, int variant, int x, int y, int angle) {
		Constants.board.spawnFromType(type, variant, 0, x, y, angle);
		// Board.slotIndex is read straight after the spawn, as the slot the unit took in its
		// type's group.
		return Constants.board.units[Constants.board.objectTypes[type].group][Constants.board.slotIndex];
	}

	static Unit hero() {
		return Constants.board.units[0][0];
	}

	/**
	 * Places a unit on the standing hero of emptyLevel and runs the frame in which they meet.
	 */
	static Unit touchHero(int type, int variant) {
		Unit unit = put(type, variant, 40, 152, 0);
		frames(1);
		return unit;
	}

	/**
	 * Counts the live units of a type in a group.
	 */
	static int count(int group, int type) {
		int count = 0;
		for (int slot = 0; slot < Constants.slotsPerGroup; slot++) {
			Unit unit = Constants.board.units[group][slot];
			count += unit != null && unit.state != 0 && unit.typeId == type ? 1 : 0;
		}
		return count;
	}

	/**
	 * Level 1 with only the hero, standing on the ground at x 40.
	 */
	static void emptyLevel() {
		startLevel();
		Constants.board.clearAllUnits();
		put(0, 0, 40, 152, 0);
		frames(1);
	}

	/**
	 * The live unit of a type in the highest slot of a group.
	 */
	static Unit find(int group, int type) {
		Unit found = null;
		for (int slot = 0; slot < Constants.slotsPerGroup; slot++) {
			Unit unit = Constants.board.units[group][slot];
			found = unit != null && unit.state != 0 && unit.typeId == type ? unit : found;
		}
		return found;
	}

	static void hold(int gameAction, int count) {
		// Replaces every held bit and leaves currentKey alone, so the actions reach Controls
		// without MainCanvas.update's menu, pause or reload handling.
		Constants.keyState = 1 << gameAction;
		frames(count);
		Constants.keyState = 0;
	}

	@Test
	public void titleStartsLevelThatPausesAndResumes() {
		Constants.gameScreen.resetGame();
		frames(1);
		assertTrue(Constants.hud.hasLayer(Constants.hud.menuLayer));
		assertNotNull(Constants.titleScreen.titleImage);
		key(Canvas.KEY_NUM0);
		assertTrue(Constants.levelDone);
		frames(6);
		assertEquals(100, Constants.frameTick);
		assertTrue(Constants.waitingInput && Controls.inputBlocked);
		key(Canvas.KEY_NUM0);
		assertFalse(Constants.levelDone || Controls.inputBlocked);
		assertEquals(1, Constants.levelIndexGlobal);
		assertEquals(40 * 16, hero().position[0]);
		assertEquals(152 * 16, hero().position[1]);
		assertNotNull(Camera.tileRenderer.levelImage);
		assertTrue(Constants.hud.hasLayer(Constants.hud.gameLayer) && Constants.hud.hasLayer(Constants.hud.statusLayer));
		// Star pauses in its own frame, and frames without a key leave play stopped, so
		// currentTicks stays 0.
		key(Canvas.KEY_STAR);
		frames(3);
		assertTrue(Constants.paused && Constants.hud.hasLayer(Constants.hud.pauseLayer));
		assertEquals(0, Constants.currentTicks);
		// The key's frame only resumes; the following frame is the first to run play, which brings
		// currentTicks to 1.
		key(Canvas.KEY_NUM1);
		frames(1);
		assertFalse(Constants.paused || Constants.hud.hasLayer(Constants.hud.pauseLayer));
		assertEquals(1, Constants.currentTicks);
	}

	@Test
	public void firesOneShotFacingWhileStandingThatFliesOutOfTheLevel() {
		emptyLevel();
		hold(Canvas.FIRE, 3);
		assertEquals(1, count(2, 1));
		assertTrue(find(2, 1).position[0] > hero().position[0]);
		// One frame walking left sets facing to 1, so the next shot appears left of the hero.
		hold(Canvas.LEFT, 1);
		hold(Canvas.FIRE, 1);
		assertEquals(2, count(2, 1));
		assertTrue(find(2, 1).position[0] < hero().position[0]);
		// Up starts a jump, and firing while in the air adds no shot.
		hold(Canvas.UP, 1);
		hold(Canvas.FIRE, 1);
		assertEquals(2, count(2, 1));
		// Unit.update frees a unit once its centre leaves the level, so after 120 frames both
		// shots are gone.
		frames(120);
		assertEquals(0, count(2, 1));
	}

	@Test
	public void shotsKillAnEnemyForItsPointsAndLeaveAnEffect() {
		emptyLevel();
		Unit enemy = put(3, 0, 100, 152, 96);
		int score = Constants.score;
		// A shot takes one health, and the score only changes on the kill, by type 3's 100 points,
		// when setAction leaves a state 3 effect in group 4.
		hold(Canvas.FIRE, 1);
		frames(12);
		assertEquals(1, enemy.health);
		assertEquals(score, Constants.score);
		hold(Canvas.FIRE, 1);
		frames(8);
		assertEquals(0, enemy.state);
		assertEquals(score + 100, Constants.score);
		assertEquals(3, find(4, 3).state);
	}

	@Test
	public void enemyShotHurtsTheHeroWhoBlinksUntouchable() {
		emptyLevel();
		touchHero(8, 0);
		assertEquals(3, hero().health);
		assertEquals(1, Constants.hitFlag);
		// The second touch during the blink takes no health.
		touchHero(8, 0);
		assertEquals(3, hero().health);
		frames(40);
		assertEquals(0, Constants.hitFlag);
		assertEquals(1, Constants.shieldTimer);
	}

	@Test
	public void pickupsDoWhatOnActionSays() {
		emptyLevel();
		touchHero(4, 0);
		assertEquals(4, hero().health);
		hero().health = 2;
		touchHero(4, 0);
		assertEquals(3, hero().health);
		touchHero(4, 2);
		assertEquals(1, count(2, 2));
		touchHero(4, 3);
		assertEquals(3, count(2, 2));
		int score = Constants.score;
		touchHero(4, 1);
		assertEquals(score + 3000, Constants.score);
		touchHero(6, 0);
		assertTrue(GameScreen.showExtra);
		Unit door = touchHero(21, 0);
		assertEquals(1, door.state);
		touchHero(5, 0);
		assertEquals(1, GameScreen.lives);
		frames(1);
		assertEquals(0, door.state);
		assertEquals(0, GameScreen.lives);
	}

	@Test
	public void heroRidesTheLiftUpAndDown() {
		emptyLevel();
		// The hero drops from y 120 onto the lift, which type 23's first step moves up 16 a frame,
		// one level pixel.
		Unit lift = put(23, 0, 80, 152, 0);
		hero().position[0] = 80 * 16;
		hero().position[1] = 120 * 16;
		frames(40);
		// 288 is 18 level pixels times 16, the height the hero keeps above the lift's centre, with
		// one pixel of leeway.
		assertEquals(lift.position[1] - 288, hero().position[1], 16);
		assertTrue(hero().position[1] < 100 * 16);
		frames(70);
		assertEquals(lift.position[1] - 288, hero().position[1], 16);
		assertTrue(hero().position[1] > 110 * 16);
	}

	@Test
	public void objectRecordsReadBack() {
		UnitType lift = Constants.board.objectTypes[23];
		assertEquals(5, lift.group);
		assertEquals(2, lift.stepCount);
		assertEquals(-1, lift.steps[0].direction[1]);
		assertEquals(16, lift.steps[0].speed);
		assertEquals(1, lift.steps[0].next);
		assertEquals(12, lift.hitboxSize[0][1]);
		assertEquals(100, Constants.board.objectTypes[3].points);
		assertEquals(10, Constants.board.objectTypes[0].extraTimes[0]);
		assertNull(Constants.board.objectTypes[9]);
	}

	@Test
	public void scriptPlacesUnitsAtTheirTicksOnScreen() {
		startLevel();
		frames(59);
		// Script x and y are screen pixels that spawnAtGrid turns into level pixels through the
		// camera's scroll, so these values hold for the view at those ticks.
		assertEquals(300 * 16, find(1, 3).position[0], 32 * 16);
		frames(1);
		assertEquals(120 * 16, find(1, 3).position[0]);
		assertEquals(152 * 16, find(1, 3).position[1]);
	}

	@Test
	public void commandFortyEndsTheLevelAndTheLastReturnsToTheMenu() {
		startLevel();
		Constants.board.spawnAtGrid(40, 0, 0, 0, 0, 0);
		frames(1);
		assertTrue(Constants.levelDone);
		assertEquals(2, Constants.levelIndexGlobal);
		frames(6);
		key(Canvas.KEY_NUM0);
		assertEquals(30, Constants.camera.level.width);
		Constants.board.spawnAtGrid(40, 0, 0, 0, 0, 0);
		frames(1);
		assertTrue(Constants.hud.hasLayer(Constants.hud.menuLayer));
	}

	@Test
	public void wallStopsWalkingAndJumpLandsOnTheGround() {
		emptyLevel();
		// Walking moves 2 pixels a frame, so 20 frames would reach x 0, but a wall stops the hero
		// at 22.
		hold(Canvas.LEFT, 20);
		assertEquals(1, Controls.facing);
		assertEquals(22 * 16, hero().position[0]);
		// The jump sets speed -9 and gravity adds 1 in the same frame, so y drops by 8 to 144.
		hold(Canvas.UP, 1);
		assertEquals(1, Controls.jumpState);
		assertTrue(hero().position[1] < 152 * 16);
		frames(30);
		assertEquals(152 * 16, hero().position[1]);
		assertEquals(0, Controls.jumpState + Controls.verticalSpeed);
	}

	@Test
	public void lastHealthOrThePitIsDefeatThenTheMenu() {
		emptyLevel();
		hero().health = 1;
		touchHero(8, 0);
		assertTrue(Constants.gameOver);
		emptyLevel();
		assertFalse(Constants.gameOver);
		// From x 368 the hero falls out of the bottom within 20 frames, which removes him.
		hero().position[0] = 368 * 16;
		frames(20);
		assertTrue(Constants.gameOver);
		assertEquals(0, hero().state);
		// The game-over wait counts 40 frames from the first defeated one, so the menu is back by
		// now.
		frames(40);
		assertTrue(Constants.hud.hasLayer(Constants.hud.menuLayer));
	}

	@Test
	public void secondGameLoadsItsImagesAgain() {
		startLevel();
		Constants.gameScreen.resetGame();
		assertNull(Constants.board.imageCache.images[0][0].image);
		startLevel();
		assertNotNull(Constants.board.imageCache.images[0][0].image);
		// Level 7 is bit 0 of the high mask.
		Constants.board.objectTypes[3].levelMaskHigh = 1;
		Constants.board.imageCache.loadLevel(7);
		assertTrue(Constants.board.imageCache.loaded[2]);
		assertFalse(Constants.board.imageCache.loaded[0]);
	}
}
