/*
 * Draws a result panel over the game each frame while enabled, and steps it through stages held in
 * the public stage field. Stage 0 counts shown values up toward the shared score tracker's totals
 * with a tick each frame, stage 1 draws the score once and moves to 2, and stages 2 to 4 reveal up
 * to three indicators by the tracker's star count before settling in stage 5. In mode 0 of
 * RenderState the panel shows egg, pig, bomb and multiplier rows; in mode 1 it shows wave, time
 * and bonus rows instead. After the panel, update() draws three top buttons whose hit areas
 * layout() must set first, and taps on them change RenderState's page or level. reset() returns
 * every counter to its start so the sequence can play again.
 */
package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * The stage value only moves forward inside update(); nothing in this class sets it back to 0
 * except reset(), so call reset() before showing a new result.
 */
public final class StatusPanel extends Game {

	// Vertical pixel offset added to the score rows.
	private int yOffset;

	// Current step of the result screen sequence.
	public int stage;

	// Internal counters set to 0.
	private int spare1;
	/**
	 * Values shown during the count-up; the score rows step by 10 and the time rows by 1 per
	 * frame, each clamped to its tracker value.
	 */
	private int eggsShown;
	private int pigsShown;
	private int bombsShown;
	private int multiplierShown;
	private int spare2;
	private int waveShown;
	private int timeShown;
	private int bonusShown;

	// Maximum number of count-up frames.
	private int budget;
	private int spare3;

	// Countdown timers.
	private int leftCountdown;
	/**
	 * Both countdowns start at 10 and lose one per active frame; the stage advances on the frame
	 * they reach 0.
	 */
	private int rightCountdown;
	private int spare4;

	// Ensures each indicator sound is only played once.
	private boolean spareFlag;
	/**
	 * Each flag is set on the first active frame of slot 0, 1 or 2 in drawIndicator(), and reset()
	 * clears them, so the bonus sound plays once per slot per sequence.
	 */
	private boolean sound0Played;
	private boolean sound1Played;
	private boolean sound2Played;

	// Sound effects.
	private SoundHandle tickSound;
	private SoundHandle chimeSound;
	private SoundHandle bonusSound;
	private SoundHandle alertSound;

	// Scoreboard layout values.
	int rowDivisor = 15;
	/**
	 * Score numbers sit at centerX - viewWidth/10 + 50*pixelScale, and rowDivisor 15 spaces the
	 * rows viewHeight/15 apart.
	 */
	int columnOffset = 50;

	// Enabled/disable status panel rendering.
	public boolean enabled = false;

	// On-screen hotspot tap-areas.
	public RectF leftRect = new RectF();
	public RectF midRect = new RectF();
	public RectF rightRect = new RectF();

	/**
	 * Sound handles begin null until the setters supply them; calling reset() here makes a new
	 * panel start at stage 0 with a full budget and full countdowns.
	 */
	public StatusPanel() {
		tickSound = null;
		chimeSound = null;
		bonusSound = null;
		alertSound = null;
		reset();
	}

	/**
	 * Places a sheet 33 icon in the value column at y = centerY + viewHeight*row/15 plus yOffset,
	 * so row 3 on a 1500-pixel-high view sits 300 pixels from centre before the offset.
	 */
	private void drawIcon(int frame, int row) {
		float left = super.camera.viewCenterX - super.camera.viewWidth / 10.0F;
		float x = 20.0F * super.camera.pixelScale + left;
		float y = super.camera.viewCenterY + super.camera.viewHeight * row / this.rowDivisor;
		SpriteDrawer.drawSpriteScaled(33, frame, x, this.yOffset + y, 6, super.camera.pixelScale);
	}

	/**
	 * Draws the slot's indicator and, when active, writes nextStage into stage on every call. x =
	 * centerX - (1 - slot)*spacing puts slot 0 one spacing left of centre, slot 1 at centre and
	 * slot 2 one spacing right.
	 */
	private void drawIndicator(boolean active, int slot, int nextStage) {
		int frame = 0;
		if (RenderState.mode == 1)
			frame = 1;

		// Spacing is the scaled width of sheet 33 cell 2, so neighbouring indicators sit side by
		// side.
		float spacing = Game.globals.atlas.getLevel(33).cells[2].width * ViewCamera.pixelScale;
		float x = super.camera.viewCenterX - (1 - slot) * spacing;
		float y = super.camera.viewCenterY - super.camera.viewHeight * 4.0F / this.rowDivisor
				- 30.0F * super.camera.pixelScale;
		SpriteDrawer.drawSpriteScaled(33, 2, x, y, 3, super.camera.pixelScale);
		// The second sprite goes 5 scaled pixels off in y and 2 to the left of the first, on top
		// of it; its frame is 1 in mode 1 and 0 otherwise.
		y = super.camera.viewCenterY - super.camera.viewHeight * 4.0F / this.rowDivisor
				- 25.0F * super.camera.pixelScale;
		x = super.camera.viewCenterX - (1 - slot) * spacing - 2.0F * super.camera.pixelScale;
		SpriteDrawer.drawSpriteScaled(25, frame, x, y, 3, super.camera.pixelScale);
		if (active) {
			// The stage is written before the sound checks, so later active frames keep advancing
			// the machine after the sound flag is set.
			this.stage = nextStage;
			if (slot == 0 && !this.sound0Played) {
				Game.globals.sound.playSound(this.bonusSound);
				this.sound0Played = true;
				return;
			}

			if (slot == 1 && !this.sound1Played) {
				Game.globals.sound.playSound(this.bonusSound);
				this.sound1Played = true;
				return;
			}

			if (slot == 2 && !this.sound2Played) {
				Game.globals.sound.playSound(this.bonusSound);
				this.sound2Played = true;
				return;
			}
		}

	}

	/**
	 * Draws the mode 1 rows for wave, time left and bonus time. When counting, each value climbs
	 * by 1 per frame and clamps to its tracker value; otherwise the tracker values are drawn
	 * directly.
	 */
	private void drawTimeRows(boolean counting) {
		ScoreTracker tracker = Game.globals.scoreTracker;
		SpriteDrawer.drawSpriteScaled(25, 9, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 40.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 3.0F / this.rowDivisor, 6, super.camera.pixelScale);
		SpriteDrawer.drawSpriteScaled(33, 4, super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ 30.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 3.0F / this.rowDivisor, 6, super.camera.pixelScale);
		boolean waveDone;
		int wave;
		if (counting) {
			// A row is done only after the count passes its target. A wave of 3 shows 1, 2 and 3,
			// then 4 is clamped to 3 and marked done on the fourth frame, while a target of 0 is
			// done on the first frame.
			wave = this.waveShown + 1;
			this.waveShown = wave;
			if (wave > tracker.wave) {
				this.waveShown = tracker.wave;
				waveDone = true;
			} else {
				waveDone = false;
			}

			wave = this.waveShown;
		} else {
			wave = tracker.wave;
			waveDone = false;
		}

		SpriteDrawer.drawText(22, wave + "", super.camera.viewCenterX + 47.0F * super.camera.pixelScale,
				super.camera.viewCenterY + super.camera.viewHeight * 3.0F / this.rowDivisor, 3);
		SpriteDrawer.drawSpriteScaled(25, 2, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 35.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 2.0F / this.rowDivisor - 10.0F * super.camera.pixelScale, 6,
				super.camera.pixelScale);
		SpriteDrawer.drawSpriteScaled(33, 5, super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ 30.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 2.0F / this.rowDivisor - 10.0F * super.camera.pixelScale, 6,
				super.camera.pixelScale);
		boolean timeDone;
		int time;
		if (counting) {
			time = this.timeShown + 1;
			this.timeShown = time;
			if (time > tracker.timeLeft) {
				this.timeShown = tracker.timeLeft;
				timeDone = true;
			} else {
				timeDone = false;
			}

			time = this.timeShown;
		} else {
			time = tracker.timeLeft;
			timeDone = false;
		}

		SpriteDrawer.drawText(22, time + "", super.camera.viewCenterX + 47.0F * super.camera.pixelScale,
				super.camera.viewCenterY + super.camera.viewHeight * 2.0F / this.rowDivisor - 10.0F * super.camera.pixelScale,
				3);
		SpriteDrawer.drawSpriteScaled(25, 10, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 35.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 1.0F / this.rowDivisor - 15.0F * super.camera.pixelScale, 6,
				super.camera.pixelScale);
		SpriteDrawer.drawSpriteScaled(33, 6, super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ 30.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 1.0F / this.rowDivisor - 15.0F * super.camera.pixelScale, 6,
				super.camera.pixelScale);
		boolean bonusDone = false;
		int bonus;
		if (counting) {
			bonus = this.bonusShown + 1;
			this.bonusShown = bonus;
			if (bonus > tracker.bonusTime) {
				this.bonusShown = tracker.bonusTime;
				bonusDone = true;
			} else {
				bonusDone = false;

			}
			bonus = this.bonusShown;
		} else {
			bonus = tracker.bonusTime;
		}

		SpriteDrawer.drawText(22, bonus + "", super.camera.viewCenterX + 47.0F * super.camera.pixelScale,
				super.camera.viewCenterY + super.camera.viewHeight * 1.0F / this.rowDivisor - 15.0F * super.camera.pixelScale,
				3);
		if (counting) {
			// Move on once every row has reached its value or the frame budget is used up
			if (waveDone && timeDone && bonusDone || this.budget <= 0) {
				this.stage = 1;
			} else {
				// Each frame still counting costs one unit of the 50-frame budget and a tick
				// sound. A time left of 120 therefore stops counting after about 50 frames, and
				// from stage 1 on the full tracker value is drawn.
				this.budget--;
				Game.globals.sound.playSound(this.tickSound);
			}
		}

	}

	/**
	 * Stacks three sprites around centerY - 2*viewHeight/15: sheet 33 frame 7 at +70 scaled
	 * pixels, sheet 33 frame 3 at +40, and over it sheet 25 frame 11, or frame 12 when
	 * RenderState.hudVariant is not 0.
	 */
	private void drawFooter() {
		SpriteDrawer.drawSpriteScaled(
				33,
				7,
				super.camera.viewCenterX,
				super.camera.viewCenterY - super.camera.viewHeight * 2.0F / this.rowDivisor - 10.0F
						* super.camera.pixelScale + 80.0F * super.camera.pixelScale, 3,
				super.camera.pixelScale);
		float x = super.camera.viewCenterX;
		float baseY = super.camera.viewCenterY - super.camera.viewHeight * 2.0F / this.rowDivisor;
		float gap = 10.0F;
		float scale = super.camera.pixelScale;

		float y;
		byte frame;
		byte sheet;
		chooseFrame:
		{
			y = baseY - gap * scale;
			SpriteDrawer
					.drawSpriteScaled(33, 3, x, 50.0F * super.camera.pixelScale + y, 3, super.camera.pixelScale);
			if (RenderState.hudVariant != 0) {
				frame = 12;
				sheet = 25;
				break chooseFrame;
			}

			sheet = 25;
			frame = 11;
		}
		SpriteDrawer.drawSpriteScaled(sheet, frame, super.camera.viewCenterX,
				super.camera.viewCenterY - super.camera.viewHeight * 2.0F / this.rowDivisor - 10.0F
						* super.camera.pixelScale + 50.0F * super.camera.pixelScale, 3, super.camera.pixelScale);
	}

	/**
	 * Draws the mode 0 rows: eggs at row 3, pigs at 2, bombs at 1 and multiplier at 0, each moved
	 * by yOffset. When counting, each shown value rises by 10 per frame and clamps to its tracker
	 * value.
	 */
	private void drawScoreRows(boolean counting) {
		ScoreTracker tracker = Game.globals.scoreTracker;
		boolean eggsDone = false;
		boolean pigsDone = false;
		boolean bombsDone = false;
		SpriteDrawer.drawSpriteScaled(25, 5, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 20.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 3.0F / this.rowDivisor + this.yOffset, 6,
				super.camera.pixelScale);
		// The egg and pig icons take frames 5 and 6, or 8 and 9 when hudVariant is not 0; the bomb
		// and multiplier icons do not change.
		this.drawIcon(RenderState.hudVariant == 0 ? 5 : 8, 3);
		int eggs;
		if (counting) {
			// For example, 35 eggs show 10, 20 and 30, then 40 is clamped to 35 and the row is
			// done on frame 4. Exactly 30 eggs also need that fourth frame, because a row is done
			// only once the count passes its target.
			this.eggsShown += 10;
			if (this.eggsShown > tracker.eggs) {
				this.eggsShown = tracker.eggs;
				eggsDone = true;
			} else {
				eggsDone = false;
			}

			eggs = this.eggsShown;
		} else {
			eggs = tracker.eggs;
		}

		SpriteDrawer.drawText(22, eggs + "", super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ this.columnOffset * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 3.0F / this.rowDivisor + this.yOffset, 6);
		SpriteDrawer.drawSpriteScaled(25, 4, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 20.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 2.0F / this.rowDivisor + this.yOffset, 6,
				super.camera.pixelScale);
		this.drawIcon(RenderState.hudVariant == 0 ? 6 : 9, 2);
		int pigs;
		if (counting) {
			this.pigsShown += 10;
			if (this.pigsShown > tracker.pigs) {
				this.pigsShown = tracker.pigs;
				pigsDone = true;
			} else {
				pigsDone = false;
			}

			pigs = this.pigsShown;
		} else {
			pigs = tracker.pigs;
		}

		SpriteDrawer.drawText(22, pigs + "", super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ this.columnOffset * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 2.0F / this.rowDivisor + this.yOffset, 6);
		SpriteDrawer.drawSpriteScaled(25, 3, super.camera.viewCenterX - super.camera.viewWidth / 3.0F
				- 20.0F * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 1.0F / this.rowDivisor + this.yOffset, 6,
				super.camera.pixelScale);
		this.drawIcon(5, 1);
		if (counting) {
			this.bombsShown += 10;
			if (this.bombsShown > tracker.bombs) {
				this.bombsShown = tracker.bombs;
				bombsDone = true;
			}
		}

		SpriteDrawer.drawText(22, "b" + this.bombsShown,
				super.camera.viewCenterX - super.camera.viewWidth / 10.0F + this.columnOffset
						* super.camera.pixelScale, super.camera.viewCenterY + super.camera.viewHeight
						* 1.0F / this.rowDivisor + this.yOffset, 6);
		SpriteDrawer.drawSpriteScaled(25, 2, super.camera.viewCenterX - super.camera.viewWidth / 3.0F - 20.0F
				* super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 0.0F / this.rowDivisor + this.yOffset, 6,
				super.camera.pixelScale);
		this.drawIcon(3, 0);
		boolean multiplierDone;
		int multiplier;
		if (counting) {
			this.multiplierShown += 10;
			// The multiplier is compared as an int of hundredths. 1.5 becomes 150, and 1.234
			// truncates to 123. With +10 per frame, 150 is passed and clamped on the sixteenth
			// frame.
			if (this.multiplierShown > (int) (tracker.multiplier * 100.0F)) {
				this.multiplierShown = (int) (tracker.multiplier * 100.0F);
				multiplierDone = true;
			} else {
				multiplierDone = false;
			}

			multiplier = this.multiplierShown;
		} else {
			multiplier = (int) (tracker.multiplier * 100.0F);
			multiplierDone = false;
		}

		SpriteDrawer.drawText(22, multiplier + "a", super.camera.viewCenterX - super.camera.viewWidth / 10.0F
				+ this.columnOffset * super.camera.pixelScale, super.camera.viewCenterY
				+ super.camera.viewHeight * 0.0F / this.rowDivisor + this.yOffset, 6);
		if (counting) {
			// Move on once every row has reached its value or the frame budget is used up
			if (eggsDone && pigsDone && bombsDone && multiplierDone || this.budget <= 0) {
				// The four rows count in parallel, so the slowest row, or the exhausted budget,
				// decides when stage 1 starts.
				this.stage = 1;
			} else {
				this.budget--;
				Game.globals.sound.playSound(this.tickSound);
			}
		}
	}

	/**
	 * Only on wide layouts, picks a badge by the tracker's bomb count: frame 6 for 0 bombs, 7 for
	 * fewer than 15 and 8 for 15 or more. It sits on the bomb row, 130 scaled pixels right of
	 * centerX - viewWidth/15.
	 */
	private void drawBonusIcon() {
		if (RenderState.isWide()) {
			ScoreTracker tracker = Game.globals.scoreTracker;
			float left =
					super.camera.viewCenterX - super.camera.viewWidth / this.rowDivisor;
			float x;
			if (tracker.bombs == 0) {
				SpriteDrawer.drawSpriteScaled(25, 6, left + 130.0F * super.camera.pixelScale,
						super.camera.viewCenterY + super.camera.viewHeight
								* 1.0F / this.rowDivisor + this.yOffset, 6, super.camera.pixelScale);
			} else if (tracker.bombs < 15) {
				x = left + 130.0F * super.camera.pixelScale;
				float y = super.camera.viewCenterY + super.camera.viewHeight
						* 1.0F / this.rowDivisor;
				SpriteDrawer.drawSpriteScaled(25, 7, x, this.yOffset + y, 6,
						super.camera.pixelScale);
			} else {
				x = left + 130.0F * super.camera.pixelScale;
				float y = super.camera.viewCenterY + super.camera.viewHeight
						* 1.0F / this.rowDivisor;
				SpriteDrawer.drawSpriteScaled(25, 8, x, this.yOffset + y, 6,
						super.camera.pixelScale);
			}
		}

	}

	/**
	 * Draws the score panel sprite and the total score. The text's y is 43 scaled pixels less than
	 * the sprite's: -33 against +10, both from centerY - 2*viewHeight/15.
	 */
	private void drawScore(boolean advance) {
		ScoreTracker tracker = Game.globals.scoreTracker;
		float x = super.camera.viewCenterX;
		float y = super.camera.viewCenterY;
		float divisor = this.rowDivisor;
		float scale = super.camera.pixelScale;
		SpriteDrawer.drawSpriteScaled(33, 1, x,
				y - super.camera.viewHeight * 2.0F / divisor + 10.0F * scale, 3,
				super.camera.pixelScale);
		// A negative score is clamped to 0 in the shared tracker itself, not just on screen, so
		// any later reader of the tracker also sees 0.
		if (tracker.score < 0)
			tracker.score = 0;

		x = super.camera.viewCenterX;
		y = super.camera.viewCenterY;
		divisor = this.rowDivisor;
		scale = super.camera.pixelScale;
		SpriteDrawer.drawText(16, tracker.score + "", x,
				y - super.camera.viewHeight * 2.0F / divisor + -33.0F * scale, 3);
		// Stage 1 passes true, so that stage lasts exactly one frame; the later stages pass false
		// and leave the stage unchanged.
		if (advance)
			this.stage = 2;

	}

	/**
	 * When inactive, this only redraws slot 0 if there is at least one star. When active, it
	 * spends one of the 10 countdown frames. With stars it holds stage 2 until the countdown
	 * reaches 0, then moves to stage 3, or straight to 5 with exactly one star. With no stars it
	 * jumps to 5.
	 */
	private void updateLeftCountdown(boolean active) {
		ScoreTracker tracker = Game.globals.scoreTracker;
		if (!active) {
			if (tracker.stars > 0)
				this.drawIndicator(active, 0, 5);

		} else {
			// Starting from 10, the tenth active call brings the countdown to 0. Stage 2 therefore
			// lasts ten frames, and the sound plays on the first of them.
			--this.leftCountdown;
			if (tracker.stars > 0) {
				boolean lastStar = false;
				byte nextStage = 2;
				if (this.leftCountdown <= 0)
					nextStage = 3;

				if (tracker.stars == 1 && this.leftCountdown <= 0)
					lastStar = true;

				byte stageAfter;
				if (lastStar)
					stageAfter = 5;
				else
					stageAfter = nextStage;

				this.drawIndicator(active, 0, stageAfter);
			} else {
				// No stars means no indicators, so stages 3 and 4 are skipped.
				this.stage = 5;
			}
		}

	}

	/**
	 * Follows the same pattern for slot 1 in stage 3. With two or more stars it holds stage 3 for
	 * ten frames and then moves to 4, or to 5 with exactly two stars. With fewer than two stars it
	 * jumps to 5.
	 */
	private void updateRightCountdown(boolean active) {
		ScoreTracker tracker = Game.globals.scoreTracker;
		if (!active) {
			if (tracker.stars >= 2)
				this.drawIndicator(active, 1, 5);

		} else {
			--this.rightCountdown;
			if (tracker.stars >= 2) {
				byte nextStage = 3;
				if (this.rightCountdown <= 0)
					nextStage = 4;

				byte stageAfter;
				if (tracker.stars == 2 && this.rightCountdown <= 0)
					stageAfter = 5;
				else
					stageAfter = nextStage;

				this.drawIndicator(active, 1, stageAfter);
			} else {
				this.stage = 5;
			}
		}

	}

	/**
	 * Slot 2 has no countdown: with three or more stars, the first active call sets stage 5 and
	 * plays the sound. Stage 4 is reached only with at least two stars and not exactly two, so
	 * this condition holds whenever stage 4 runs.
	 */
	private void updateBonusCountdown(boolean active) {
		if (Game.globals.scoreTracker.stars >= 3)
			this.drawIndicator(active, 2, 5);

	}

	/**
	 * Hit areas along the top edge, sized from sheet 8 cells scaled by pixelScale. Left is at the
	 * top-left corner, mid is centred and right is at the top-right corner. Call it after the
	 * camera is set up, because update() tests touches against these rects.
	 */
	public final void layout() {
		// Each rect takes the size of the sheet 8 cell drawn for that button at rest; update()
		// draws the next cell (17, 9 or 23) in the same rect while the button is held.
		LevelData[] sheets = Game.globals.atlas.getLevels();
		float width = sheets[8].cells[16].width * super.camera.pixelScale;
		float height = sheets[8].cells[16].height * ViewCamera.pixelScale;
		this.leftRect.set(super.camera.viewLeft, super.camera.viewTop,
				super.camera.viewLeft + width,
				super.camera.viewTop + height);
		width = sheets[8].cells[8].width * super.camera.pixelScale;
		height = sheets[8].cells[8].height * super.camera.pixelScale;
		this.midRect.set(super.camera.viewCenterX - width / 2.0F, super.camera.viewTop,
				super.camera.viewCenterX + width / 2.0F,
				super.camera.viewTop + height);
		width = sheets[8].cells[22].width * super.camera.pixelScale;
		height = sheets[8].cells[22].height * super.camera.pixelScale;
		this.rightRect.set(super.camera.viewRight - width, super.camera.viewTop,
				super.camera.viewRight,
				super.camera.viewTop + height);
	}

	/**
	 * While enabled, draws the panel for the current mode and stage on layer 9000, then handles
	 * the three buttons. Each stage redraws everything the earlier stages showed, with only the
	 * newest part active, so the screen builds up frame by frame.
	 */
	@Override
	public final void update(float delta, net.brironix.app.greedypigs.full.core.Game game) {

		if (enabled) {
			if (RenderState.mode == 0) {
				// Mode 0 moves the score rows, badge and footer sprite by 25 scaled pixels; mode 1
				// uses no offset.
				yOffset = (int) (25.0F * super.camera.pixelScale);
				SpriteDrawer.setLayer(9000);
				// Resizing the camera to the display first makes viewLeft through viewBottom span
				// the whole screen for the filled backdrop.
				super.camera.resize(net.brironix.app.greedypigs.full.core.Display.width,
						net.brironix.app.greedypigs.full.core.Display.height);
				SpriteDrawer.drawFilledRect(super.camera.viewLeft, super.camera.viewTop,
						super.camera.viewRight, super.camera.viewBottom);
				SpriteDrawer.drawSpriteScaled(0, 0, super.camera.viewCenterX, super.camera.viewCenterY, 3,
						super.camera.pixelScale);

				super.camera.resize(net.brironix.app.greedypigs.full.core.Display.width,
						net.brironix.app.greedypigs.full.core.Display.height);
				SpriteDrawer.drawFilledRect(super.camera.viewLeft, super.camera.viewTop,
						super.camera.viewRight, super.camera.viewBottom);

				float footerY = super.camera.viewBottom - 2.2F * super.camera.viewHeight / 10.0F + yOffset;

				// Wide layouts get sheet 9 frame 2 under the rows, and others get frame 3.
				if (RenderState.isWide())
					SpriteDrawer.drawSpriteScaled(9, 2, super.camera.viewCenterX, footerY, 3,
							super.camera.pixelScale);
				else
					SpriteDrawer.drawSpriteScaled(9, 3, super.camera.viewCenterX, footerY, 3,
							super.camera.pixelScale);

				// The stage advances only inside the helpers: 0 to 1 in drawScoreRows, 1 to 2 in
				// drawScore, and 2 through 5 via the countdowns. Any other stage value draws no
				// rows.
				switch (stage) {
					case 0:
						drawScoreRows(true);
						drawFooter();
						break;
					case 1:
						drawScoreRows(false);
						drawFooter();
						drawScore(true);
						break;
					case 2:
						drawScoreRows(false);
						drawFooter();
						drawScore(false);
						drawBonusIcon();
						updateLeftCountdown(true);
						break;
					case 3:
						drawScoreRows(false);
						drawFooter();
						drawScore(false);
						drawBonusIcon();
						updateLeftCountdown(false);
						updateRightCountdown(true);
						break;
					case 4:
						drawScoreRows(false);
						drawFooter();
						drawScore(false);
						drawBonusIcon();
						updateLeftCountdown(false);
						updateRightCountdown(false);
						updateBonusCountdown(true);
						break;
					case 5:
						drawScoreRows(false);
						drawFooter();
						drawScore(false);
						drawBonusIcon();
						updateLeftCountdown(false);
						updateRightCountdown(false);
						updateBonusCountdown(false);
						break;
				}

			} else if (RenderState.mode == 1) {
				yOffset = 0;
				SpriteDrawer.setLayer(9000);
				super.camera.resize(net.brironix.app.greedypigs.full.core.Display.width,
						net.brironix.app.greedypigs.full.core.Display.height);
				SpriteDrawer.drawFilledRect(super.camera.viewLeft, super.camera.viewTop,
						super.camera.viewRight, super.camera.viewBottom);
				SpriteDrawer.drawSpriteScaled(0, 0, super.camera.viewCenterX, super.camera.viewCenterY, 3,
						super.camera.pixelScale);

				SpriteDrawer.drawFilledRect(super.camera.viewLeft, super.camera.viewTop,
						super.camera.viewRight, super.camera.viewBottom);
				SpriteDrawer.drawSpriteScaled(9, 4, super.camera.viewCenterX, super.camera.viewBottom - 2.0F
						* super.camera.viewHeight / 10.0F, 3, super.camera.pixelScale);

				// Mode 1 follows the same stage order, using the time rows and without the footer
				// or bomb badge.
				switch (this.stage) {
					case 0:
						this.drawTimeRows(true);
						break;
					case 1:
						this.drawTimeRows(false);
						this.drawScore(true);
						break;
					case 2:
						this.drawTimeRows(false);
						this.drawScore(false);
						this.updateLeftCountdown(true);
						break;
					case 3:
						this.drawTimeRows(false);
						this.drawScore(false);
						this.updateLeftCountdown(false);
						this.updateRightCountdown(true);
						break;
					case 4:
						this.drawTimeRows(false);
						this.drawScore(false);
						this.updateLeftCountdown(false);
						this.updateRightCountdown(false);
						this.updateBonusCountdown(true);
						break;
					case 5:
						this.drawTimeRows(false);
						this.drawScore(false);
						this.updateLeftCountdown(false);
						this.updateRightCountdown(false);
						this.updateBonusCountdown(false);
						break;
				}
			}

			// Left button
			TouchState touch = Game.globals.input.getTouchState();

			// Every button ignores holds and releases while a dialog is open, and then draws only
			// its resting cell.
			if (touch.isHeldIn(leftRect) && !RenderState.isDialogOpen())
				SpriteDrawer.drawSpriteRect(8, 17, leftRect);
			else
				SpriteDrawer.drawSpriteRect(8, 16, leftRect);

			// Releasing on the left button selects the current level's flat index, at six levels
			// per world, so world 1, level 2 gives 8.
			if (touch.isReleasedIn(leftRect) && !RenderState.isDialogOpen())
				RenderState.selectIndex(RenderState.world * 6 + RenderState.level);

			// Middle button
			if (touch.isHeldIn(midRect) && !RenderState.isDialogOpen())
				SpriteDrawer.drawSpriteRect(8, 9, midRect);
			else
				SpriteDrawer.drawSpriteRect(8, 8, midRect);

			if (touch.isReleasedIn(midRect) && !RenderState.isDialogOpen())
				RenderState.setPage(RenderState.PAGE_MENU);

			// Right button
			if (RenderState.isWide()) {
				if (touch.isHeldIn(rightRect) && !RenderState.isDialogOpen())
					SpriteDrawer.drawSpriteRect(8, 23, rightRect);
				else
					SpriteDrawer.drawSpriteRect(8, 22, rightRect);

				if (RenderState.mode == 0) {
					if (touch.isReleasedIn(rightRect) && !RenderState.isDialogOpen()) {
						// Example: row 1, col 5 gives index 11. Advancing makes 12, which is row
						// 2, col 0. Because 12 % 6 == 0, openIntro() is called instead of
						// setPage(2). Index 17 does not advance and goes to page 2.
						int currentIndex = RenderState.world * 6 + RenderState.level;

						if (currentIndex == 17)
							RenderState.setPage(RenderState.PAGE_LEVELS);
						else if (!Myandroidmarketbilling.purchased) {
							// Without the purchased flag, the index is left unchanged and page 2
							// is shown.
							RenderState.setPage(2);

						} else {
							currentIndex++;

							// World and level are rebuilt from the advanced index; for example,
							// index 4 becomes 5, which is world 0, level 5.
							RenderState.world = currentIndex / 6;
							RenderState.level = currentIndex % 6;

							if (currentIndex % 6 == 0) {
								RenderState.openIntro();

							} else {
								RenderState.setPage(RenderState.PAGE_LEVELS);
							}
						}
					}
				} else if (RenderState.mode == 1) {
					// In mode 1 the right button always returns to the levels page, without
					// changing world or level.
					if (touch.isReleasedIn(rightRect) && !RenderState.isDialogOpen())
						RenderState.setPage(RenderState.PAGE_LEVELS);

				}
			}
		}
	}

	/**
	 * Played once per counting frame in stage 0.
	 */
	public final void setTickSound(SoundHandle tickSound) {
		this.tickSound = tickSound;
	}

	/**
	 * update() draws the panel and handles input only while this is true.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final void reset() {
		// Puts the sequence back to stage 0 with a 50-frame count budget, 10-frame countdowns,
		// zero shown values and cleared sound flags; update() never returns the stage to 0 by
		// itself.
		this.stage = 0;
		this.spare1 = 0;
		this.eggsShown = 0;
		this.pigsShown = 0;
		this.bombsShown = 0;
		this.multiplierShown = 0;
		this.spare2 = 0;
		this.waveShown = 0;
		this.timeShown = 0;
		this.bonusShown = 0;
		this.budget = 50;
		this.spare3 = 50;
		this.leftCountdown = 10;
		this.rightCountdown = 10;
		this.spare4 = 10;
		this.spareFlag = false;
		sound0Played = false;
		sound1Played = false;
		sound2Played = false;
	}

	public final void setChimeSound(SoundHandle chimeSound) {
		this.chimeSound = chimeSound;
	}

	public final void setBonusSound(SoundHandle bonusSound) {
		// Played by drawIndicator() once per slot per sequence.
		this.bonusSound = bonusSound;
	}

	public final void setAlertSound(SoundHandle alertSound) {
		this.alertSound = alertSound;
	}
}
