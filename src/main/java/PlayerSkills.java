/*
 * Holds the player's energy, per-skill used flags, timers and round counters, and spends energy
 * when a skill key is pressed. reset derives starting energy from level, clears flags through
 * clearFlags and places the player on the ground through Game; until it runs energy is 0, so every
 * handled skill fails its cost check. useSkill maps a directional key to one of three slots in
 * skillTypes, and useSpecial maps keys 7 and 9 to entries of skillKeys. Both compare energy with
 * skillCosts for the chosen type, then most cases check their own used flag before paying. Several
 * cases also write the shared Game arrays of enemies, support units and markers.
 */
import javax.microedition.lcdui.Canvas;

public final class PlayerSkills {

	public Game game;
	public int[] hitCounts;
	public int[] hitDelays;
	public int speedBonus;
	public int itemTimer;
	/**
	 * Slot-to-type table for useSkill: slots 0, 1 and 2 start as types 0, 3 and 6; a type indexes
	 * skillCosts and selects one of cases 0-8.
	 */
	public byte[] skillTypes;
	/**
	 * Special types for key 7, key 9 and any other key, starting as 13, 9 and 17; useSpecial
	 * handles types 9-20.
	 */
	public byte[] skillKeys;
	public byte[] skillDefaults;
	public int level;

	public PlayerSkills(Game game) {
		this.skillTypes = new byte[3];
		this.skillKeys = new byte[3];
		this.skillDefaults = new byte[]{1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};
		this.hitCounts = new int[3];
		this.hitDelays = new int[3];
		this.game = game;
		this.skillTypes[0] = 0;
		this.skillTypes[1] = 3;
		this.skillTypes[2] = 6;
		this.skillKeys[0] = 13;
		this.skillKeys[1] = 9;
		this.skillKeys[2] = 17;
		this.level = 0;
		this.kills = 0;
		this.score = 0;
		this.combo = 0;
		this.lives = 0;
		this.hitPoints = 0;
		this.idleTimer = 0;
	}

	public final void reset() {
		// every method does nothing unless its integrity key matches the guard table
		if (PlayerSkills.resetGuard != Guard.keys[12]) return;
		// Example: level 3 gives 200 + 60 = 260, which becomes energy, maxEnergy and maxY.
		this.baseEnergy = 200 + this.level * 20;
		this.energy = this.baseEnergy;
		this.maxEnergy = this.baseEnergy;
		this.maxY = this.energy;
		this.timerC = 0;
		this.timerB = 0;
		this.phase = 0;
		this.ammoLimit = 3;
		this.state = 0;
		this.paused = false;
		// clearFlags has its own guard; if it returns early, reset still sets the fields below.
		this.clearFlags();
		this.alive = true;
		this.shielded = false;
		this.skill19Reset = false;
		this.aimTimer = 0;
		this.fireDelay = 0;
		this.burstCount = 0;
		this.enemyNear = 0;
		this.bulletCount = 10;
		this.minY = -1000;
		this.skill20Reset = false;
		this.targetIndex = -1;
		this.lockCount = 0;
		this.skill15Reset = false;
		this.skill14Reset = false;
		// clearFlags does not touch the flags for types 23-26 and 28, so reset clears them here
		// along with 22; skill27Used is cleared by neither.
		this.skill22Used = false;
		this.skill23Used = false;
		this.skill25Used = false;
		this.skill26Used = false;
		this.skill24Used = false;
		this.skill28Used = false;
		this.roundKills = 0;
		this.roundShots = 0;
		this.roundHits = 0;
		this.roundBonus = 0;
		this.roundScore = 0;
		this.hitCounts[0] = 0;
		this.hitCounts[1] = 0;
		this.hitCounts[2] = 0;
		this.hitDelays[0] = 0;
		this.hitDelays[1] = 0;
		this.hitDelays[2] = 0;
		this.spriteWidth = 36;
		this.spriteHeight = 37;
		// start centred on the screen, 1200 units into the level, standing on the ground
		this.startX = 1200 + (this.game.screenWidth - this.spriteWidth) / 2;
		// startY is the top edge, one spriteHeight above the value groundY returns.
		this.startY = this.game.groundY(this.startX + this.spriteWidth / 2, 40) - this.spriteHeight;
		int shift = this.game.overlapShift(this.startX, this.startY + this.spriteHeight, this.spriteWidth);
		if (shift != 0) {
			// Only startX moves; startY is not recomputed for the shifted column.
			this.startX += shift;
		}
	}

	public final void useSkill(int key) {
		if (PlayerSkills.skillGuard != Guard.keys[11]) return;
		int slotIdx;
		// Key 2 or up picks slot 0, 8 or down picks slot 2, and any other key picks slot 1.
		if (key != Canvas.KEY_NUM2 && key != Canvas.UP) {
			if (key != Canvas.KEY_NUM8 && key != Canvas.DOWN) {
				slotIdx = 1;
			} else {
				slotIdx = 2;
			}
		} else {
			slotIdx = 0;
		}
		// The cost check comes before the switch, so types 5 and 8, whose cases spend nothing,
		// still need 10 energy.
		if (this.energy < this.skillCosts[this.skillTypes[slotIdx]]) return;
		switch (this.skillTypes[slotIdx]) {
			case 0:
				// A second use is refused until clearFlags clears the flag again.
				if (this.skill0Used || this.enemyNear > 3) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill0Used = true;
				this.skill0Timer = 0;
				break;
			case 1:
				if (this.skill1Used || this.enemyNear > 3) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill1Used = true;
				this.skill1Timer = 0;
				break;
			case 2:
				if (this.skill2Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill2Used = true;
				this.skill2Timer = 0;
				this.game.playSound(9, false);
				break;
			case 3:
				if (this.skill3Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill3Used = true;
				this.skill3Timer = 0;
				break;
			case 4:
				if (this.skill4Used) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill4Used = true;
				break;
			case 5:
				if (this.skill5Used) return;
				this.skill5Used = true;
				break;
			case 6:
				if (this.skill6Used || this.aimTimer != 0) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill6Used = true;
				// Type 6 restarts targeting: the stage's enemies are unmarked, mode takes
				// ammoLimit (3 after reset), bulletCount returns to 10 and Game resets its
				// targets.
				this.resetCounter = 0;
				// Only the first stageEnemyCounts[stage] entries of Game.enemies are touched.
				for (int enemyIdx = 0; enemyIdx < Game.stageEnemyCounts[this.game.stage]; enemyIdx++) {
					Game.enemies[enemyIdx].marked = false;
				}
				this.mode = this.ammoLimit;
				this.modeTimer = 8;
				this.modeStep = 0;
				this.bulletCount = 10;
				this.targetIndex = -1;
				this.game.resetTargets();
				break;
			case 7:
				if (this.skill7Used || this.enemyNear > 2) return;
				this.energy -= this.skillCosts[this.skillTypes[slotIdx]];
				this.skill7Used = true;
				this.skill7Timer = 0;
				this.skill7Step = 0;
				break;
			case 8:
				if (this.skill8Used) return;
				this.skill8Used = true;
				break;
			default:
				break;
		}
	}

	public final void useSpecial(int key) {
		if (PlayerSkills.specialGuard != Guard.keys[10]) return;
		byte specialType;
		// Key 7 picks skillKeys[0], 9 picks skillKeys[1], and any other key picks skillKeys[2].
		if (key == Canvas.KEY_NUM7) {
			specialType = this.skillKeys[0];
		} else if (key == Canvas.KEY_NUM9) {
			specialType = this.skillKeys[1];
		} else {
			specialType = this.skillKeys[2];
		}
		// Too little energy is recorded in skill28Used and lowEnergyTimer; nothing else changes.
		if (this.energy < this.skillCosts[specialType]) {
			this.skill28Used = true;
			this.lowEnergyTimer = 10;
			return;
		}
		// fireDelay and aimTimer are cleared for every special that passes the cost check, even
		// when its case then returns because its flag is already set.
		this.fireDelay = 0;
		this.aimTimer = 0;
		switch (specialType) {
			case 9:
				// Type 9 spends no energy and sets no flag here; its effect is left to
				// Game.triggerSpecial.
				if (this.skill9Used) return;
				this.game.triggerSpecial();
				break;
			case 10:
				if (this.skill10Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[specialType];
				this.skill10Used = true;
				this.skill10Timer = 0;
				break;
			case 11:
				if (this.skill11Used) return;
				this.energy -= this.skillCosts[specialType];
				this.skill11Used = true;
				this.skill11Timer = 0;
				break;
			case 12:
				if (this.skill12Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[specialType];
				this.skill12Used = true;
				this.skill12Timer = 0;
				break;
			case 13:
				if (this.skill13Used) return;
				this.energy -= this.skillCosts[specialType];
				this.skill13Used = true;
				this.skill13Timer = 0;
				this.game.playSound(16, false);
				break;
			case 14:
				if (this.skill14Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[specialType];
				this.skill14Used = true;
				this.resetCounter = 0;
				for (int idx = 0; idx < 3; idx++) {
					Game.supportUnits[idx].active = false;
				}
				break;
			case 15:
				if (this.skill15Used) return;
				this.energy -= this.skillCosts[specialType];
				// The marker cleared sits at index stageEnemyCounts[stage], one past the last
				// enemy index the loop below visits.
				Game.markers[Game.stageEnemyCounts[this.game.stage]].active = false;
				this.skill15Used = true;
				this.skill15Timer = 0;
				for (int enemyIdx = 0; enemyIdx < Game.stageEnemyCounts[this.game.stage]; enemyIdx++) {
					Game.enemies[enemyIdx].effectTimer = 0;
				}
				this.game.playSound(9, false);
				break;
			case 16:
				if (this.skill16Used) return;
				this.energy -= this.skillCosts[specialType];
				this.skill16Used = true;
				// Type 16 restarts skill15Timer as well as its own timer.
				this.skill15Timer = 0;
				this.skill16Timer = 0;
				for (int idx = 0; idx < Game.stageEnemyCounts[this.game.stage]; idx++) {
					Game.enemies[idx].effectTimer = 0;
				}
				this.game.playSound(9, false);
				break;
			case 17:
				if (this.skill17Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[specialType];
				this.skill17Used = true;
				this.skill17Timer = 0;
				break;
			case 18:
				if (this.skill18Used || this.enemyNear != 0) return;
				this.energy -= this.skillCosts[specialType];
				this.skill18Used = true;
				this.skill18Timer = 0;
				this.game.playSound(16, false);
				break;
			case 19:
				// costs no energy
				if (this.skill19Used || this.skill19Active) return;
				for (int enemyIdx = 0; enemyIdx < Game.stageEnemyCounts[this.game.stage]; enemyIdx++) {
					Game.enemies[enemyIdx].targeted = false;
				}
				this.mode = 1;
				this.modeTimer = 15;
				this.modeStep = 90;
				this.bulletCount = 10;
				this.targetIndex = -1;
				this.game.resetTargets();
				this.skill19Active = true;
				this.skill19Timer = 0;
				this.game.playSound(9, false);
				break;
			case 20:
				if (this.skill20Used) return;
				this.energy -= this.skillCosts[specialType];
				this.skill20Used = true;
				this.skill20Timer = 0;
				this.game.playSound(8, false);
				break;
			default:
				break;
		}
	}

	public final void clearFlags() {
		// Clears the used flags for types 0-22, the active flag of type 19, every skill timer
		// except skill19Timer, and the firing state, so each of those skills can be used again.
		if (PlayerSkills.clearGuard != Guard.keys[13]) return;
		this.skill19Reset = false;
		this.paused = false;
		this.skill3Used = false;
		this.skill4Used = false;
		this.skill5Used = false;
		this.skill0Used = false;
		this.skill1Used = false;
		this.skill2Used = false;
		this.skill6Used = false;
		this.skill7Used = false;
		this.skill8Used = false;
		this.skill9Used = false;
		this.skill10Used = false;
		this.skill11Used = false;
		this.skill12Used = false;
		this.skill13Used = false;
		this.skill14Used = false;
		this.skill15Used = false;
		this.skill16Used = false;
		this.skill17Used = false;
		this.skill18Used = false;
		this.skill19Used = false;
		this.skill19Active = false;
		this.skill20Used = false;
		this.skill21Used = false;
		this.skill22Used = false;
		this.skill0Timer = 0;
		this.skill1Timer = 0;
		this.skill2Timer = 0;
		this.skill3Timer = 0;
		this.resetCounter = 0;
		this.skill7Timer = 0;
		this.itemTimer = 0;
		this.skill10Timer = 0;
		this.skill11Timer = 0;
		this.skill12Timer = 0;
		this.levelTimer = 0;
		this.skill13Timer = 0;
		this.skill15Timer = 0;
		this.skill16Timer = 0;
		this.skill17Timer = 0;
		this.skill18Timer = 0;
		this.skill20Timer = 0;
		this.shielded = false;
		this.alive = true;
		this.aimTimer = 0;
		this.fireDelay = 0;
		this.burstCount = 0;
	}

	public int energy;
	public int maxEnergy;
	public int timerB;
	public long lastFireTime;
	public int startX;
	public int startY;
	public int minY;
	public int phase;
	public int bulletCount;
	public int timerC;
	public int mode;
	public int maxY;
	public int modeTimer;
	public int modeStep;
	public int bonusMultiplier;
	public int spriteWidth;
	public int spriteHeight;
	public int hitFlags;
	public int lockCount;
	public int skill7Step;
	public int pattern;
	public int baseEnergy;
	public int speed;
	public boolean alive;
	public int state;
	public int enemyFlags;
	public int ammo;
	public int maxAmmo;
	public int ammoLimit;
	public int reloadTime;
	public boolean shielded;
	public boolean paused;
	public int targetX;
	public int targetY;
	public int aimTimer;
	public int fireDelay;
	public int burstCount;
	/**
	 * Gates several skills: types 0 and 1 need at most 3, type 7 at most 2, and types 2, 3, 10,
	 * 12, 14, 17 and 18 need 0.
	 */
	public int enemyNear;
	public int targetIndex;
	public int score;
	public int enemyCount;
	public int resetCounter;
	public int skill0Timer;
	public int skill1Timer;
	public int skill2Timer;
	public int skill3Timer;
	public int skill7Timer;
	public int levelTimer;
	public boolean skill8Used;
	public int skill10Timer;
	public int skill11Timer;
	public int skill12Timer;
	public int lowEnergyFlag;
	public int gameMode;
	public int skill13Timer;
	public int skill15Timer;
	public int skill16Timer;
	public int skill17Timer;
	public int skill18Timer;
	public int skill19Timer;
	public int combo;
	public int lives;
	public int skill20Timer;
	public int spawnCounter;
	public int waveIndex;
	public int roundKills;
	public int roundShots;
	public int roundHits;
	public int roundBonus;
	public int roundScore;
	public int lowEnergyTimer;
	public int kills;
	public int resource;
	public int recoveryTimer;
	public int hitPoints;
	public boolean skill19Used;
	public boolean skill19Active;
	public boolean skill20Used;
	public boolean skill21Used;
	public boolean skill22Used;
	public boolean skill23Used;
	public boolean skill25Used;
	public boolean skill26Used;
	public boolean skill24Used;
	public boolean skill27Used;
	public boolean skill28Used;

	public boolean skill19Reset;
	public boolean skill20Reset;
	public boolean skill14Reset;
	public boolean skill15Reset;
	public boolean skill3Used;
	public boolean skill4Used;
	public boolean skill5Used;
	public boolean skill0Used;
	public boolean skill1Used;
	public boolean skill2Used;
	public boolean skill6Used;
	public boolean skill7Used;
	public boolean skill9Used;
	public boolean skill10Used;
	public boolean skill11Used;
	public boolean skill12Used;
	public boolean skill13Used;
	public boolean skill14Used;
	public boolean skill15Used;
	public boolean skill16Used;
	public boolean skill17Used;
	public boolean skill18Used;
	public int idleTimer;
	public static int stateGuard = 43702;
	public static int inputGuard = 3787;
	/**
	 * specialGuard gates useSpecial, skillGuard useSkill, resetGuard reset and clearGuard
	 * clearFlags, each against a different Guard.keys entry.
	 */
	public static int specialGuard = 12597;
	public static int skillGuard = 39750;
	public static int resetGuard = 64988;
	public static int clearGuard = 59168;
	// energy cost per skill type
	public int[] skillCosts = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 40, 40, 50, 60, 30, 40, 50, 60, 40, 50, 60, 50, 0, 0, 0, 10};
	public int[] skillOffsets = new int[]{-40, -40, -50, -40, -40, -50, -40, -50, -40, -20, -130, -60, -180, -90, -110, -40, -160, -120, -180, -250, 0, -10, -20, -30, -50, -10, -30, -200, -120, -80, -300};
}
