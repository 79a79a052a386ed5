/*
 * Drives the whole game end to end. startGame launches it once in a headless phone emulator, and
 * each test then pushes key codes, commands and paint calls through the shared ScreenController.
 * Tests check the current screen, private fields read by reflection, and pixel counts in an
 * offscreen frame. Tests run in name order and share one running game, so each one starts by
 * calling menu to get back to the main menu. job1 expects the splash screen and job9 ends the
 * midlet, so they must stay first and last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * ТЕСТЫ ИГРЫ: по одному на каждую работу.
 * Игра запускается один раз, как на телефоне (Headless), и тесты управляют ею через ее же входы.
 * Шаги, которым мешал бы игровой поток, выполняются в потоке событий телефона (callSerially).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Every static field here is shared by all tests and, through startGame, by RulesTest as well.
	 */
	static GameContext context = GameContext.getInstance();
	static ScreenController sc;
	static KR midlet;
	static Image frame;

	@BeforeClass
	public static void startGame() throws Exception {
		// The guard lets RulesTest call startGame again without launching a second emulator.
		if (sc == null) {
			// Starts the midlet class KR through the system class loader; the wait below then
			// reads the game's state through this class's own GameContext instance.
			Headless.main(new String[]{ "--appclassloader", "system", "KR" });
			waitFor("запуск", () -> context.screenController != null && context.display.getCurrent() != null);
			sc = context.screenController;
			midlet = (KR) context.midlet;
			// Every paint call draws into this frame, and count reads its pixels back.
			frame = Image.createImage(sc.width, sc.height);
		}
	}

	interface Condition { boolean holds(); }

	/**
	 * Polls every 20 ms for up to 15 seconds, failing with a message that names what was awaited.
	 */
	static void waitFor(String what, Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			assertTrue("не дождались: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Выполняет шаг в потоке событий телефона: игровой поток тем временем не рисует. */
	static void onPhone(final Runnable r) throws Exception {
		// One-element arrays carry the result out of the lambda, which can only capture
		// effectively final locals.
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		context.display.callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				// Catching Throwable keeps assertion failures raised on the event thread from
				// being lost; they are rethrown on the test thread below.
				error[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			// Checking the flag first covers a step that finished before this lock was taken;
			// otherwise wait would block for the full 15 seconds.
			if (!done[0]) {
				done.wait(15000);
			}
		}
		assertTrue("шаг не выполнен", done[0]);
		// Errors, including JUnit's AssertionError, are rethrown unchanged so failures report
		// normally; other throwables are wrapped.
		if (error[0] instanceof Error) {
			throw (Error) error[0];
		}
		if (error[0] != null) {
			throw new RuntimeException(error[0]);
		}
	}

	/**
	 * Reads a private field by name; getDeclaredField sees only fields declared on the runtime
	 * class itself, not inherited ones, and any failure becomes a RuntimeException.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int code(int gameAction) {
		return sc.getKeyCode(gameAction);
	}

	/**
	 * A press followed by a release makes one tap; held keys are driven separately with keyPressed
	 * and keyReleased.
	 */
	static void press(int gameAction) {
		sc.keyPressed(code(gameAction));
		sc.keyReleased(code(gameAction));
	}

	/**
	 * Game state advances with each paint, so the number of calls here sets how many game steps
	 * pass.
	 */
	static void paint(int times) {
		for (int i = 0; i < times; i++) {
			sc.paint(frame.getGraphics());
		}
	}

	static Command command(String name) {
		return (Command) field(midlet, name);
	}

	/** Сколько точек цвета rgb в строках y0..y1 последнего кадра. */
	static int count(int rgb, int y0, int y1) {
		// Only the low 24 bits are compared, so alpha is ignored; rows y0 to y1 are inclusive. For
		// example, count(0x0000ff, 0, sc.height - 1) counts pure blue pixels over the whole frame.
		int[] row = new int[frame.getWidth()];
		int n = 0;
		for (int y = y0; y <= y1; y++) {
			frame.getRGB(row, 0, row.length, 0, y, row.length, 1);
			for (int i = 0; i < row.length; i++) {
				if ((row[i] & 0xffffff) == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	/** Главное меню с выбранным пунктом item. */
	static MainMenu menu(final int item) throws Exception {
		onPhone(() -> {
			context.dispatchAction(2);
			// The selection stops at both ends (job2), so three UP presses reach item 0 from any
			// of the three items, and item DOWN presses then select the requested one.
			for (int i = 0; i < 3; i++) {
				press(Canvas.UP);
			}
			for (int i = 0; i < item; i++) {
				press(Canvas.DOWN);
			}
		});
		// The cast throws if the steps above did not leave the main menu showing.
		return (MainMenu) sc.screen;
	}

	@Test
	public void job1StartShowsSplashThenLoadsThenMenu() throws Exception {
		// The splash screen must still be up, which holds only while the game is fresh.
		assertSame(sc, context.display.getCurrent());
		assertTrue(sc.screen instanceof SplashScreen);
		waitFor("экран загрузки", () -> sc.screen instanceof LoadingScreen);
		waitFor("главное меню", () -> sc.screen instanceof MainMenu);
		// Both the reported count and the internal vector must hold all 23 loaded images.
		assertEquals(23, context.images.getCount());
		assertEquals(23, ((java.util.Vector) field(context.images, "images")).size());
		assertNotNull(context.images.getImage("w/w0"));
		assertNotNull(context.images.getImage("blood"));
		assertNotNull(context.logo);
		// Холст, которому еще не назначен экран, рисует заглушку и не падает
		new GameCanvas().paint(frame.getGraphics());
	}

	@Test
	public void job2MenuMovesStopsAndHidesWhenIdle() throws Exception {
		final MainMenu m = menu(0);
		onPhone(() -> {
			press(Canvas.DOWN);
			// From 0, one DOWN gives 1 and two more stop at 2; three UPs then stop at 0, so the
			// selection clamps and does not wrap.
			assertEquals(1, field(m, "selected"));
			press(Canvas.DOWN);
			press(Canvas.DOWN);
			assertEquals(2, field(m, "selected"));
			press(Canvas.UP);
			press(Canvas.UP);
			press(Canvas.UP);
			assertEquals(0, field(m, "selected"));
			paint(1);
			// Blue pixels show just after a key press, are gone after 200 idle frames, and return
			// on the next press.
			assertTrue(count(0x0000ff, 0, sc.height - 1) > 0);
			paint(200);
			assertEquals(0, count(0x0000ff, 0, sc.height - 1));
			press(Canvas.DOWN);
			paint(1);
			assertTrue(count(0x0000ff, 0, sc.height - 1) > 0);
		});
	}

	@Test
	public void job3NewGameDrivesAndFights() throws Exception {
		menu(0);
		onPhone(() -> {
			press(Canvas.FIRE);
			assertTrue(sc.screen instanceof BattleScreen);
			BattleScreen b = (BattleScreen) sc.screen;
			Car me = (Car) field(b, "playerCar");
			Car enemy = (Car) field(b, "enemyCar");
			Explosion boom = (Explosion) field(b, "explosion");

			paint(1);
			// x is taken after one frame so that later offsets are measured from a settled
			// position.
			int x = me.posX;
			sc.keyPressed(code(Canvas.RIGHT));
			paint(4);
			// Holding RIGHT for 4 frames moves the car 8 pixels, so 2 per frame; after release it
			// stays put, and LEFT for 4 frames brings it back to x.
			assertEquals(x + 8, me.posX);
			sc.keyReleased(code(Canvas.RIGHT));
			paint(4);
			assertEquals(x + 8, me.posX);
			sc.keyPressed(code(Canvas.LEFT));
			paint(4);
			assertEquals(x, me.posX);
			sc.keyReleased(code(Canvas.LEFT));

			// UP: манёвр с кадрами 6-7 и рывком вперед; DOWN: манёвр 8-9 на месте
			enemy.posX = context.screenWidth;
			// With the enemy parked at the screen width, UP starts the frame-6 manoeuvre, and 8
			// frames later the car is 32 pixels further forward.
			sc.keyPressed(code(Canvas.UP));
			paint(2);
			sc.keyReleased(code(Canvas.UP));
			assertEquals(6, field(me, "frameIndex"));
			paint(8);
			assertEquals(x + 32, me.posX);
			sc.keyPressed(code(Canvas.DOWN));
			paint(2);
			sc.keyReleased(code(Canvas.DOWN));
			// DOWN starts at frame 8 and leaves the position at x + 32, and the distant enemy
			// takes no damage.
			assertEquals(8, field(me, "frameIndex"));
			paint(8);
			assertEquals(x + 32, me.posX);
			assertEquals(100, enemy.health);

			// Другая машина стоит у точки манёвра: удар и взрыв
			sc.keyPressed(code(Canvas.UP));
			// Each frame the enemy is placed 32 pixels ahead of the player; the loop stops at the
			// first damage or after 12 frames.
			for (int i = 0; i < 12 && enemy.health == 100; i++) {
				enemy.posX = me.posX + 32;
				paint(1);
			}
			sc.keyReleased(code(Canvas.UP));
			// One hit is expected to remove between 7 and 15 health.
			assertTrue("урон " + enemy.health, enemy.health >= 85 && enemy.health <= 93);
			assertTrue(boom.remaining > 0);

			// The result message is checked in the band from height / 2 - 10 down 12 rows: white
			// text when the enemy's health is 0, green and no white when the player's is.
			int textTop = sc.height / 2 - 10;
			enemy.health = 0;
			paint(1);
			assertTrue(count(0xffffff, textTop, textTop + 12) > 0);
			enemy.health = 100;
			me.health = 0;
			paint(1);
			assertTrue(count(0x00ff00, textTop, textTop + 12) > 0);
			assertEquals(0, count(0xffffff, textTop, textTop + 12));
		});
	}

	@Test
	public void job4AboutShowsWrappedTextAndReturns() throws Exception {
		menu(1);
		// FIRE on item 1 opens the text screen; it is read in a second step, after the switch.
		onPhone(() -> press(Canvas.FIRE));
		final TextScreen t = (TextScreen) sc.screen;
		onPhone(() -> {
			paint(2);
			String[] lines = (String[]) field(t, "lines");
			assertEquals("Разработчик игры:", lines[0]);
			assertEquals("Компания Acme Games", lines[1]);
			StringBuffer all = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				// Each wrapped line fits within the screen width minus 8.
				assertTrue(frame.getGraphics().getFont().stringWidth(lines[i]) <= t.width - 8);
				all.append(lines[i]);
			}
			// Joined together, the lines reproduce the text with no character lost.
			assertEquals("Разработчик игры:Компания Acme GamesWAP.ACMEGAMES.EXAMPLE", all.toString());
			press(Canvas.DOWN);
			// One DOWN scrolls by 1, clamped to 0..maxScroll; with maxScroll 0 the offset stays 0.
			assertEquals(Math.max(0, Math.min(1, t.maxScroll)), field(t, "scrollOffset"));
			press(Canvas.UP);
			press(Canvas.UP);
			assertEquals(0, field(t, "scrollOffset"));
			// FIRE closes the text screen and returns to the menu.
			press(Canvas.FIRE);
			assertTrue(sc.screen instanceof MainMenu);
		});
	}

	@Test
	public void job5MenuCommandReturnsToMenuWhereAllowed() throws Exception {
		menu(0);
		onPhone(() -> {
			press(Canvas.FIRE);
			// menuCommand returns to the menu both from the battle and from the text screen.
			midlet.commandAction(command("menuCommand"), sc);
			assertTrue(sc.screen instanceof MainMenu);
			press(Canvas.DOWN);
			press(Canvas.FIRE);
			assertTrue(sc.screen instanceof TextScreen);
			midlet.commandAction(command("menuCommand"), sc);
			assertTrue(sc.screen instanceof MainMenu);
			Screen menuScreen = sc.screen;
			// Заставка и загрузка: команда ничего не меняет
			sc.screen = (Screen) field(sc, "splash");
			// The splash and loading screens are installed directly from the controller's own
			// fields, and the command leaves each one in place.
			midlet.commandAction(command("menuCommand"), sc);
			assertTrue(sc.screen instanceof SplashScreen);
			sc.screen = (Screen) field(sc, "loadingScreen");
			midlet.commandAction(command("menuCommand"), sc);
			assertTrue(sc.screen instanceof LoadingScreen);
			// The menu is restored so that later tests start from it.
			sc.screen = menuScreen;
		});
	}

	@Test
	public void job6OkCommandActsAsFire() throws Exception {
		menu(1);
		onPhone(() -> {
			// okCommand behaves like FIRE: the first opens the text screen and the second closes
			// it.
			midlet.commandAction(command("okCommand"), sc);
			assertTrue(sc.screen instanceof TextScreen);
			midlet.commandAction(command("okCommand"), sc);
			assertTrue(sc.screen instanceof MainMenu);
		});
	}

	@Test
	public void job7KeypadMapsDigitsToDirections() throws Exception {
		menu(0);
		onPhone(() -> {
			// KEY_NUM5 acts as FIRE and starts a battle from item 0.
			sc.keyPressed(Canvas.KEY_NUM5);
			assertTrue(sc.screen instanceof BattleScreen);
			Car me = (Car) field(sc.screen, "playerCar");
			// Each row is a key, its expected moveDir and its expected turn; for example, KEY_NUM1
			// gives moveDir -1 and turn 1. Releasing the key resets both to 0.
			int[][] keys = {
				{ Canvas.KEY_NUM2, 0, 1 }, { Canvas.KEY_NUM8, 0, -1 },
				{ Canvas.KEY_NUM4, -1, 0 }, { Canvas.KEY_NUM6, 1, 0 },
				{ Canvas.KEY_NUM1, -1, 1 }, { Canvas.KEY_NUM3, 1, 1 },
				{ Canvas.KEY_NUM7, -1, -1 }, { Canvas.KEY_NUM9, 1, -1 },
			};
			for (int i = 0; i < keys.length; i++) {
				sc.keyPressed(keys[i][0]);
				assertEquals("движение, клавиша " + keys[i][0], keys[i][1], me.moveDir);
				assertEquals("манёвр, клавиша " + keys[i][0], keys[i][2], me.turn);
				sc.keyReleased(keys[i][0]);
				assertEquals(0, me.moveDir);
				assertEquals(0, me.turn);
			}
		});
	}

	@Test
	public void job8PauseAndResumeKeepTheSameGame() throws Exception {
		menu(0);
		Screen before = sc.screen;
		// Called directly on the test thread. After pause and resume, the same controller must be
		// current and must hold the same screen object.
		midlet.pauseApp();
		midlet.startApp();
		assertSame(sc, Display.getDisplay(midlet).getCurrent());
		assertSame(sc, context.screenController);
		assertSame(before, sc.screen);
	}

	@Test
	public void job9ExitEndsTheMidlet() throws Exception {
		menu(2);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		onPhone(() -> press(Canvas.FIRE));
		// Item 2 exits, and the test waits until the emulator reports a different current midlet.
		waitFor("выход", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
