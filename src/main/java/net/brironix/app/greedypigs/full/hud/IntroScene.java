/*
 * Shows a level's intro comic over a background, reveals it in timed steps and closes it on taps.
 * The level key is RenderState.level plus 6 times RenderState.world. loadImages loads only the
 * comic for that key, and update and drawFrame read the same field, so loadImages has to run for
 * the current level before the comic is drawn. While active, each update advances counter by one,
 * picks a stage from counter and phase, and queues one quad at position; taps move phase forward
 * and finally call closeIntro. reset rewinds counter, phase and finished and recomputes position
 * from ViewCamera's statics.
 */
package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.render.RawResource;
import net.brironix.app.greedypigs.full.graphics.TexturedQuad;
import net.brironix.app.greedypigs.halloween.R;

public final class IntroScene
  extends Game
{
	/**
	 * Public and static, so changing it lengthens or shortens all three reveal stages of every
	 * intro at once; with 30 the stages end after counter values 30, 60 and 90.
	 */
	public static int stepLimit = 30;		//封面画面的显示次数
	/**
	 * Gate for update; while false nothing is drawn and counter does not advance.
	 */
	private boolean active = false;
	/**
	 * comic1 and comic2 here and comic3 to comic5 below each hold the texture for one key (0, 6,
	 * 12, 18, 24); loadImages sets only the one for the current key.
	 */
	private RawResource comic1;
	private RawResource comic2;
	/**
	 * step1Quad draws the first stage, step2Quad the second, and pageQuad the full page through
	 * drawFrame.
	 */
	private TexturedQuad step1Quad = new TexturedQuad();
	private TexturedQuad step2Quad = new TexturedQuad();
	private TexturedQuad batchC = new TexturedQuad();
	private TexturedQuad pageQuad = new TexturedQuad();
	private TexturedQuad batchE = new TexturedQuad();
	/**
	 * Set once the final stage with the prompt has been drawn; from then on a single tap closes
	 * the intro.
	 */
	private boolean finished;
	/**
	 * Count of taps since reset; any value above 0 forces the final stage and makes the next tap
	 * close the intro.
	 */
	private int phase;
	/**
	 * Frames since reset while active, including frames spent under an open dialog.
	 */
	private int counter;
	/**
	 * Anchor for every queued quad, set by reset.
	 */
	private Point position = new Point((byte) 0);
	private RawResource comic3;
	private RawResource comic4;
	private RawResource comic5;
	/**
	 * Reused each final-stage frame for the prompt sprite's screen rectangle.
	 */
	private RectF promptRect = new RectF();
	
	public IntroScene() { reset(); }
	
	/**
	 * Draws the full comic page for the current level key. Keys with no case use comic1 with
	 * the smaller crop.
	 */
	private void drawFrame(int key)
	{
	    // Called once per frame in the last two stages. The full-page crop repeats one pair (256,
	    // 512 or 244, 371) three times with stage index 2, where the partial stages pass 0 and 1.
	    // Example: world 3, level 0 gives key 18, so comic4 is drawn with the 244 by 371 crop and
	    // bounds 150, 100, 230, 280.
	    RenderQueue renderQueue = globals.renderQueue;
	    switch (key)
	    {
	    default: 
	    	this.pageQuad.setTexture(this.comic1);
	    	this.pageQuad.setCrop(244.0F, 371.0F, 244.0F, 371.0F, 244.0F, 371.0F, 2);
	    	this.pageQuad.setBounds(160.0F, 110.0F, 240.0F, 290.0F);
	    	break;
	    case 0: 
	    	this.pageQuad.setTexture(this.comic1);
	    	this.pageQuad.setCrop(256.0F, 512.0F, 256.0F, 512.0F, 256.0F, 512.0F, 2);
	    	this.pageQuad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
	    	break;
	    case 6: 
	    	this.pageQuad.setTexture(this.comic2);
	    	this.pageQuad.setCrop(256.0F, 512.0F, 256.0F, 512.0F, 256.0F, 512.0F, 2);
	    	this.pageQuad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
	    	break;
	    case 12: 
	    	this.pageQuad.setTexture(comic3);
	    	this.pageQuad.setCrop(256.0F, 512.0F, 256.0F, 512.0F, 256.0F, 512.0F, 2);
	    	this.pageQuad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
	    	break;
	    case 18: 
	    	this.pageQuad.setTexture(this.comic4);
	    	this.pageQuad.setCrop(244.0F, 371.0F, 244.0F, 371.0F, 244.0F, 371.0F, 2);
	    	this.pageQuad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
	    	break;
	    case 24: 
	    	this.pageQuad.setTexture(this.comic5);
	    	this.pageQuad.setCrop(244.0F, 371.0F, 244.0F, 371.0F, 244.0F, 371.0F, 2);
	    	this.pageQuad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
	      break;
	    }
	    renderQueue.enqueue(this.pageQuad, this.position, 9102, false);  
	}

	/**
	 * Static, so it runs without an IntroScene instance; it releases through
	 * globals.textures.releaseAll() rather than per comic field.
	 */
	public static void unloadImages() {
		globals.textures.releaseAll();
	}

	public final void loadImages() {
	    // Only keys 0, 6, 12, 18 and 24 load anything, and no field is set for any other key.
	    // Example: world 4, level 0 gives 24 and loads manhua5 into comic5, then prepares that
	    // same handle.
	    switch (RenderState.level + 6 * RenderState.world)
	    {
	    case 0: 
	    	this.comic1 = globals.textures.load(R.raw.manhua1);
	    	globals.textures.prepare(this.comic1);
	    	break;
	    case 6: 
	    	this.comic2 = globals.textures.load(R.raw.manhua2);
	    	globals.textures.prepare(this.comic2);
	    	break;
	    case 12: 
	    	this.comic3 = globals.textures.load(R.raw.manhua3);
	    	globals.textures.prepare(this.comic3);
	    	break;
	    case 18: 
	    	this.comic4 = globals.textures.load(R.raw.manhua4);
	    	globals.textures.prepare(this.comic4);
	    	break;
	    case 24: 
	    	this.comic5 = globals.textures.load(R.raw.manhua5);
	    	globals.textures.prepare(this.comic5);
	      break;
	    }  
	  }

		@Override
		public final void update(float deltaTime, Game state) {
		    // Returns before counter is touched, so an inactive scene stays frozen at its current
		    // stage.
		    if (!this.active) return;
		    // Same formula as loadImages, so the field drawn is the one that was loaded.
		    int key = RenderState.level + 6 * RenderState.world;
		    
		    // The background goes on layer 9101 and the comic quads and prompt on 9102.
		    SpriteDrawer.setLayer(9101);
		    // Recomputes ViewCamera's view bounds from the full display every frame, with no bar
		    // height removed, before the background and prompt read them.
		    ViewCamera.resize(Display.width, Display.height);
		    // Displays 480 pixels wide or more get the scaled draw call; narrower ones get the
		    // region call spanning the view bounds.
		    if (Display.width >= 480) {
		        SpriteDrawer.drawSpriteScaled(0, 0, ViewCamera.viewCenterX, ViewCamera.viewBottom, 17, ViewCamera.pixelScale);
		    } else {
		        SpriteDrawer.drawSpriteRegion(0, 0, ViewCamera.viewLeft, ViewCamera.viewRight, ViewCamera.viewTop, ViewCamera.viewBottom);
		    }
		    
		    // The comic is revealed in three steps of stepLimit frames each, then stays with the prompt
		    if (!RenderState.isDialogOpen())
		    {
		        // Trace with stepLimit 30: counter 0 to 30 draws stage 1, 31 to 60 stage 2, 61 to
		        // 90 the full page, and from 91 the page plus the prompt. Any tap sets phase above
		        // 0, which jumps straight to the last branch.
		        if ((this.counter <= stepLimit) && (this.phase == 0))
		        {
		            RenderQueue renderQueue = globals.renderQueue;
		            switch (key)
		            {
		            default: 
		                this.step1Quad.setTexture(this.comic1);
		                this.step1Quad.setCrop(256.0F, 140.0F, 256.0F, 90.0F, 256.0F, 512.0F, 0);
		                this.step1Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 0: 
		                this.step1Quad.setTexture(this.comic1);
		                this.step1Quad.setCrop(256.0F, 140.0F, 256.0F, 90.0F, 256.0F, 512.0F, 0);
		                this.step1Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 6: 
		                this.step1Quad.setTexture(this.comic2);
		                this.step1Quad.setCrop(256.0F, 140.0F, 256.0F, 90.0F, 256.0F, 512.0F, 0);
		                this.step1Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 12: 
		                this.step1Quad.setTexture(this.comic3);
		                this.step1Quad.setCrop(256.0F, 140.0F, 256.0F, 90.0F, 256.0F, 512.0F, 0);
		                this.step1Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 18: 
		                this.step1Quad.setTexture(this.comic4);
		                this.step1Quad.setCrop(244.0F, 150.0F, 244.0F, 100.0F, 244.0F, 371.0F, 0);
		                this.step1Quad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
		                break;
		            case 24: 
		                this.step1Quad.setTexture(this.comic5);
		                this.step1Quad.setCrop(244.0F, 150.0F, 244.0F, 100.0F, 244.0F, 371.0F, 0);
		                this.step1Quad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
		            }
		            renderQueue.enqueue(this.step1Quad, this.position, 9102, false);
		        }
		        else if ((this.counter <= stepLimit * 2) && (this.phase == 0)){
		            RenderQueue renderQueue = globals.renderQueue;
		            switch (key)
		            {
		            default: 
		                this.step2Quad.setTexture(this.comic1);
		                this.step2Quad.setCrop(256.0F, 260.0F, 256.0F, 310.0F, 256.0F, 512.0F, 1);
		                this.step2Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 0: 
		                this.step2Quad.setTexture(this.comic1);
		                this.step2Quad.setCrop(256.0F, 260.0F, 256.0F, 310.0F, 256.0F, 512.0F, 1);
		                this.step2Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 6: 
		                this.step2Quad.setTexture(this.comic2);
		                this.step2Quad.setCrop(256.0F, 260.0F, 256.0F, 310.0F, 256.0F, 512.0F, 1);
		                this.step2Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 12: 
		                this.step2Quad.setTexture(this.comic3);
		                this.step2Quad.setCrop(256.0F, 260.0F, 256.0F, 310.0F, 256.0F, 512.0F, 1);
		                this.step2Quad.setBounds(140.0F, 90.0F, 260.0F, 310.0F);
		                break;
		            case 18: 
		                this.step2Quad.setTexture(this.comic4);
		                this.step2Quad.setCrop(244.0F, 230.0F, 244.0F, 280.0F, 244.0F, 371.0F, 1);
		                this.step2Quad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
		                break;
		            case 24: 
		                this.step2Quad.setTexture(this.comic5);
		                this.step2Quad.setCrop(244.0F, 230.0F, 244.0F, 280.0F, 244.0F, 371.0F, 1);
		                this.step2Quad.setBounds(150.0F, 100.0F, 230.0F, 280.0F);
		            }
		            renderQueue.enqueue(this.step2Quad, this.position, 9102, false);
		        }
		        else if ((this.counter <= stepLimit * 3) && (this.phase == 0))
		        {
		            drawFrame(key);
		        }
		        else{
		            // Final stage, drawn every frame until the intro is closed.
		            drawFrame(key);
		            SpriteDrawer.setLayer(9102);
		            LevelData[] levelData = globals.atlas.getLevels();
		            // The prompt rectangle has cell 0's size of sprite 29, scaled by pixelScale.
		            // Its right edge sits at cell 1's scaled width, and its top is 25 scaled units
		            // above where cell 1 would start if centred on viewCenterY; with pixelScale
		            // 1.5 that lift is 37.5 pixels.
		            float right = levelData[29].cells[1].width * ViewCamera.pixelScale;
		            float centerHeight = levelData[29].cells[1].height * ViewCamera.pixelScale;
		            float width = levelData[29].cells[0].width * ViewCamera.pixelScale;
		            float height = levelData[29].cells[0].height * ViewCamera.pixelScale;
		            this.promptRect.set(right - width, ViewCamera.viewCenterY - centerHeight / 2.0F - 25.0F * ViewCamera.pixelScale, right, height + (ViewCamera.viewCenterY - centerHeight / 2.0F) - 25.0F * ViewCamera.pixelScale);
		            SpriteDrawer.drawSpriteRect(29, 0, this.promptRect);
		            // From here on the first tap calls closeIntro.
		            this.finished = true;
		        }
		    }
		    // Checked after drawing, so a tap during the reveal shows the final stage on the next
		    // frame and a second tap closes. Taps are ignored while a dialog is open.
		    if ((globals.input.getTouchState().isTapped()) && (!RenderState.isDialogOpen()))        //隐藏封面
		    {
		      if ((this.phase > 0) || (this.finished)){
		    	  GP.renderer.closeIntro();
		      }
		      this.phase += 1;
		    }
		    // Advances even while a dialog hides the comic, so the reveal keeps counting behind
		    // it.
		    this.counter += 1;
		}

	/**
	 * Leaves counter and phase as they are; reset restarts the reveal.
	 */
	public final void setActive(boolean active)
	{
	    this.active = active;
	}
	
	@Override
	public final void reset()
	{
		// Depends on ViewCamera's statics at call time; pixelScale 1.5 puts the anchor 135 pixels
		// above the view centre.
		this.position.set(ViewCamera.viewCenterX, ViewCamera.viewCenterY - 90.0F * ViewCamera.pixelScale);
	    this.finished = false;
	    this.phase = 0;
	    this.counter = 0;
	}
}
