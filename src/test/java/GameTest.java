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
			synchronized (canvas) {
				base.evaluate();
			}
		}
	};

	@BeforeClass
	public static void startGame() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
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
		canvas.keyPressed(keyCode);
		canvas.update();
		canvas.keyReleased(keyCode);
	}

	/**
	 * From the menu to level 1 in play, as a player gets there.
	 */
	static void startLevel() {
		Constants.gameScreen.resetGame();
		key(Canvas.KEY_NUM0);
		frames(6);
		key(Canvas.KEY_NUM0);
	}

	/**
	 * Places a unit as the level files do and returns it.
	 */
	static Unit put(int type, int variant, int x, int y, int angle) {
		Constants.board.spawnFromType(type, variant, 0, x, y, angle);
		return Constants.board.units[Constants.board.objectTypes[type].group][Constants.board.slotIndex];
	}

	static Unit hero() {
		return Constants.board.units[0][0];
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

	static void hold(int gameAction, int count) {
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
		key(Canvas.KEY_STAR);
		frames(3);
		assertTrue(Constants.paused && Constants.hud.hasLayer(Constants.hud.pauseLayer));
		assertEquals(0, Constants.currentTicks);
		key(Canvas.KEY_NUM1);
		frames(1);
		assertFalse(Constants.paused || Constants.hud.hasLayer(Constants.hud.pauseLayer));
		assertEquals(1, Constants.currentTicks);
	}
}
