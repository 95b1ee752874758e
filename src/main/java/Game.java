import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's screen: a flat level whose stage has a row of enemies on the ground, and the player's
 * skills driven by the keys.
 */
public final class Game extends Canvas {

	/**
	 * Enemies per stage; markers has one slot more than the stage's count.
	 */
	public static int[] stageEnemyCounts = new int[]{3, 4, 5};
	public static Unit[] enemies;
	public static Unit[] supportUnits;
	public static Unit[] markers;

	public int screenWidth;
	public int stage;
	public BitmapFont font;
	public PlayerSkills player;

	public Game() {
		this.screenWidth = this.getWidth();
		this.stage = 0;
		this.font = new BitmapFont();
		this.player = new PlayerSkills(this);
		this.reset();
	}

	/**
	 * Starts a round: the stage's enemies stand in a row from the middle of the player's first
	 * screen, 60 apart; support units and markers start active.
	 */
	public final void reset() {
		int count = Game.stageEnemyCounts[this.stage];
		Game.enemies = new Unit[count];
		Game.markers = new Unit[count + 1];
		Game.supportUnits = new Unit[3];
		for (int idx = 0; idx < count; idx++) {
			int enemyX = 1200 + this.screenWidth / 2 + idx * 60;
			Game.enemies[idx] = new Unit(enemyX, this.groundY(enemyX, 40) - 30, 24);
		}
		for (int idx = 0; idx <= count; idx++) {
			Game.markers[idx] = new Unit(0, 0, 0);
		}
		for (int idx = 0; idx < 3; idx++) {
			Game.supportUnits[idx] = new Unit(0, 0, 0);
		}
		this.player.reset();
	}

	/**
	 * The ground is flat and height pixels tall at the bottom of the screen.
	 */
	public final int groundY(int x, int height) {
		return this.getHeight() - height;
	}

	/**
	 * How far to move a body of that width, its bottom at bottom, to the left of the active enemy
	 * that it overlaps; 0 when it overlaps none.
	 */
	public final int overlapShift(int x, int bottom, int width) {
		for (int idx = 0; idx < Game.stageEnemyCounts[this.stage]; idx++) {
			Unit enemy = Game.enemies[idx];
			if (enemy.active && bottom > enemy.y && x < enemy.x + enemy.width && enemy.x < x + width) {
				return enemy.x - x - width;
			}
		}
		return 0;
	}

	public final void playSound(int id, boolean loop) {
		try {
			Player sound = Manager.createPlayer(
					this.getClass().getResourceAsStream("/sound/" + id + ".wav"), "audio/x-wav");
			if (loop) {
				sound.setLoopCount(-1);
			}
			sound.start();
		} catch (Exception e) {
			// with no audio output the sound fails to start, and the game goes on without it
		}
	}

	public final void resetTargets() {
		for (int idx = 0; idx < Game.stageEnemyCounts[this.stage]; idx++) {
			Game.markers[idx].active = false;
		}
	}

	/**
	 * The effect of special type 9: pays its cost and marks it used.
	 */
	public final void triggerSpecial() {
		this.player.energy -= this.player.skillCosts[9];
		this.player.skill9Used = true;
	}

	protected final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		this.font.drawString(0xFFFFFF, g, this.player.energy + "/" + this.player.maxEnergy,
				this.screenWidth / 2, 4, Graphics.HCENTER | Graphics.TOP);
	}

	protected final void keyPressed(int keyCode) {
		if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM8) {
			this.player.useSkill(keyCode);
		} else if (keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR) {
			this.player.useSpecial(keyCode);
		} else if (keyCode == Canvas.KEY_NUM0) {
			this.reset();
		} else {
			int action = this.getGameAction(keyCode);
			if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.FIRE) {
				this.player.useSkill(action);
			}
		}
		this.repaint();
	}
}
