package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.sprite.Quad;
import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Component;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.shop.Prices;

/**
 * The in-level HUD: its button rects in view coordinates (y up, top < bottom), the screen state
 * (0 idle, 1 build menu, 2 pig selected, 3 paused) and the ability cooldowns, drawn from the HUD
 * atlases each frame of play.
 */
public final class PigGameScreen extends Game
{
	/**
	 * Side of every HUD button in view units.
	 */
	private static final float BUTTON = 64.0F;
	/**
	 * Counted in update calls, not seconds. 300 shows as 15 through (timer + 19) / 20.
	 */
	private static final int COOLDOWN = 300;

	/**
	 * Static, so every instance shares these two rects, and layout on any instance moves them.
	 */
	public static RectF leftButtonRect = new RectF();
	public static RectF rightButtonRect = new RectF();
	public RectF bottomLeftRect = new RectF();
	public RectF bottomMidRect = new RectF();
	public RectF mineBuildRect = new RectF();
	public RectF upgradeRect = new RectF();
	public RectF sellRect = new RectF();
	public RectF abilityLeftRect = new RectF();
	public RectF abilityRightRect = new RectF();
	public RectF sellConfirmRect = new RectF();
	public RectF sellCancelRect = new RectF();
	public RectF resumeRect = new RectF();
	public RectF restartRect = new RectF();
	public RectF menuRect = new RectF();
	public RectF backRect = new RectF();
	public RectF settingsRect = new RectF();
	public RectF topRect = new RectF();
	private final RectF statsRect = new RectF();
	/**
	 * Index i is the tower type. It selects Prices.costs[i] and atlas frame 4 + 2i, that is 4, 6
	 * or 8.
	 */
	private final RectF[] buildRects = { this.bottomLeftRect, this.bottomMidRect, this.mineBuildRect };
	public boolean overlayShown;
	private int screenState;
	private int stateBeforePause;
	private int leftTimer;
	private int rightTimer;
	private int countdown;
	private int checkpoint;
	private int checkpointTimer;
	private Pig banner;
	private boolean enabled;

	/**
	 * update does nothing until setEnabled(true).
	 */
	public PigGameScreen() { reset(); this.enabled = false; }

	/**
	 * Places the buttons around the view; call it after the camera is resized.
	 */
	public final void layout()
	{
		float left = ViewCamera.viewLeft;
		float right = ViewCamera.viewRight;
		// With y up, viewTop is the lower edge. Rects built from low sit along the bottom of the
		// screen, those from high along the top.
		float low = ViewCamera.viewTop;
		float high = ViewCamera.viewBottom;
		float centerX = ViewCamera.viewCenterX;
		float centerY = ViewCamera.viewCenterY;
		// Pause sits bottom-right. Build sits bottom-left, and its three tower buttons continue to
		// its right, from left + 64 to left + 256.
		leftButtonRect.set(left, low, left + BUTTON, low + BUTTON);
		rightButtonRect.set(right - BUTTON, low, right, low + BUTTON);
		this.bottomLeftRect.set(left + BUTTON, low, left + 2.0F * BUTTON, low + BUTTON);
		this.bottomMidRect.set(left + 2.0F * BUTTON, low, left + 3.0F * BUTTON, low + BUTTON);
		this.mineBuildRect.set(left + 3.0F * BUTTON, low, left + 4.0F * BUTTON, low + BUTTON);
		this.upgradeRect.set(centerX - BUTTON, low, centerX, low + BUTTON);
		this.sellRect.set(centerX, low, centerX + BUTTON, low + BUTTON);
		this.abilityLeftRect.set(centerX - BUTTON, low + BUTTON, centerX, low + 2.0F * BUTTON);
		this.abilityRightRect.set(centerX, low + BUTTON, centerX + BUTTON, low + 2.0F * BUTTON);
		this.sellConfirmRect.set(centerX - BUTTON, centerY - BUTTON, centerX, centerY);
		this.sellCancelRect.set(centerX, centerY - BUTTON, centerX + BUTTON, centerY);
		// The pause menu stacks resume above the centre, restart on it and back below it, each 64
		// square.
		this.resumeRect.set(centerX - BUTTON / 2.0F, centerY + BUTTON / 2.0F, centerX + BUTTON / 2.0F, centerY + 1.5F * BUTTON);
		this.restartRect.set(centerX - BUTTON / 2.0F, centerY - BUTTON / 2.0F, centerX + BUTTON / 2.0F, centerY + BUTTON / 2.0F);
		this.backRect.set(centerX - BUTTON / 2.0F, centerY - 1.5F * BUTTON, centerX + BUTTON / 2.0F, centerY - BUTTON / 2.0F);
		this.menuRect.set(right - BUTTON, high - BUTTON, right, high);
		this.settingsRect.set(right - 2.0F * BUTTON, high - BUTTON, right - BUTTON, high);
		this.topRect.set(centerX - BUTTON, high - 2.0F * BUTTON, centerX + BUTTON, high - BUTTON);
		// The panel takes the size of atlas 4 frame 14, the frame drawn into it, scaled by
		// pixelScale. It is anchored at the top-left, so the atlas must be loaded before layout
		// runs.
		Quad panel = globals.atlas.getLevel(4).cells[14];
		this.statsRect.set(left, high - panel.height * ViewCamera.pixelScale, left + panel.width * ViewCamera.pixelScale, high);
	}

	public final int getScreenState()
	{
		return this.screenState;
	}

	public final void setScreenState(int state)
	{
		this.screenState = state;
		// Any state change closes the sell confirmation.
		this.overlayShown = false;
	}

	public final RectF getLeftRect()
	{
		return leftButtonRect;
	}

	public final boolean isLeftTimerDone()
	{
		return this.leftTimer <= 0;
	}

	public final boolean isRightTimerDone()
	{
		return this.rightTimer <= 0;
	}

	public final void startLeftTimer()
	{
		this.leftTimer = COOLDOWN;
	}

	public final void startRightTimer()
	{
		this.rightTimer = COOLDOWN;
	}

	/**
	 * Shows the time left until the next wave, counted in 20-frame steps.
	 */
	public final void showCountdown(int count)
	{
		// Example: count 3 gives 60 frames, shown as 3, then 2, then 1.
		this.countdown = count * 20;
	}

	public final void showCheckpoint(int wave)
	{
		this.checkpoint = wave;
		// Shown for 60 update calls.
		this.checkpointTimer = 60;
	}

	/**
	 * The HUD's wave banner is a pig of its own; its components are looked up through it.
	 */
	public final void setBanner(Pig banner)
	{
		this.banner = banner;
	}

	public final Component getComponent(Class type)
	{
		if (this.banner == null) { return null; }
		return this.banner.getComponent(type);
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public final void update(float delta, Game parent)
	{
		// While disabled or locked, nothing is drawn and no timer ticks.
		if ((!this.enabled) || (RenderState.isLocked())) { return; }
		if (this.banner != null) { this.banner.update(delta, this); }
		// As the menu does with the title music: the game music plays while the sound conditions hold.
		if (globals.sound.isSoundEnabled() && !GP.windowUnfocused && !RenderState.paused && !RenderState.muted)
		{
			globals.sound.playGame();
			globals.sound.stopTitle();
		}
		TouchState touch = globals.input.getTouchState();
		// As the overlays do: from this layer up, the HUD and the tutorial are drawn unzoomed, where
		// their touch areas are.
		SpriteDrawer.setLayer(8011);
		SpriteDrawer.drawFilledRect(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
		// Paused returns before the timers tick, so cooldowns and the countdown freeze. Only the
		// pause menu takes input.
		if (this.screenState == 3)
		{
			SpriteDrawer.setLayer(9100);
			drawButton(touch, 34, 0, this.resumeRect);
			drawButton(touch, 26, 0, this.restartRect);
			drawButton(touch, 28, 0, this.backRect);
			// The pause menu: resume returns to the state paused from, restart replays the level
			// and back leaves for the level pager.
			if (touch.isReleasedIn(this.resumeRect))
			{
				RenderState.paused = false;
				setScreenState(this.stateBeforePause);
			}
			else if (touch.isReleasedIn(this.restartRect))
			{
				RenderState.paused = false;
				// Levels are numbered six per world. World 1, level 2 gives index 8, the same
				// index that picks the prices.
				RenderState.selectIndex(RenderState.world * 6 + RenderState.level);
			}
			else if (touch.isReleasedIn(this.backRect))
			{
				RenderState.paused = false;
				RenderState.setPage(RenderState.PAGE_LEVELS);
			}
			return;
		}
		// Timers drop by one per call whatever delta is, so their length depends on the frame
		// rate.
		if (this.leftTimer > 0) { this.leftTimer -= 1; }
		if (this.rightTimer > 0) { this.rightTimer -= 1; }
		if (this.checkpointTimer > 0) { this.checkpointTimer -= 1; }
		if (this.countdown > 0) { this.countdown -= 1; }
		if (touch.isReleasedIn(rightButtonRect))
		{
			// Saved before setScreenState overwrites screenState, so resume can return to it.
			this.stateBeforePause = this.screenState;
			setScreenState(3);
			RenderState.paused = true;
		}
		else if (touch.isReleasedIn(leftButtonRect))
		{
			// The build button opens the build menu from any state and closes it again.
			if (this.screenState == 1) { setScreenState(0); }
			else
			{
				// Opening the build menu drops the tower selection.
				selectedPig = null;
				setScreenState(1);
			}
		}
		// Above the 8011 layer drawn first.
		SpriteDrawer.setLayer(9100);
		draw(touch);
		if (this.countdown > 0)
		{
			// (countdown + 19) / 20 rounds up: 60 and 41 show 3, 40 shows 2, and 1 shows 1. It
			// never shows 0, since it is drawn only while countdown > 0.
			SpriteDrawer.drawText(22, (this.countdown + 19) / 20 + "", this.topRect.centerX(), this.topRect.centerY(), 3);
		}
		if (this.checkpointTimer > 0)
		{
			SpriteDrawer.drawText(22, this.checkpoint + "", ViewCamera.viewCenterX, ViewCamera.viewCenterY, 3);
		}
	}

	/**
	 * A HUD button: the frame after the given one while a finger holds it.
	 */
	private static void drawButton(TouchState touch, int atlas, int frame, RectF rect)
	{
		// The given frame when idle, the next frame while held.
		SpriteDrawer.drawSpriteRect(atlas, touch.isHeldIn(rect) ? frame + 1 : frame, rect);
	}

	/**
	 * An ability's button, or while it cools down its grey frame and the 20-frame steps left.
	 */
	private static void drawAbility(TouchState touch, int frame, RectF rect, int timer)
	{
		if (timer > 0)
		{
			SpriteDrawer.drawSpriteRect(4, 19, rect);
			// Same rounding up as the countdown: 300 shows 15 and 1 shows 1.
			SpriteDrawer.drawText(19, (timer + 19) / 20 + "", rect.centerX(), rect.centerY(), 3);
		}
		else { drawButton(touch, 4, frame, rect); }
	}

	/**
	 * The build and pause buttons, the coins, pressure and wave (n of all) on the panel at the
	 * top-left, the zoom button, and what the state offers: the towers the level lets build with
	 * their prices, or the selected tower's upgrade, sell and abilities.
	 */
	private void draw(TouchState touch)
	{
		drawButton(touch, 4, 0, leftButtonRect);
		drawButton(touch, 4, 2, rightButtonRect);
		drawButton(touch, 4, 24, this.menuRect);
		SpriteDrawer.drawSpriteRect(4, 14, this.statsRect);
		float x = this.statsRect.centerX();
		// Three equal rows. With y up, bottom is the panel's upper edge, so coins take the top
		// row, pressure the middle and the wave the lowest.
		float row = this.statsRect.height() / 3.0F;
		SpriteDrawer.drawText(10, (int) globals.stats.getCoins() + "", x, this.statsRect.bottom - row / 2.0F, 3);
		SpriteDrawer.drawText(11, (int) globals.stats.getPressure() + "", x, this.statsRect.centerY(), 3);
		SpriteDrawer.drawText(12, globals.levelManager.currentIndex + "a" + globals.levelManager.getWaveCount(), x,
				this.statsRect.top + row / 2.0F, 3);
		if (this.screenState == 1)
		{
			for (int i = 0; i < this.buildRects.length; i++)
			{
				int price = Prices.costs[i][RenderState.world * 6 + RenderState.level];
				// A price of 0 or less hides that tower in this level.
				if (price > 0)
				{
					drawButton(touch, 4, 4 + 2 * i, this.buildRects[i]);
					SpriteDrawer.drawText(18, price + "", this.buildRects[i].centerX(), this.buildRects[i].top, 1);
				}
			}
		}
		else if (this.screenState == 2 && selectedPig != null)
		{
			if (this.overlayShown)
			{
				drawButton(touch, 4, 20, this.sellConfirmRect);
				drawButton(touch, 4, 22, this.sellCancelRect);
			}
			else
			{
				// Upgrade is offered below level 6, abilities from level 6 up. At level 6 there is
				// no upgrade, only both abilities.
				if (selectedPig.getLevel() < 6) { drawButton(touch, 4, 10, this.upgradeRect); }
				drawButton(touch, 4, 12, this.sellRect);
				if (selectedPig.getLevel() > 5)
				{
					drawAbility(touch, 15, this.abilityLeftRect, this.leftTimer);
					drawAbility(touch, 17, this.abilityRightRect, this.rightTimer);
				}
			}
		}
	}

	@Override
	public final void reset()
	{
		// enabled and banner are kept as they are.
		this.screenState = 0;
		this.stateBeforePause = 0;
		this.overlayShown = false;
		this.leftTimer = 0;
		this.rightTimer = 0;
		this.countdown = 0;
		this.checkpoint = 0;
		this.checkpointTimer = 0;
	}
}
