/*
 * Checks the rules beneath GameTest's jobs by calling Car, Explosion and TextScreen directly, with
 * no key input. It reuses GameTest.startGame so that the running game has already filled
 * GameContext, including the screen size used here. Cars are built by car, stepped with update and
 * inspected through public fields or GameTest.field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ПРАВИЛА, на которых стоят работы игры: машины, точки манёвров, взрыв, перенос текста.
 */
public class RulesTest {
	static GameContext context = GameContext.getInstance();

	@BeforeClass
	public static void startGame() throws Exception {
		GameTest.startGame();
	}

	/**
	 * setSide(true) gives the white side, used here for the player.
	 */
	static Car car(boolean white, int x) {
		Car c = new Car();
		c.setSide(white);
		c.posX = x;
		return c;
	}

	@Test
	public void computerCarKeepsItsDistanceWithinTheScreen() {
		// The computer car moves 4 pixels per update: away from a player 30 pixels off (70 to 74)
		// and toward one 70 pixels off (110 to 106). It never passes the screen width, and a
		// player at 2 moving left stops at 0.
		Car player = car(true, 40);
		Car enemy = car(false, 70);
		enemy.update(player);
		assertEquals(74, enemy.posX);
		enemy.posX = 110;
		enemy.update(player);
		assertEquals(106, enemy.posX);
		player.posX = context.screenWidth;
		enemy.posX = context.screenWidth - 2;
		enemy.update(player);
		assertEquals(context.screenWidth, enemy.posX);
		player.posX = 2;
		player.moveDir = -1;
		player.update(null);
		assertEquals(0, player.posX);
	}

	static int[] manoeuvre(Car c, int turn, Car other) {
		// turn is set only for the first update and then cleared, and the frame is recorded after
		// each of four updates.
		int[] frames = new int[4];
		c.turn = turn;
		for (int i = 0; i < 4; i++) {
			c.update(other);
			c.turn = 0;
			frames[i] = ((Integer) GameTest.field(c, "frameIndex")).intValue();
		}
		return frames;
	}

	@Test
	public void manoeuvresShowTheirFramesAndMove() {
		Car c = car(true, 50);
		// Manoeuvre 1 shows frames 6, 7, 6, 0 and moves 50 to 82, which is 32 pixels; manoeuvre -1
		// shows 8, 9, 8, 0 and does not move.
		assertArrayEquals(new int[]{ 6, 7, 6, 0 }, manoeuvre(c, 1, null));
		assertEquals(82, c.posX);
		assertArrayEquals(new int[]{ 8, 9, 8, 0 }, manoeuvre(c, -1, null));
		assertEquals(82, c.posX);

		// Машина компьютера (other задан) в манёвре 1 едет влево
		Car enemy = car(false, 150);
		// The first update runs with no other car and the second with a white car at 0, after
		// which posX must still be 150.
		enemy.turn = 1;
		enemy.update(null);
		enemy.update(car(true, 0));
		assertEquals(150, enemy.posX);
	}

	@Test
	public void manoeuvrePointsLieAheadOfEachCar() {
		int ground = context.screenHeight - 10;
		int[][] expected = {
			// белая: кадр 7, кадр 9; другая: кадр 7, кадр 9
			{ 100 + 32, ground - 45 }, { 100 + 40, ground - 3 },
			{ 100 - 32, ground - 45 }, { 100 - 40, ground - 3 },
		};
		// Two updates bring each car to frame 7 or 9, and posX is reset to 100 so the point is
		// measured from 100. White gets +32/-45 at frame 7 and +40/-3 at frame 9, the other side
		// is mirrored in x, and a third update clears the point to 0, 0.
		for (int side = 0; side < 2; side++) {
			for (int m = 0; m < 2; m++) {
				Car c = car(side == 0, 100);
				c.turn = m == 0 ? 1 : -1;
				c.update(null);
				c.turn = 0;
				c.update(null);
				c.posX = 100;
				c.computeTarget();
				assertEquals(expected[side * 2 + m][0], c.targetX);
				assertEquals(expected[side * 2 + m][1], c.targetY);
				c.update(null);
				c.computeTarget();
				assertEquals(0, c.targetX);
				assertEquals(0, c.targetY);
			}
		}
	}

	@Test
	public void explosionRestartsOnlyInItsLastTwoFrames() {
		Explosion e = new Explosion();
		Image img = Image.createImage(40, 40);
		// Exploding again at 4 or 3 frames left changes nothing; at 2 left it restarts at 5. Five
		// paints then reach 0, and further paints keep it at 0.
		e.explode(10, 10);
		e.paint(img.getGraphics());
		e.explode(20, 20);
		assertEquals(4, e.remaining);
		e.paint(img.getGraphics());
		e.explode(20, 20);
		assertEquals(3, e.remaining);
		e.paint(img.getGraphics());
		e.explode(20, 20);
		assertEquals(5, e.remaining);
		for (int i = 0; i < 5; i++) {
			e.paint(img.getGraphics());
		}
		assertEquals(0, e.remaining);
		e.paint(img.getGraphics());
		assertEquals(0, e.remaining);
	}

	@Test
	public void textWrapsAtSpacesAndBreaksAtHash() {
		TextScreen t = new TextScreen();
		Image img = Image.createImage(t.width, t.height);
		Font font = img.getGraphics().getFont();
		StringBuffer words = new StringBuffer();
		// A run of words wider than three screens forces several wraps. # forces a line break and
		// ## yields an empty line, while wrapped lines break after spaces and join back into the
		// exact words.
		while (font.stringWidth(words.toString()) < 3 * t.width) {
			words.append("слово ");
		}
		t.setText("а#б##" + words + "#в");
		t.paint(img.getGraphics());
		t.paint(img.getGraphics());
		String[] lines = (String[]) GameTest.field(t, "lines");
		assertEquals("а", lines[0]);
		assertEquals("б", lines[1]);
		assertEquals("", lines[2]);
		assertEquals("в", lines[lines.length - 1]);
		StringBuffer joined = new StringBuffer();
		for (int i = 3; i < lines.length - 1; i++) {
			assertTrue(lines[i].startsWith("слово"));
			assertTrue(lines[i].endsWith(" "));
			assertTrue(font.stringWidth(lines[i]) <= t.width - 8);
			joined.append(lines[i]);
		}
		assertTrue(lines.length > 6);
		assertEquals(words.toString(), joined.toString());
	}
}
