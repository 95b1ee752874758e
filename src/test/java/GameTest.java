/*
 * Starts GameMIDlet once in a MicroEmulator with no window, waits until its Game is the current
 * display, then drives that one Game through keyPressed and checks energy, flags, unit states and
 * drawn pixels. Every test begins with newRound, which sets level to 0 and skillKeys[2] to 17 and
 * then presses 0, so each test starts with 200 energy. Pixel checks render text with draw and then
 * test single pixels with lit. The guard test moves both keys by one and puts them back in
 * finally, so the tests that run after it keep the right keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator with no window and drives its Game.
 */
public class GameTest {

	/**
	 * Shared by all tests because the MIDlet starts only once, so every test reads and changes
	 * this same instance.
	 */
	static Game game;
	PlayerSkills player;

	@BeforeClass
	public static void startMIDlet() throws InterruptedException {
		// Set before the emulator starts, so AWT opens no window.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
		// the display takes the Game on the emulator's event thread
		for (int tries = 0; game == null && tries < 100; tries++) {
			// Polls up to 100 times, 50 ms apart, which is about five seconds; if no Game has
			// appeared by then, game stays null.
			Thread.sleep(50);
			game = (Game) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
	}

	@Before
	public void newRound() {
		this.player = game.player;
		this.player.level = 0;
		// The star-key test writes 14, 15 and 19 into this slot, so it is set back to 17 before
		// each test.
		this.player.skillKeys[2] = 17;
		// Key 0 calls reset, which rebuilds the enemies, markers and support units and resets the
		// player.
		game.keyPressed(Canvas.KEY_NUM0);
	}

	/**
	 * Draws white text at y 0 on a black image that is 40 high, so any lit pixel comes from a
	 * glyph.
	 */
	static Image draw(String text, int x, int anchor, int width) {
		Image image = Image.createImage(width, 40);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, width, 40);
		game.font.drawString(0xFFFFFF, g, text, x, 0, anchor);
		return image;
	}

	static boolean lit(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masks off alpha so that only the colour decides.
		return (pixel[0] & 0xFFFFFF) != 0;
	}

	@Test
	public void startShowsTheGameWithItsFirstRound() {
		assertEquals(0, game.stage);
		assertEquals(200, this.player.energy);
		assertTrue(this.player.alive);
		Image image = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(image.getGraphics());
		// "200/200" measures 43 and is centred, so it starts 21 left of the middle
		int left = game.screenWidth / 2 - 21;
		assertTrue(lit(image, left, 8));
		assertFalse(lit(image, left - 1, 8));
		assertFalse(lit(image, left + 2, 8));
	}

	@Test
	public void drawStringDrawsGlyphsAndLinesWithinTheClip() {
		Image image = draw("A\u4e00\u9fa0B", 0, 0, 60);
		assertTrue(lit(image, 0, 2));
		assertTrue(lit(image, 4, 6));
		assertFalse(lit(image, 2, 6));
		// the wide glyph of the index, 11 wide
		assertTrue(lit(image, 16, 6));
		assertFalse(lit(image, 11, 6));
		// a wide character outside the index draws nothing yet advances 12
		assertFalse(lit(image, 18, 2));
		assertTrue(lit(image, 30, 2));
		// centred: "AB" measures 13 and starts 6 left of x
		image = draw("AB", 20, Graphics.HCENTER | Graphics.TOP, 60);
		assertTrue(lit(image, 14, 2));
		assertFalse(lit(image, 13, 2));
		// "\r\n" starts a new line 12 down, at x 0 plus the break's advance of 5
		image = draw("A\r\nB", 20, 0, 60);
		assertTrue(lit(image, 20, 2));
		assertTrue(lit(image, 5, 14));
		// control characters and DEL have no glyph: they draw nothing and advance 6
		image = draw("\tA\n\u007fB", 0, 0, 60);
		assertTrue(lit(image, 6, 2));
		assertTrue(lit(image, 24, 2));
		// a 12-wide cell that crosses the clip's right edge stops the text
		image = draw("AAAAAAAA", 0, 0, 30);
		assertTrue(lit(image, 18, 2));
		assertFalse(lit(image, 24, 2));
		// 25 is 13 for the two narrow letters plus 12 for the wide one; an empty string still
		// measures 1.
		assertEquals(25, BitmapFont.measureWidth("Hi\u4e00"));
		assertEquals(1, BitmapFont.measureWidth(""));
		// Range 1 to 3 covers "AB", so it measures 13, the same as the centred case.
		assertEquals(13, BitmapFont.measureWidthRange("xABy", 1, 3));
	}

	@Test
	public void roundStartScalesEnergyClearsFlagsAndPlacesThePlayer() {
		this.player.level = 3;
		this.player.skill0Used = true;
		this.player.skill28Used = true;
		this.player.skill19Active = true;
		game.keyPressed(Canvas.KEY_NUM0);
		assertEquals(260, this.player.energy);
		assertEquals(260, this.player.maxEnergy);
		assertFalse(this.player.skill0Used || this.player.skill28Used || this.player.skill19Active);
		// The sprite's bottom sits on the ground, which is 40 high.
		assertEquals(game.getHeight() - 40, this.player.startY + this.player.spriteHeight);
		// the start overlaps the first enemy and is moved left of it
		assertEquals(Game.enemies[0].x, this.player.startX + this.player.spriteWidth);
		Game.enemies[0].active = false;
		this.player.reset();
		// With the first enemy inactive, the start is not shifted.
		assertEquals(1200 + (game.screenWidth - 36) / 2, this.player.startX);
	}

	@Test
	public void skillKeysPickTheirSlotsOncePerRound() {
		game.keyPressed(Canvas.KEY_NUM2);
		assertTrue(this.player.skill0Used);
		// Key 2 costs 10 energy.
		assertEquals(190, this.player.energy);
		game.keyPressed(game.getKeyCode(Canvas.UP));
		// UP reaches the same used slot, so nothing is paid a second time in this round.
		assertEquals(190, this.player.energy);
		this.player.enemyNear = 1;
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		// Any nonzero enemyNear blocks FIRE's skill.
		assertFalse(this.player.skill3Used);
		this.player.enemyNear = 0;
		game.keyPressed(Canvas.KEY_NUM5);
		assertTrue(this.player.skill3Used);
		this.player.energy = 9;
		game.keyPressed(Canvas.KEY_NUM8);
		// 9 energy is below the cost of 10, so the skill does not run.
		assertFalse(this.player.skill6Used);
		this.player.energy = 100;
		Game.enemies[0].marked = true;
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		assertTrue(this.player.skill6Used);
		assertEquals(90, this.player.energy);
		assertFalse(Game.enemies[0].marked);
		assertEquals(3, this.player.mode);
		// resetTargets clears markers 0 to 2, which is stage 0's count of 3, while markers[3], the
		// extra slot, stays active.
		assertFalse(Game.markers[0].active || Game.markers[2].active);
		assertTrue(Game.markers[3].active);
	}

	@Test
	public void specialKeysRunTheirTypes() {
		game.keyPressed(Canvas.KEY_NUM7);
		assertTrue(this.player.skill13Used);
		assertEquals(170, this.player.energy);
		game.keyPressed(Canvas.KEY_NUM9);
		assertTrue(this.player.skill9Used);
		// Type 9 costs 40 here: 170 - 130.
		assertEquals(130, this.player.energy);
		game.keyPressed(Canvas.KEY_NUM9);
		// Type 9 is already used this round, so a second press pays nothing.
		assertEquals(130, this.player.energy);
		this.player.skillKeys[2] = 14;
		game.keyPressed(Canvas.KEY_STAR);
		assertFalse(Game.supportUnits[0].active || Game.supportUnits[2].active);
		this.player.skillKeys[2] = 15;
		Game.enemies[1].effectTimer = 5;
		game.keyPressed(Canvas.KEY_STAR);
		assertEquals(0, Game.enemies[1].effectTimer);
		assertFalse(Game.markers[3].active);
		assertTrue(Game.markers[2].active);
		this.player.skillKeys[2] = 19;
		this.player.energy = 60;
		Game.enemies[2].targeted = true;
		game.keyPressed(Canvas.KEY_STAR);
		assertFalse(Game.enemies[2].targeted);
		assertTrue(this.player.skill19Active);
		assertFalse(Game.markers[0].active);
		this.player.energy = 20;
		game.keyPressed(Canvas.KEY_NUM7);
		assertTrue(this.player.skill28Used);
		// Type 13 is already used and energy is 20, so 7 now runs type 28 and sets lowEnergyTimer
		// to 10.
		assertEquals(10, this.player.lowEnergyTimer);
	}

	@Test
	public void aKeyOffItsGuardSlotLeavesItsMethodDoingNothing() {
		// Both keys are one off their slots, so neither gated method acts.
		PlayerSkills.skillGuard++;
		BitmapFont.drawStringKey++;
		try {
			game.keyPressed(Canvas.KEY_NUM2);
			assertFalse(this.player.skill0Used);
			assertFalse(lit(draw("A", 0, 0, 20), 0, 2));
		} finally {
			PlayerSkills.skillGuard--;
			BitmapFont.drawStringKey--;
		}
	}
}
