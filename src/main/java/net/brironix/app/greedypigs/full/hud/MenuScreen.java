/*
 * MenuScreen is a per-frame menu state machine. update() draws and handles input for the current
 * state, and setState() lays out that state's hit rectangles and pickers before it records the new
 * state. The states are LOAD (-1), which waits for the display and queues level loads, and 0, a
 * title screen with a slide-in animation and an exit dialog. State 1 is a paged launch screen,
 * state 2 is level and stage selection with shop, stars, difficulty and saved-game overlays, and
 * INFO (3) is a screen with a back button. Overlay flags set by the package-private tapped methods
 * are read on the next update(), and while any is set the pickers and base buttons ignore input.
 */
package net.brironix.app.greedypigs.full.hud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;

import net.brironix.app.ui.widget.Picker;
import net.brironix.app.greedypigs.full.GameTables;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.control.ButtonState;
import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.renderer.RenderTarget;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;

public final class MenuScreen extends Game {
	/**
	 * Set once LOAD has queued its levels and cleared by setState(LOAD); being static, the flag is
	 * shared by every MenuScreen instance.
	 */
	public static boolean loadQueued = false;
	
	/**
	 * Counts LOAD frames in which the display has not started; setState(LOAD) zeroes it.
	 */
	private int idleFrames = 0;
	public static int blinkTicks = 0;
	
	/**
	 * Starts at 0 without setState(0) having run, so the rectangles stay all-zero until a setState
	 * call lays them out; only setState changes this field, and it does so after its layout.
	 */
	private int state = 0;
	/**
	 * Both constants are final with constant initializers, which makes them constant expressions,
	 * so they can serve as case labels beside the literal states 0, 1 and 2.
	 */
	private final int LOAD = -1;
	private final int INFO = 3;

	/**
	 * Exit dialog of state 0: a back press sets it, No clears it, and every entry to state 0
	 * clears it.
	 */
	private boolean confirmShown;
	/**
	 * The state 0 exit dialog and the state 2 new-game dialog share these two rectangles, so
	 * whichever of setState(0) or setState(2) ran last decides where they are.
	 */
	private RectF yesButton;
	private RectF noButton;
	
	public Picker launchPicker;
	public Picker levelPicker;
	public Picker stagePicker;
	
	/**
	 * Ten rectangles, of which indices 0 to 7 are used; what each index means depends on the
	 * state, and setState reassigns them on entry.
	 */
	private RectF[] buttons;
	
	/**
	 * When false, update() returns before clearing or drawing anything; opening the leaderboard
	 * from state 2 clears it.
	 */
	private boolean enabled;
	
	/**
	 * The four overlay flags are tested in the order shop, stars, difficulty, options, and only
	 * the first one set is drawn and handled in a frame.
	 */
	private boolean showingShop;
	boolean showingStars;
	boolean showingOptions;
	boolean showingDifficulty;
	
	// Slide-in animation of the title menu after loading
	private boolean animating;
	/**
	 * Phase 0 and phase 1 use animTimer as a pixel offset; phase 2 and phase 3 use it as a scale
	 * factor for the icon buttons.
	 */
	private int animPhase;
	private float animTimer;
	
	/**
	 * Saved-game overlay buttons, laid out in setState(2).
	 */
	private RectF newGameButton;
	private RectF continueButton;
	private boolean confirmingNewGame;
	
	/**
	 * The two difficulty choices, laid out in setState(2) with the status-bar camera.
	 */
	private RectF firstButton;
	private RectF secondButton;
	
	/**
	 * titleHandle holds sheet 73 loaded for the title and is released when the launch screen
	 * opens; launchHandle holds sheets 46, 43, 44 and 45, queued from LOAD.
	 */
	private final ResourceQueue titleHandle = new ResourceQueue(globals.textures);
	private final ResourceQueue launchHandle = new ResourceQueue(globals.textures);
	
	/**
	 * reset() must run first so that buttons, pickers and dialog rectangles exist before any
	 * update or setState touches them.
	 */
	public MenuScreen() {
		reset();
		setEnabled(true);
	}
	
	/**
	 * Displays at least 480 wide draw sheet 73 cell 0 scaled at the view's centre X and bottom
	 * edge; narrower displays reset the camera and stretch the same cell over the whole view.
	 */
	private static void drawTitle() {
		if (Display.width >= 480) {
			SpriteDrawer.drawSpriteScaled(73, 0, ViewCamera.viewCenterX,
					ViewCamera.viewBottom + 0 * ViewCamera.pixelScale, 17,
					ViewCamera.pixelScale);
		} else {
			ViewCamera.resize(Display.width, Display.height);
			
			SpriteDrawer.drawSpriteRegion(73, 0, ViewCamera.viewLeft, ViewCamera.viewRight,
					ViewCamera.viewTop, ViewCamera.viewBottom);
		}
	}
	
	/**
	 * Same size split as drawTitle, but for sheet 0 cell 0.
	 */
	private static void drawMenuBackground() {
		if (Display.width >= 480) {
			SpriteDrawer.drawSpriteScaled(0, 0, ViewCamera.viewCenterX,
					ViewCamera.viewBottom, 17,
					ViewCamera.pixelScale);
		} else {
			ViewCamera.resize(Display.width, Display.height);
			
			SpriteDrawer.drawSpriteRegion(0, 0, ViewCamera.viewLeft, ViewCamera.viewRight,
					ViewCamera.viewTop, ViewCamera.viewBottom);
		}
	}
	
	/**
	 * Body of state 1: it clears the view, draws the background and header, drives launchPicker
	 * from touch, draws one page dot per item and handles back and taps.
	 */
	private void drawLaunchScreen() {
		TouchState s = globals.input.getTouchState();
		ButtonState p = globals.input.getButtons();
		LevelData[] sprites = globals.atlas.getLevels();
		
		ViewCamera.resize(Display.width, Display.height);

		SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
				ViewCamera.viewRight, ViewCamera.viewBottom);
		
		drawMenuBackground();
		
		SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
				ViewCamera.viewRight, ViewCamera.viewBottom);
		
		SpriteDrawer.drawSpriteScaled(9, 1, ViewCamera.viewCenterX,
				7.85f * ViewCamera.viewHeight / 10f, 3, ViewCamera.pixelScale);
		
		// Back button cell 5 while a finger is down inside it, cell 4 otherwise.
		if (s.isHeldIn(buttons[0])) {
			SpriteDrawer.drawSpriteRect(8, 5, buttons[0]);
		} else {
			SpriteDrawer.drawSpriteRect(8, 4, buttons[0]);
		}
	 
		// Dot spacing is one and a half times the scaled width of sheet 2 cell 4; a width of 10 at
		// pixelScale 2 gives 30.
		float dotSpacing = sprites[2].cells[4].width * ViewCamera.pixelScale * 1.5f;
		// The picker gets the horizontal finger movement since the previous frame; it is released
		// only after the finger lifts, so a finger held still leaves it as it is.
		if (s.isMoved()) {
			launchPicker.drag(s.currentPoint.x - s.previousPoint.x);
			launchPicker.dragging = true;
		} else {
			if (!s.isHeld()) {
				launchPicker.release();
			}
		}
		// Runs every frame, dragged or not, so the picker can keep moving after release.
		launchPicker.update();
		
		int c = launchPicker.items.size();
		// Centres the row of dots: with 3 items and spacing 30, x is centreX minus 30, so the dots
		// land at centreX minus 30, centreX and centreX plus 30.
		float x = ViewCamera.viewCenterX - (c-1)*dotSpacing/2;
		float y = 25 * ViewCamera.pixelScale;
		
		// Page indicator dots
		for (int i = 0; i < c; i++) {
			if (i == launchPicker.selectedIndex) {
				SpriteDrawer.drawSpriteScaled(2, 4, x + i*dotSpacing, ViewCamera.viewHeight/6 - y, 3, ViewCamera.pixelScale);
			} else {
				SpriteDrawer.drawSpriteScaled(2, 5, x + i*dotSpacing, ViewCamera.viewHeight/6 - y, 3, ViewCamera.pixelScale);
			}
		}
		
		// Back is ignored while the picker is still moving, so a swipe ending on the button does
		// not leave the screen mid-slide.
		if (s.isReleasedIn(buttons[0]) || p.isBackPressed()) {
			if (!launchPicker.isMoving()) {
				setState(0);
			}
		} else if (s.isTapped()) {
			if (!launchPicker.isMoving()) {
				// A tap goes to the picker at the lift-off point, and again only once the picker
				// has stopped.
				launchPicker.touch(s.upPoint.x, s.upPoint.y);								
			}
		}
	}
	
	/**
	 * Body of state 2: RenderState.panel picks levelPicker (0) or stagePicker (1), the tab buttons
	 * switch panels, and the overlays are drawn last on top of everything.
	 */
	private void handleMainMenu() {
		TouchState s = globals.input.getTouchState();
		ButtonState p = globals.input.getButtons();
		
		ViewCamera.resize(Display.width, Display.height);

		SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
				ViewCamera.viewRight, ViewCamera.viewBottom);
		
		drawMenuBackground();
		
		SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
				ViewCamera.viewRight, ViewCamera.viewBottom);
		
		SpriteDrawer.drawSpriteScaled(9, 0, ViewCamera.viewCenterX,
				7.85f * ViewCamera.viewHeight / 10f, 3, ViewCamera.pixelScale);
		
		// Panel 0 drives levelPicker and panel 1 drives stagePicker; any other panel value drives
		// neither.
		if (RenderState.panel == 0) {
			// Dragging needs more than one page, no running transition and no open overlay; with
			// only the single grid that setState(2) adds, this test fails and the picker is never
			// dragged.
			if (levelPicker.items.size() > 1) { 
				if (!globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
					if (s.isMoved()) {
						levelPicker.drag(s.currentPoint.x - s.previousPoint.x);
						levelPicker.dragging = true;
					} else {
						if (!s.isHeld()) {
							levelPicker.release();							
						}
					}
				}
			}
			levelPicker.update();
			
			// The arrows are drawn only once the picker has settled on its target page: the left
			// arrow at one twelfth of the width unless on the first page, the right arrow at
			// eleven twelfths unless on the last.
			if (levelPicker.selectedIndex == levelPicker.targetIndex) {
				if (levelPicker.selectedIndex > 0) {
					SpriteDrawer.drawSpriteScaled(2, 8, ViewCamera.viewWidth/12f, levelPicker.posY, 3,
							ViewCamera.pixelScale);
				}
				if (levelPicker.selectedIndex < levelPicker.items.size()-1) {
					SpriteDrawer.drawSpriteScaled(2, 7, ViewCamera.viewWidth*11/12f, levelPicker.posY, 3,
							ViewCamera.pixelScale); 
				}
			}
		} else if (RenderState.panel == 1) {
			if (stagePicker.items.size() > 1) { 
				if (!globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
					if (s.isMoved()) {
						stagePicker.drag(s.currentPoint.x - s.previousPoint.x);
						stagePicker.dragging = true;
					} else {
						if (!s.isHeld()) {
							stagePicker.release();							
						}
					}
				}
			}			
			stagePicker.update();
			
			if (stagePicker.selectedIndex == stagePicker.targetIndex) {
				if (stagePicker.selectedIndex > 0) {
					SpriteDrawer.drawSpriteScaled(2, 8, ViewCamera.viewWidth/12f, stagePicker.posY, 3,
							ViewCamera.pixelScale);
				}
				if (stagePicker.selectedIndex < stagePicker.items.size()-1) {
					SpriteDrawer.drawSpriteScaled(2, 7, ViewCamera.viewWidth*11/12f, stagePicker.posY, 3,
							ViewCamera.pixelScale); 
				}
			}
		}
		
		// Only the inactive tab reacts: on panel 0 a release in buttons[5] sets panel and mode to
		// 1, and on panel 1 a release in buttons[4] sets both back to 0.
		if (RenderState.panel == 0) {
			SpriteDrawer.drawSpriteRect(1, 3, buttons[4]);
			SpriteDrawer.drawSpriteRect(1, 4, buttons[5]);
			if (s.isReleasedIn(buttons[5]) && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
				if (!levelPicker.isMoving() && !globals.transitions.isRunning()) {
					RenderState.panel = RenderState.mode = 1;
				}
			}
		} else if (RenderState.panel == 1) {
			SpriteDrawer.drawSpriteRect(1, 2, buttons[4]);
			SpriteDrawer.drawSpriteRect(1, 5, buttons[5]);
			if (s.isReleasedIn(buttons[4]) && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
				if (!stagePicker.isMoving() && !globals.transitions.isRunning()) {
					RenderState.panel = RenderState.mode = 0;
				}
			}
		}
		
		// The pressed look is shown only under the same conditions in which a release would act.
		if (s.isHeldIn(buttons[0]) && !globals.transitions.isRunning() && !showingStars &&!showingOptions && !showingShop && !showingDifficulty) {
			SpriteDrawer.drawSpriteRect(8, 5, buttons[0]);
		} else {
			SpriteDrawer.drawSpriteRect(8, 4, buttons[0]);
		}
		
		// The checks are chained so that at most one action fires per frame, with back first, then
		// leaderboard, then shop, then a tap forwarded to the picker.
		if (RenderState.panel == 0) {
			if (!globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop&& !showingDifficulty) {	
				if (s.isReleasedIn(buttons[0]) || p.isBackPressed()) {
					if (!levelPicker.isMoving()) {
						// setState(1) rebuilds the launch pages only when leaving state 0, so
						// coming back from here keeps the launch picker's current page.
						setState(1);
					}
				} else {
					// Disabling the screen makes update() draw nothing until something calls
					// setEnabled(true); the leaderboard is laid out first, and empty message 3 is
					// then posted to GP.messageHandler.
					if (s.isReleasedIn(buttons[1])) {
						if (!levelPicker.isMoving()) {
							setEnabled(false);
							globals.leaderboard.active = true;
							globals.leaderboard.layout();

							GP.messageHandler.sendEmptyMessage(3);
						}
					} else {
						if (s.isReleasedIn(buttons[3])) {
							showingShop = true;
						} else if (s.isTapped()) {
							levelPicker.touch(s.upPoint.x, s.upPoint.y);							
						}
					}
				}
			}
		} else if (RenderState.panel == 1) {
			if (!globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
				if (s.isReleasedIn(buttons[0]) || p.isBackPressed()) {
					if (!stagePicker.isMoving()) {
						setState(1);
					}
				} else {
					if (s.isReleasedIn(buttons[1])) {
						if (!stagePicker.isMoving()) {

							setEnabled(false);
							globals.leaderboard.active = true;
							globals.leaderboard.layout();
							GP.messageHandler.sendEmptyMessage(3);
						}
					} else {
						if (s.isReleasedIn(buttons[3])) {
							showingShop = true;
						} else if (s.isTapped()) {
							stagePicker.touch(s.upPoint.x, s.upPoint.y);							
						}
					}
				}
			}
		}
		
		if (s.isHeldIn(buttons[1]) && !globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
			SpriteDrawer.drawSpriteRect(8, 19, buttons[1]);
		} else {
			SpriteDrawer.drawSpriteRect(8, 18, buttons[1]);
		}
		
		if (s.isHeldIn(buttons[3]) && !globals.transitions.isRunning() && !showingStars && !showingOptions && !showingShop && !showingDifficulty) {
			SpriteDrawer.drawSpriteRect(8, 26, buttons[3]);
		} else {
			SpriteDrawer.drawSpriteRect(8, 25, buttons[3]);
		}
	
		// Every overlay uses the same pattern: dim the full view with half black using the camera
		// without the status bar, then switch to the status-bar camera to draw the centred panel.
		if (showingShop) {
			ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
			SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
					ViewCamera.viewRight, ViewCamera.viewBottom);
			
			SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop,
					ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);
			
			ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
			SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
					ViewCamera.viewRight, ViewCamera.viewBottom);
			
			SpriteDrawer.drawSpriteScaled(3, 0, ViewCamera.viewCenterX,
					ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);

			// Sheet 3 cell 1 is drawn on the shop panel only while RenderState reports not locked.
			if (!RenderState.isLocked()) {
				if (Display.width >= 480) {
					SpriteDrawer.drawSpriteScaled(3, 1, ViewCamera.viewCenterX-70*ViewCamera.pixelScale,
						ViewCamera.viewCenterY-15f, 10, ViewCamera.pixelScale);
				} else {
					SpriteDrawer.drawSpriteScaled(3, 1, ViewCamera.viewCenterX-70*ViewCamera.pixelScale,
						ViewCamera.viewCenterY-15f, 10, ViewCamera.pixelScale);
				}
			}
			
			if (s.isHeldIn(buttons[7])) {
				SpriteDrawer.drawSpriteRect(6, 0, buttons[7]);
			} else {
				SpriteDrawer.drawSpriteRect(6, 1, buttons[7]);
			}
			
			// A release on the panel body (buttons[6]) calls RenderState.closePanel(), and one on
			// the close button above it hides the shop; buttons[7]'s bottom edge equals the
			// panel's top edge.
			if (s.isReleasedIn(buttons[6])) {
				RenderState.closePanel();
			} else if (s.isReleasedIn(buttons[7])) {
				showingShop = false;
			}
		} else {
			if (showingStars) {
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
				
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);
				
				SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);
				
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);
				
				SpriteDrawer.drawSpriteScaled(35, 0, ViewCamera.viewCenterX,
						ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);
				
				// Scaled size of the stars panel (sheet 35 cell 0), used to place the icon and the
				// text and to find the tap area that closes it.
				float cw = globals.atlas.getLevel(35).cells[0].width*ViewCamera.pixelScale;
				float ch = globals.atlas.getLevel(35).cells[0].height*ViewCamera.pixelScale;
				
				SpriteDrawer.drawSpriteScaled(2, 13, ViewCamera.viewCenterX-cw/6,
						ViewCamera.viewCenterY-ch/4, 3, ViewCamera.pixelScale);
				
				// The six counters are added up for the current panel and stage, then shown next
				// to the entry from starThresholds for the current stage and level.
				int count = 0;
				for (int i = 0; i < 6; i++) {
					count += globals.progress.getStars(RenderState.panel, RenderState.world, i);
				}
			
				// The text is the summed count, a literal "a", then the threshold; a count of 7
				// and a threshold of 12 draw "7a12".
				SpriteDrawer.drawText(20, count+"a"+GameTables.starThresholds[RenderState.world][RenderState.level], 
					ViewCamera.viewCenterX, ViewCamera.viewCenterY-ch/4, 6);
				// Arguments are left, right, top, bottom: a release anywhere inside the panel
				// closes it, and a release outside does nothing.
				if (s.isReleasedInRect(ViewCamera.viewCenterX-cw/2, ViewCamera.viewCenterX+cw/2, 
						ViewCamera.viewCenterY-ch/2, ViewCamera.viewCenterY+ch/2)) {
					showingStars = false;
				}
			} else if (showingDifficulty) {
				// Difficulty overlay: the two choices are drawn from sheet 40 and write
				// RenderState.difficulty 0 or 1 before starting play.
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
				
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);
				
				SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);
				
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);

				SpriteDrawer.drawSpriteScaled(40, 0, ViewCamera.viewCenterX,
						ViewCamera.viewCenterY, 3, ViewCamera.pixelScale);
				
				if (s.isHeldIn(firstButton)) {
					SpriteDrawer.drawSpriteScaled(40, 2, firstButton.centerX(),
							firstButton.centerY(), 3, ViewCamera.pixelScale);
				} else {
					SpriteDrawer.drawSpriteScaled(40, 1, firstButton.centerX(),
							firstButton.centerY(), 3, ViewCamera.pixelScale);
				}

				if (s.isHeldIn(secondButton)) {
					SpriteDrawer.drawSpriteScaled(40, 4, secondButton.centerX(),
							secondButton.centerY(), 3, ViewCamera.pixelScale);
				} else {
					SpriteDrawer.drawSpriteScaled(40, 3, secondButton.centerX(),
							secondButton.centerY(), 3, ViewCamera.pixelScale);
				}
				
				if (s.isReleasedIn(firstButton)) {
					RenderState.difficulty = 0;
					showingDifficulty = false;
					
					// Both rank buttons set gameMode and close the overlay; stage 0 level 0 starts
					// the stage directly and every other position goes back through startLoading.
					if (RenderState.level == 0 &&
							RenderState.world == 0) {
						GP.renderer.startStage();						
					} else {
						GP.renderer.startLoading();						
					}
				} else if (s.isReleasedIn(secondButton)) {
					RenderState.difficulty = 1;
					showingDifficulty = false;
					
					if (RenderState.level == 0 &&
							RenderState.world == 0) {
						GP.renderer.startStage();						
					} else {
						GP.renderer.startLoading();
					}
				} else {
					// Back only closes the overlay; difficulty is left as it was and nothing
					// starts.
					if (globals.input.getButtons().isBackPressed()) {
						showingDifficulty = false;
					}
				}
			} else if (showingOptions) {
				// Saved-game overlay with two pages: Continue / New Game, and a yes/no
				// confirmation when confirmingNewGame is set.
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
				
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);
				
				SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);
				
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
				SpriteDrawer.drawRect(ViewCamera.viewLeft, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewBottom);
				
				if (confirmingNewGame) {
					SpriteDrawer.drawSpriteScaled(36, 0, ViewCamera.viewCenterX,
							ViewCamera.viewCenterY,
							3, ViewCamera.pixelScale);
	
					if (s.isHeldIn(yesButton)) {
						SpriteDrawer.drawSpriteScaled(5, 1, yesButton.centerX(),
								yesButton.centerY(), 3, ViewCamera.pixelScale);
					} else {
						SpriteDrawer.drawSpriteScaled(5, 0, yesButton.centerX(),
								yesButton.centerY(), 3, ViewCamera.pixelScale);
					}
					
					if (s.isHeldIn(noButton)) {
						SpriteDrawer.drawSpriteScaled(5, 3, noButton.centerX(),
								noButton.centerY(), 3, ViewCamera.pixelScale);
					} else {
						SpriteDrawer.drawSpriteScaled(5, 2, noButton.centerX(),
								noButton.centerY(), 3, ViewCamera.pixelScale);
					}
					if (s.isReleasedIn(yesButton)) {
						// On panel 0, Yes sets showingDifficulty but leaves showingOptions and
						// confirmingNewGame set; because difficulty is tested before options, the
						// difficulty overlay takes over from the next frame.
						if (RenderState.panel == 0) {
							showingDifficulty = true;
						} else if (RenderState.panel == 1) {
							globals.levelManager.saveProgress(false);
							GP.renderer.startLoading();
						}
					} else if (s.isReleasedIn(noButton)) {
						confirmingNewGame = false;
					}
				} else {
					SpriteDrawer.drawSpriteScaled(37, 0, ViewCamera.viewCenterX,
							ViewCamera.viewCenterY,
							3, ViewCamera.pixelScale);
	
					if (s.isHeldIn(newGameButton)) {
						SpriteDrawer.drawSpriteScaled(37, 1, newGameButton.centerX(),
								newGameButton.centerY(), 3, ViewCamera.pixelScale);
					} else {
						SpriteDrawer.drawSpriteScaled(37, 2, newGameButton.centerX(),
								newGameButton.centerY(), 3, ViewCamera.pixelScale);
					}
					
					if (s.isHeldIn(continueButton)) {
						SpriteDrawer.drawSpriteScaled(37, 3, continueButton.centerX(),
								continueButton.centerY(), 3, ViewCamera.pixelScale);
					} else {
						SpriteDrawer.drawSpriteScaled(37, 4, continueButton.centerX(),
								continueButton.centerY(), 3, ViewCamera.pixelScale);
					}
					// New Game only switches to the confirmation page; nothing is discarded until
					// Yes.
					if (s.isReleasedIn(newGameButton)) {
						confirmingNewGame = true;
					} else if (s.isReleasedIn(continueButton)) {
						// Continue reads the "stage" and "level" ints, each defaulting to 0, from
						// the "savemark" preferences into RenderState.world and RenderState.level,
						// then starts loading.
						SharedPreferences prefs = GP.instance.getSharedPreferences("savemark", Context.MODE_PRIVATE);
						RenderState.world = prefs.getInt("stage", 0);
						RenderState.level = prefs.getInt("level", 0);
						
						GP.renderer.startLoading();	
					}
				}
			} 
		}
	}
	
	/**
	 * Called once per frame; delta is not read, so every animation here advances a fixed step per
	 * frame.
	 */
	@Override
	public final void update(float delta, Game next) {
		if (!enabled) {
			return;
		}
		
		// Clears the view with whatever camera configuration the previous frame or setState left
		// in place.
		SpriteDrawer.drawFilledRect(ViewCamera.viewLeft, ViewCamera.viewTop,
				ViewCamera.viewRight, ViewCamera.viewBottom);
		
		SpriteDrawer.setLayer(9001);
		
		// Each case draws its own screen; the music check after the switch runs for every state,
		// LOAD included.
		switch (state) {
			case LOAD :
				drawTitle();
				SpriteDrawer.drawSpriteScaled(73, 1, ViewCamera.viewCenterX,
						ViewCamera.viewTop,
						33, ViewCamera.pixelScale);
				
				// Once loadQueued is true the counter is left alone; the panel is reset to 0
				// only while the renderer still reports not started.
				if (!loadQueued) {
					// The counter advances only while the display reports not started, and after
					// more than 40 such frames (the 41st) the loads are queued once; if the
					// display has already started when LOAD is entered, the counter never moves
					// and this block never runs.
					if (!GP.renderer.getDisplay().started) {
						++idleFrames;
					}
					
					// launchHandle is released before the four sheets are queued on it, and
					// started is set so the counter stops.
					if (idleFrames > 40) {
						launchHandle.release();
						
						GP.renderer.getDisplay().started = true;
						loadQueued = true;
						
						globals.atlas.loadLevel(46, launchHandle);
						globals.atlas.loadLevel(43, launchHandle);
						globals.atlas.loadLevel(44, launchHandle);
						globals.atlas.loadLevel(45, launchHandle);
					}
				} else {
					if (!GP.renderer.getDisplay().started) {
						RenderState.setPanel(0);
					}
				}
				
				break;
			
			case 0 : {
				TouchState s = globals.input.getTouchState();
				SoundManager m = globals.sound;
				
				drawTitle();
				
				// No input is handled while the animation runs; the four phases run in order, and
				// each phase's last frame draws at the clamped value before moving on.
				if (animating) {
					// Phase 0 raises sheet 73 cell 1 by 8 pixels a frame; at pixelScale 2 the
					// limit is 88, so it draws at 0, 8, …, 80 and then clamps at 88 on the twelfth
					// frame.
					if (animPhase == 0) {
						if (animTimer >= 44f*ViewCamera.pixelScale) {
							animTimer = 44f*ViewCamera.pixelScale;
							
							SpriteDrawer.drawSpriteScaled(73, 1, ViewCamera.viewCenterX,
									ViewCamera.viewTop - animTimer,
									33, ViewCamera.pixelScale);
							
							animPhase = 1;
							animTimer = 0f;
						} else {
							SpriteDrawer.drawSpriteScaled(73, 1, ViewCamera.viewCenterX,
									ViewCamera.viewTop - animTimer,
									33, ViewCamera.pixelScale);
							
							animTimer += 8f;
						}
					} else if (animPhase == 1) {
						// Phase 1 lowers sheet 1 cell 0 from the view top by 8 a frame until the
						// offset reaches the bottom of buttons[0].
						if (animTimer >= buttons[0].bottom) {
							animTimer = buttons[0].bottom;
							
							SpriteDrawer.drawSpriteScaled(1, 0, ViewCamera.viewCenterX,
									ViewCamera.viewTop + animTimer,
									17, ViewCamera.pixelScale);
							
							animPhase = 2;
							animTimer = 0f;
						} else {
							SpriteDrawer.drawSpriteScaled(1, 0, ViewCamera.viewCenterX,
									ViewCamera.viewTop + animTimer,
									17, ViewCamera.pixelScale);
							
							animTimer += 8f;
						}
					} else if (animPhase == 2) {
						// Phase 2 grows the three icon buttons from scale 0 by 0.1 a frame until
						// 1.2; animTimer is kept at 1.2 so phase 3 starts from it.
						SpriteDrawer.drawSpriteRect(1, 0, buttons[0]);
						if (animTimer >= 1.2f) {
							animTimer = 1.2f;
							
							SpriteDrawer.drawSpriteScaled(8, 14, buttons[1].centerX(),
									buttons[1].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteScaled(8, 0, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							} else {
								SpriteDrawer.drawSpriteScaled(8, 6, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							}
							
							SpriteDrawer.drawSpriteScaled(8, 20, buttons[3].centerX(), buttons[3].centerY(),
									3, animTimer*ViewCamera.pixelScale);

							animPhase = 3;
						} else {
							SpriteDrawer.drawSpriteScaled(8, 14, buttons[1].centerX(),
									buttons[1].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteScaled(8, 0, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							} else {
								SpriteDrawer.drawSpriteScaled(8, 6, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							}
							
							SpriteDrawer.drawSpriteScaled(8, 20, buttons[3].centerX(), buttons[3].centerY(),
									3, animTimer*ViewCamera.pixelScale);

							animTimer += 0.1f;
						}
					} else if (animPhase == 3) {
						// Phase 3 shrinks them by 0.1 a frame back to 1; the >= and <= tests with
						// clamping absorb float drift from the repeated 0.1 steps.
						SpriteDrawer.drawSpriteRect(1, 0, buttons[0]);
						if (animTimer <= 1f) {
							animTimer = 1f;
							
							SpriteDrawer.drawSpriteScaled(8, 14, buttons[1].centerX(),
									buttons[1].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteScaled(8, 0, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							} else {
								SpriteDrawer.drawSpriteScaled(8, 6, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							}
							
							SpriteDrawer.drawSpriteScaled(8, 20, buttons[3].centerX(), buttons[3].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							animating = false;
						} else {
							SpriteDrawer.drawSpriteScaled(8, 14, buttons[1].centerX(),
									buttons[1].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteScaled(8, 0, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							} else {
								SpriteDrawer.drawSpriteScaled(8, 6, buttons[2].centerX(), buttons[2].centerY(),
										3, animTimer*ViewCamera.pixelScale);
							}
							
							SpriteDrawer.drawSpriteScaled(8, 20, buttons[3].centerX(), buttons[3].centerY(),
									3, animTimer*ViewCamera.pixelScale);
							
							animTimer -= 0.1f;
						}
					}
				} else {
					// The title buttons are drawn in their idle look beneath the dimmer so they
					// stay visible but inert; Yes finishes the activity and No dismisses the
					// dialog.
					if (confirmShown) {
						SpriteDrawer.drawSpriteRect(1, 0, buttons[0]);
						SpriteDrawer.drawSpriteRect(8, 14, buttons[1]);

						if (m.isSoundEnabled()) {
							SpriteDrawer.drawSpriteRect(8, 0, buttons[2]);
						} else {
							SpriteDrawer.drawSpriteRect(8, 6, buttons[2]);
						}

						SpriteDrawer.drawSpriteRect(8, 20, buttons[3]);

						SpriteDrawer.drawColorRect(ViewCamera.viewLeft, ViewCamera.viewTop,
								ViewCamera.viewRight, ViewCamera.viewBottom, DrawableSprite.BLACK_HALF);
						
						SpriteDrawer.drawSpriteScaled(27, 0, ViewCamera.viewCenterX, ViewCamera.viewCenterY, 3,
								ViewCamera.pixelScale);
						if (s.isHeldIn(yesButton)) {
							SpriteDrawer.drawSpriteRect(5, 1, yesButton);
						} else {
							SpriteDrawer.drawSpriteRect(5, 0, yesButton);
						}
						if (s.isHeldIn(noButton)) {
							SpriteDrawer.drawSpriteRect(5, 3, noButton);
						} else {
							SpriteDrawer.drawSpriteRect(5, 2, noButton);
						}
						if (s.isReleasedIn(yesButton)) {
							GP.instance.finish();
						} else if (s.isReleasedIn(noButton)) {
							confirmShown = false;
						}
						
						
					} else {
						// The buttons show a pressed cell while held; buttons[2] picks its cells
						// from the current sound setting.
						if (s.isHeldIn(buttons[0])) {
							SpriteDrawer.drawSpriteRect(1, 1, buttons[0]);
						} else {
							SpriteDrawer.drawSpriteRect(1, 0, buttons[0]);
						}

						if (s.isHeldIn(buttons[1])) {
							SpriteDrawer.drawSpriteRect(8, 15, buttons[1]);
						} else {
							SpriteDrawer.drawSpriteRect(8, 14, buttons[1]);
						}

						if (s.isHeldIn(buttons[2])) {
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteRect(8, 1, buttons[2]);
							} else {
								SpriteDrawer.drawSpriteRect(8, 7, buttons[2]);
							}
						} else {
							if (m.isSoundEnabled()) {
								SpriteDrawer.drawSpriteRect(8, 0, buttons[2]);
							} else {
								SpriteDrawer.drawSpriteRect(8, 6, buttons[2]);
							}
						}

						if (s.isHeldIn(buttons[3])) {
							SpriteDrawer.drawSpriteRect(8, 21, buttons[3]);
						} else {
							SpriteDrawer.drawSpriteRect(8, 20, buttons[3]);
						}

						// Turning sound on plays the title music only when the window is focused
						// and the game is neither paused nor muted.
						if (s.isReleasedIn(buttons[2])) {
							if (m.isSoundEnabled()) {
								m.setSoundEnabled(false);
								
								globals.sound.stopTitle();
							} else {
								m.setSoundEnabled(true);
								
								if (!GP.windowUnfocused &&
										!RenderState.paused &&
										!RenderState.muted) {
									
									globals.sound.playTitle();
								}
							}
						}
						
						// Opens a store search through ACTION_VIEW; any exception, such as no
						// activity handling the URI, is only printed.
						if (s.isReleasedIn(buttons[3])) {
							try {
								Uri uri = Uri.parse("market://search?q=pub:\"Example Studio\"");
		
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								GP.instance.startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// These checks are not chained, but each needs a release inside a
						// different rectangle.
						if (s.isReleasedIn(buttons[0])) {
							setState(1);
						}
						if (s.isReleasedIn(buttons[1])) {
							setState(INFO);
						}
						
						// The back key opens the exit dialog instead of leaving at once.
						if (globals.input.getButtons().isBackPressed()) {
							confirmShown = true;
						}
					}
				}
					
				break;
			}
						
			case 1 :
				drawLaunchScreen();
				break; 
				
			case 2 :
				handleMainMenu();
				break;
				
			case INFO :
				TouchState s = globals.input.getTouchState();
				ButtonState p = globals.input.getButtons();

				drawMenuBackground();
				
				// Same width split as the other screens, but the narrow layout stops 65 short of
				// the view's bottom.
				if (Display.width >= 480) {
					SpriteDrawer.drawSpriteScaled(1, 6, ViewCamera.viewCenterX,
							ViewCamera.viewBottom - 85 * ViewCamera.pixelScale,
							17, ViewCamera.pixelScale);
				} else {
					ViewCamera.resize(Display.width, Display.height);
					
					SpriteDrawer.drawSpriteRegion(1, 6, ViewCamera.viewLeft, ViewCamera.viewRight,
							ViewCamera.viewTop, ViewCamera.viewBottom-65f);
				}
				
				if (s.isHeldIn(buttons[0])) {
					SpriteDrawer.drawSpriteRect(8, 5, buttons[0]);
				} else {
					SpriteDrawer.drawSpriteRect(8, 4, buttons[0]);
				}
				
				if (s.isReleasedIn(buttons[0]) || p.isBackPressed()) {
					setState(0);
				}
				
				break;
		}
		
		// Checked every frame in every state, so the title music is requested and game music
		// stopped each frame while sound is enabled, the window is focused and nothing is paused
		// or muted.
		if (globals.sound.isSoundEnabled() &&
				!GP.windowUnfocused &&
				!RenderState.paused &&
				!RenderState.muted) {
			
			globals.sound.playTitle();
			globals.sound.stopGame();
		}
	}
	
	/**
	 * Lays out rectangles for the new state and only then assigns this.state; the cases compare
	 * this.state to learn the previous state, so the assignment must stay last.
	 */
	public final void setState(int state) {
		// Resets the camera to the configuration without the status bar, so that all layout below
		// is in that coordinate space unless switched on purpose.
		ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
		
		switch (state) {
			// Queues sheet 73 on titleHandle and restarts the LOAD countdown.
			case LOAD :
				globals.atlas.loadLevel(73, titleHandle);
				
				idleFrames = 0;
				loadQueued = false;
				
				break;
			
			case 0 :
				// Entering 0 straight from LOAD runs the slide-in animation from phase 0; entering
				// it from any other state skips the animation and starts sound 73 on titleHandle
				// instead.
				if (this.state == LOAD) {
					animating = true;
					animPhase = 0;
					animTimer = 0;
				} else {
					// Queues sheet 73 again on titleHandle, which setState(1) releases when the
					// launch screen opens.
					globals.atlas.loadLevel(73, titleHandle);
				}
				
				LevelData[] sprites = globals.atlas.getLevels();
				
				// buttons[1] is the top-left corner, sized to sheet 8 cell 14; buttons[2] is the
				// top-right corner, sized to sheet 8 cell 0.
				float width = sprites[8].cells[14].width*ViewCamera.pixelScale;
				float height = sprites[8].cells[14].height*ViewCamera.pixelScale;
				
				buttons[1].set(ViewCamera.viewLeft,
					ViewCamera.viewTop, ViewCamera.viewLeft+width,
						ViewCamera.viewTop+height);
				
				width = sprites[8].cells[0].width*ViewCamera.pixelScale;
				height = sprites[8].cells[0].height*ViewCamera.pixelScale;
				
				buttons[2].set(ViewCamera.viewRight-width,
					ViewCamera.viewTop, ViewCamera.viewRight,
						ViewCamera.viewTop+height);
				
				width = sprites[1].cells[0].width*ViewCamera.pixelScale;
				height= sprites[1].cells[0].height*ViewCamera.pixelScale;
				
				// The title plate starts level with the centre of buttons[1] unless viewWidth
				// divided by viewHeight reaches 0.75, in which case it starts at y 0.
				float ny = buttons[1].centerY();
				
				if (ViewCamera.viewWidth / ViewCamera.viewHeight >= 0.75f) {
					ny = 0;
				}
				
				buttons[0].set(ViewCamera.viewCenterX-width/2, ny,
						ViewCamera.viewCenterX+width/2, ny+height);
				
				width = sprites[8].cells[20].width*ViewCamera.pixelScale;
				height= sprites[8].cells[20].height*ViewCamera.pixelScale;
				
				// buttons[3] sits on the left edge directly beneath buttons[1].
				buttons[3].set(ViewCamera.viewLeft,
					buttons[1].bottom,
						ViewCamera.viewLeft+width, buttons[1].bottom+height);

				confirmShown = false;

				width = sprites[27].cells[0].width*ViewCamera.pixelScale;
				height= sprites[27].cells[0].height*ViewCamera.pixelScale;
				float yesNoWidth = sprites[5].cells[0].width*ViewCamera.pixelScale;
				float yesNoHeight = sprites[5].cells[0].height*ViewCamera.pixelScale;

				// Yes and No sit 35% of the dialog width either side of centre; with a 200 by 100
				// dialog and 40 by 20 buttons, dx is 70 and dy is 30, so Yes spans centreX minus
				// 70 to minus 30 and centreY minus 10 to plus 10.
				float dx = 0.35f*width;
				float dy = 0.3f*height;

				yesButton.set(ViewCamera.viewCenterX-dx,
						ViewCamera.viewCenterY-dy+yesNoHeight, ViewCamera.viewCenterX-dx+yesNoWidth, ViewCamera.viewCenterY-dy+yesNoHeight*2);
				noButton.set(ViewCamera.viewCenterX+dx-yesNoWidth,
						ViewCamera.viewCenterY-dy+yesNoHeight, ViewCamera.viewCenterX+dx, ViewCamera.viewCenterY-dy+yesNoHeight*2);

				break;
				
			case 1 :
				// The title sheet is no longer needed once the launch screen opens.
				titleHandle.release();

				sprites = globals.atlas.getLevels();
				
				width = sprites[8].cells[4].width*ViewCamera.pixelScale;
				height = sprites[8].cells[4].height*ViewCamera.pixelScale;
				
				buttons[0].set(ViewCamera.viewRight-width, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewTop+height);
			
				// Pages are rebuilt only when coming from the title, so returning from state 2
				// keeps the current page; there are three InfoButton pages, each sized to sheet 43
				// cell 0.
				if (this.state == 0) {
					launchPicker.items.clear();
					launchPicker.setSpacing(ViewCamera.viewWidth);
					launchPicker.reset();
					launchPicker.selectedIndex = 0;
					launchPicker.setSelected(launchPicker.selectedIndex);
					launchPicker.maxSnapStep = 50;
					
					width = globals.atlas.getLevels()[43].cells[0].width * ViewCamera.pixelScale;
					height = globals.atlas.getLevels()[43].cells[0].height * ViewCamera.pixelScale;
					
					// Vertical offset in unscaled units, 15 on displays at least 480 wide and 25
					// otherwise, multiplied by pixelScale when the picker is placed.
					float y = 15;
					
					if (Display.width >= 480) {
						y = 15;
					} else {
						y = 25;
					}
					
					launchPicker.addItem(new InfoButton(this, width, height));
					launchPicker.addItem(new InfoButton(this, width, height));
					launchPicker.addItem(new InfoButton(this, width, height));
					
					launchPicker.setPosition(ViewCamera.viewCenterX,
							ViewCamera.viewHeight/2 - y*ViewCamera.pixelScale);
				}
				
				break;

			case 2 :
				// Entering state 2 always closes every overlay and the new-game confirmation and
				// returns to panel 0.
				showingStars = false;
				showingShop = false;
				showingOptions = false;
				showingDifficulty = false;
				
				confirmingNewGame = false;
				
				RenderState.panel = RenderState.mode = 0;
				
				sprites = globals.atlas.getLevels();
				
				width = sprites[8].cells[4].width*ViewCamera.pixelScale;
				height = sprites[8].cells[4].height*ViewCamera.pixelScale;

				buttons[0].set(ViewCamera.viewRight - width, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewTop + height);
								
				width = sprites[8].cells[18].width*ViewCamera.pixelScale;
				height = sprites[8].cells[18].height*ViewCamera.pixelScale;
		
				buttons[1].set(ViewCamera.viewLeft,
					ViewCamera.viewTop, ViewCamera.viewLeft+width,
						ViewCamera.viewTop+height);
				
				width = sprites[8].cells[2].width*ViewCamera.pixelScale;
				height= sprites[8].cells[2].height*ViewCamera.pixelScale;

				// buttons[2] is centred at one third of viewWidth measured from 0, not from
				// viewLeft.
				buttons[2].set(ViewCamera.viewWidth/3 - width/2f, 
						ViewCamera.viewTop ,
						ViewCamera.viewWidth/3+width/2f, 
						ViewCamera.viewTop+height);
				
				width = sprites[8].cells[25].width*ViewCamera.pixelScale;
				height= sprites[8].cells[25].height*ViewCamera.pixelScale;

				buttons[3].set(ViewCamera.viewCenterX - width/2,
						ViewCamera.viewTop,
						ViewCamera.viewCenterX+width/2,
						ViewCamera.viewTop+height);
				
				width = sprites[3].cells[0].width*ViewCamera.pixelScale;
				height= sprites[3].cells[0].height*ViewCamera.pixelScale;
				float cw = sprites[3].cells[1].width*ViewCamera.pixelScale;
				float ch = sprites[3].cells[1].height*ViewCamera.pixelScale;
				
				// buttons[6] covers the whole shop panel (sheet 3 cell 0), centred in the view.
				buttons[6].set(ViewCamera.viewCenterX - width/2,  ViewCamera.viewCenterY - height/2,
						ViewCamera.viewCenterX + width/2, ViewCamera.viewCenterY + height/2);
				
				// Close button sits on top of the shop panel
				float bw = sprites[6].cells[0].width*ViewCamera.pixelScale;
				float bh = sprites[6].cells[0].height*ViewCamera.pixelScale;
				
				// The close button sits above the panel, with its bottom edge equal to the panel's
				// top edge.
				buttons[7].set(ViewCamera.viewCenterX - bw/2, ViewCamera.viewCenterY - height/2 - bh,
						ViewCamera.viewCenterX + bw/2, ViewCamera.viewCenterY - height/2);
				
				width = sprites[1].cells[2].width*ViewCamera.pixelScale;
				height = sprites[1].cells[2].height*ViewCamera.pixelScale;
				float y = 15;
				
				// With viewHeight 600, pixelScale 1 and a tab height of 40, buttons[4] spans y 105
				// to 145, while buttons[5] ends at viewHeight/6, that is 100.
				buttons[4].set(ViewCamera.viewCenterX - width/2,
					ViewCamera.viewHeight/6 + height/2 - y*ViewCamera.pixelScale,
						ViewCamera.viewCenterX + width/2,
							ViewCamera.viewHeight/6 + height + height/2 - y*ViewCamera.pixelScale);

				width = sprites[1].cells[4].width * ViewCamera.pixelScale;
				height = sprites[1].cells[4].height * ViewCamera.pixelScale;
				
				buttons[5].set(ViewCamera.viewCenterX - width/2,
						ViewCamera.viewHeight/6 - height,
						ViewCamera.viewCenterX + width/2,
						ViewCamera.viewHeight/6);
				
				// Small screens: stack the panel buttons at the top
				if (Display.height <= 480) {
					// When the display height is at most 480, buttons[5] moves to the top,
					// buttons[4] to the row beneath it, and buttons[3] to the left of that second
					// row.
					width = sprites[1].cells[4].width * ViewCamera.pixelScale;
					height = sprites[1].cells[4].height * ViewCamera.pixelScale;
					
					buttons[5].set(ViewCamera.viewCenterX - width/2,
						ViewCamera.viewTop,
						ViewCamera.viewCenterX + width/2,
						ViewCamera.viewTop + height);
					
					width = sprites[1].cells[2].width*ViewCamera.pixelScale;
					height = sprites[1].cells[2].height*ViewCamera.pixelScale;
					
					buttons[4].set(ViewCamera.viewCenterX - width/2,
							ViewCamera.viewTop + 1 * height,
							ViewCamera.viewCenterX + width/2,
							ViewCamera.viewTop + 2 * height);
					
					width = sprites[8].cells[25].width*ViewCamera.pixelScale;
					height= sprites[8].cells[25].height*ViewCamera.pixelScale;
					
					buttons[3].set(ViewCamera.viewLeft,
							ViewCamera.viewTop + 1 * height,
							ViewCamera.viewLeft+width, ViewCamera.viewTop + 2 * height);
				} 
				
				cw = sprites[37].cells[1].width * ViewCamera.pixelScale;
				ch = sprites[37].cells[1].height * ViewCamera.pixelScale;
				
				// Each button is ch tall; New Game is centred at centreY plus ch and Continue at
				// centreY minus ch.
				newGameButton.set(ViewCamera.viewCenterX - cw/2, ViewCamera.viewCenterY + ch - ch/2,
						ViewCamera.viewCenterX + cw/2, ViewCamera.viewCenterY + ch + ch/2);
				continueButton.set(ViewCamera.viewCenterX - cw/2, ViewCamera.viewCenterY - ch - ch/2,
						ViewCamera.viewCenterX + cw/2, ViewCamera.viewCenterY - ch + ch/2);
				
				cw = sprites[40].cells[0].width * ViewCamera.pixelScale;
				ch = sprites[40].cells[0].height * ViewCamera.pixelScale;
				
				// firstOffset and secondOffset are vertical offsets in unscaled units, multiplied by
				// pixelScale where they are used.
				float firstOffset = 70;
				float secondOffset = 98;
				
				cw = sprites[40].cells[3].width * ViewCamera.pixelScale;
				ch = sprites[40].cells[3].height * ViewCamera.pixelScale;
				
				// The difficulty buttons are placed with the status-bar camera, the same one their
				// overlay is drawn with, and the camera is switched back straight after.
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
				
				firstButton.set(ViewCamera.viewCenterX - cw/2, ViewCamera.viewCenterY - ch/2 + firstOffset*ViewCamera.pixelScale,
						ViewCamera.viewCenterX + cw/2, ViewCamera.viewCenterY + ch/2 + firstOffset*ViewCamera.pixelScale);
				// With ch 40 and pixelScale 1, firstButton is centred at centreY plus 70 and
				// secondButton at centreY minus 80 plus 98, that is centreY plus 18.
				secondButton.set(ViewCamera.viewCenterX - cw/2, ViewCamera.viewCenterY - ch*2 - ch/2 + secondOffset*ViewCamera.pixelScale,
						ViewCamera.viewCenterX + cw/2, ViewCamera.viewCenterY - ch*2 + ch/2 + secondOffset*ViewCamera.pixelScale);
				
				ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
				
				width = sprites[36].cells[0].width * ViewCamera.pixelScale;
				height = sprites[36].cells[0].height * ViewCamera.pixelScale;
				yesNoWidth = sprites[5].cells[0].width * ViewCamera.pixelScale;
				yesNoHeight = sprites[5].cells[0].height * ViewCamera.pixelScale;
				
				// ox is a quarter of the dialog width minus 20; a 200-wide dialog gives 30, so Yes
				// ends 30 left of centre and No starts 30 right of it.
				float ox = width/4 - 20f;
				
				yesButton.set(ViewCamera.viewCenterX - ox - yesNoWidth,
						ViewCamera.viewCenterY - height/4 - yesNoHeight, ViewCamera.viewCenterX - ox, ViewCamera.viewCenterY - height/4);
				noButton.set(ViewCamera.viewCenterX + ox,
						ViewCamera.viewCenterY - height/4 - yesNoHeight, ViewCamera.viewCenterX + ox + yesNoWidth, ViewCamera.viewCenterY - height/4);

				// Each grid is four fifths of viewWidth wide and two thirds of that tall, so a 480
				// view gives 384 by 256, with cells sized to sheet 2 cell 0.
				width = sprites[2].cells[0].width*ViewCamera.pixelScale;
				height= sprites[2].cells[0].height*ViewCamera.pixelScale;

				float sizex = ViewCamera.viewWidth*4f/5f;
				float sizey = sizex*2f/3f;
				
				RenderTarget.select(25);
				
				// Both pickers are cleared and refilled with one grid each time state 2 is
				// entered, so any earlier page position is lost; stagePicker uses twice the
				// maxSnapStep of levelPicker.
				levelPicker.items.clear();
				// Spacing of one view width makes each page exactly one screen apart.
				levelPicker.setSpacing(ViewCamera.viewWidth);
				levelPicker.reset();
				
				levelPicker.selectedIndex = 0;
				levelPicker.setSelected(levelPicker.selectedIndex);
				levelPicker.maxSnapStep = 50;
				levelPicker.addItem(new CellGrid(this, sizex, sizey, width, height));				
				
				// Both pickers sit at 11/20 of the view height, centred horizontally.
				levelPicker.setPosition(ViewCamera.viewCenterX, 11f*ViewCamera.viewHeight/20f);

				stagePicker.items.clear();
				stagePicker.setSpacing(ViewCamera.viewWidth);
				stagePicker.reset();
				
				stagePicker.selectedIndex = 0;
				stagePicker.setSelected(stagePicker.selectedIndex);
				stagePicker.maxSnapStep = 100;
				stagePicker.addItem(new CellGrid(this, sizex, sizey, width, height));
				
				stagePicker.setPosition(ViewCamera.viewCenterX, 11f*ViewCamera.viewHeight/20f);
				
				break;
				
			// INFO needs only the back button in the top-right corner.
			case INFO :
				sprites = globals.atlas.getLevels();
				
				width = sprites[8].cells[4].width*ViewCamera.pixelScale;
				height = sprites[8].cells[4].height*ViewCamera.pixelScale;
				
				buttons[0].set(ViewCamera.viewRight - width, ViewCamera.viewTop,
						ViewCamera.viewRight, ViewCamera.viewTop + height);
				
				break;
				
			default : break;
		}
		
		this.state = state;
	}
	
	/**
	 * Re-enabling resumes drawing on the next update() in whatever state was current.
	 */
	public final void setEnabled(boolean e) {
		enabled = e;
	}
	
	/**
	 * A locked level was tapped: shows the stars it needs.
	 */
	final void lockedLevelTapped() {
		// The overlay reads RenderState.panel, world and level, so those must already describe the
		// tapped level when this runs.
		showingStars = true;
	}
	
	/**
	 * An open stage level was tapped: offers the saved game first, else asks for the difficulty.
	 */
	final void storyLevelTapped() {
		// confirmingNewGame is cleared so that the overlay opens on its Continue / New Game page
		// and not on the yes/no page.
		if (globals.levelManager.saved) {
			confirmingNewGame = false;
			showingOptions = true;
		} else {
			showingDifficulty = true;
		}
	}
	
	/**
	 * An open wave level was tapped: offers the saved game first, else starts it.
	 */
	final void waveLevelTapped() {
		// Without a save this starts loading at once and skips the difficulty overlay, so
		// RenderState.difficulty keeps its previous value.
		if (globals.levelManager.saved) {
			confirmingNewGame = false;
			showingOptions = true;
		} else {
			GP.renderer.startLoading();
		}
	}
	
	/**
	 * Replaces all pickers and rectangles with fresh ones, so any earlier layout is lost and
	 * setState must run again before input tests mean anything.
	 */
	@Override
	public final void reset() {
		launchPicker = new Picker();
		levelPicker = new Picker();
		stagePicker = new Picker();
		
		// Ten rectangles are allocated, all starting as zero-area, even though the code uses
		// indices 0 to 7.
		buttons = new RectF[10];
		
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new RectF();
		}
		
		yesButton = new RectF();
		noButton = new RectF();
		
		newGameButton = new RectF();
		continueButton = new RectF();
		
		firstButton = new RectF();
		secondButton = new RectF();
	}
}
