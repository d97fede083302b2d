/*
 * Holds the screen's view geometry, the scroll and the zoom as static fields that other classes
 * read, and moves the camera each frame. resize and resizeWithStatusBar centre a view of at most
 * 800 by 1280 pixels on the screen, set pixelScale against a 320-pixel width and derive maxZoom.
 * reset sets zoom to 1 and places the scroll. While enabled, update animates zoom, applies shake
 * and keeps the view centre fixed as zoom changes. It then scrolls by edge-dragging, by following
 * followTarget or by touchOffset, and finally clamps the scroll to the play field.
 */
package net.brironix.app.greedypigs.full.hud;

import com.android.vending.billing.Myandroidmarketbilling;

import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Pig;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.control.TouchController;
import net.brironix.app.greedypigs.full.layout.Positions;
import net.brironix.app.greedypigs.full.renderer.RenderState;

public final class ViewCamera
  extends Game
{
	/**
	 * At most one zoom flag is true at a time, because each start method returns when either is
	 * set.
	 */
	public static boolean zoomingOut = false;
	public static boolean zoomingIn = false;
	public static float viewLeft;
	public static float viewRight;
	public static float viewTop;
	public static float viewBottom;
	public static float viewCenterX;
	public static float viewCenterY;
	public static float viewWidth;
	public static float viewHeight;
	/**
	 * Pending pan, applied once after scaling by zoom; every path through update zeroes it.
	 */
	public static Point touchOffset = new Point((byte) 0);
	/**
	 * Top-left of the visible world region, kept inside the play field by clampScroll.
	 */
	public static float scrollX;
	public static float scrollY;
	/**
	 * Multiplies the view size into worldWidth and worldHeight, so a larger zoom shows more of the
	 * world.
	 */
	public static float zoom;
	public static float baseZoom;
	public static float maxZoom;
	/**
	 * Only resizeWithStatusBar subtracts it from the height.
	 */
	public static int barHeight;
	public static float worldWidth;	//设置世界宽度
	public static float worldHeight;	//设置世界高度
	public static float pixelScale;
	/**
	 * Angular rate of the shake sine against the remaining shake time.
	 */
	private static int shakeFrequency = 40;
	private boolean enabled;
	private float shakeTime;
	private float shakeStrength;
	/**
	 * Shake already added to scrollY, taken back out at the start of the next update.
	 */
	private float shakeOffset;
	public Pig followTarget;
	
	public ViewCamera() { reset(); this.enabled = false; }
	
	public static void startZoomOut()
	{
		if((zoomingOut) || (zoomingIn)) { return; }
		if((globals.tutorial.isActive()) || (RenderState.isPaused())) { return; }
	    zoomingOut = true;
	}
	
	public static void resize(int widthPixels, int heightPixels)
	{
	    // Chosen from Display.width, not from widthPixels.
	    if (Display.width >= 480) { barHeight = 72; }
	    else { barHeight = 48; }
	    // Example 1080 by 1920: pixelScale 3.375, view 140..940 by 320..1600, and maxZoom 1.
	    // Example 480 by 800: pixelScale 1.5, view 0..480 by 0..800, scaleX 1.667, scaleY 1.6, and
	    // maxZoom 1.6.
	    pixelScale = widthPixels / 320.0F;
	    if (widthPixels > 800)
	    {
	      // Integer division rounds odd margins down: a width of 801 gives viewLeft 0 and
	      // viewRight 800.
	      viewLeft = ((widthPixels - 800) / 2);
	      viewRight = ((widthPixels + 800) / 2);
	    }
	    else
	    {
	      viewLeft = 0.0F;
	      viewRight = widthPixels;
	    }
	    if (heightPixels > 1280)
	    {
	      viewTop = ((heightPixels - 1280) / 2);
	      viewBottom = ((heightPixels + 1280) / 2);
	    }
	    else
	    {
	      viewTop = 0.0F;
	      viewBottom = heightPixels;
	    }
	    viewCenterX = ((viewLeft + viewRight) / 2.0F);
	    viewCenterY = ((viewTop + viewBottom) / 2.0F);
	    viewWidth = (viewRight - viewLeft);
	    viewHeight = (viewBottom - viewTop);
	    float scaleX = 800.0F / viewWidth;
	    float scaleY = 1280.0F / viewHeight;
	    baseZoom = 1.0F;
	    maxZoom = Math.min(Math.min(scaleX, scaleY), 2.0F);
	}  

	public static void resizeWithStatusBar(int widthPixels, int heightPixels, boolean showBar)
	{
	    // A purchase overrides the caller's flag and keeps the full height.
	    if (Myandroidmarketbilling.purchased) {
	      showBar = false; }
	    if (Display.width >= 480) {
	      barHeight = 72; }
	    else { barHeight = 48; }
	    if (showBar) {
	      // Example: 480 by 800 with the bar gives a view height of 728 and scaleY about 1.758, so
	      // maxZoom becomes scaleX, 1.667.
	      heightPixels -= barHeight; }
	    pixelScale = (widthPixels / 320.0F);
	    if (widthPixels > 800) {
	      viewLeft = ((widthPixels - 800) / 2);
	      viewRight = ((widthPixels + 800) / 2); }
	    else { viewLeft = 0.0F;viewRight = widthPixels; }
	    if (heightPixels > 1280) {
	      viewTop = ((heightPixels - 1280) / 2);
	      viewBottom = ((heightPixels + 1280) / 2); }
	    else {
	      viewTop = 0.0F;viewBottom = heightPixels; }
	    viewCenterX = ((viewLeft + viewRight) / 2.0F);
	    viewCenterY = ((viewTop + viewBottom) / 2.0F);
	    viewWidth = (viewRight - viewLeft);
	    viewHeight = (viewBottom - viewTop);
	    float scaleX = 800.0F / viewWidth;
	    float scaleY = 1280.0F / viewHeight;
	    baseZoom = 1.0F;
	    maxZoom = Math.min(Math.min(scaleX, scaleY), 2.0F);  
	  }
	
	public static boolean isOnScreen(Point point)
	{
	    // The test rectangle is the view bounds times zoom, widened by 64 on each side. With zoom
	    // 1 and viewLeft 0, x of -60 passes and -70 fails.
	    if (point.x + 64.0F < viewLeft * zoom) {
	      return false; }
	    if (point.x - 64.0F > viewRight * zoom) {
	      return false; }
	    if (point.y + 64.0F < viewTop * zoom) {
	      return false; }
	    if (point.y - 64.0F > viewBottom * zoom) {
	      return false; }
	    return true;  
	}
	
	public static boolean isNearScreen(Point point)
	{
	    // Same test with a 128 margin, so every on-screen point also counts as near.
	    if (point.x + 128.0F < viewLeft * zoom) {
	      return false; }
	    if (point.x - 128.0F > viewRight * zoom) {
	      return false; }
	    if (point.y + 128.0F < viewTop * zoom) {
	      return false; }
	    if (point.y - 128.0F > viewBottom * zoom) {
	      return false; }
	    return true;
	}
	
	public static void startZoomIn()
	{
	    if ((zoomingOut) || (zoomingIn)) { return; }
	    if ((globals.tutorial.isActive()) || (RenderState.isPaused())) { return; }
	    zoomingIn = true;  
	}
	
	/**
	 * Exact comparison is enough because update snaps zoom to baseZoom or maxZoom when an
	 * animation ends.
	 */
	public static boolean isNormalZoom() { if (zoom == baseZoom) { return true; } return false; }
	
	public static boolean isMaxZoom() { if (zoom == maxZoom) { return true; } return false; }

	public static float getScrollX() {
		return scrollX;
	}

	public static float getScrollY() {
		return scrollY; }
	
	private static void clampScroll()
	{
	    float mapHeight = globals.playField.getHeight();
	    // If the field is smaller than the world region, the upper bound is negative and, being
	    // applied last, wins: a field 400 wide with worldWidth 480 gives scrollX -80.
	    float maxScrollX = globals.playField.getWidth() - worldWidth;
	    float maxScrollY = mapHeight - worldHeight;
	    if (scrollX < 0.0F){ scrollX = 0.0F;}
	    if (scrollX > maxScrollX) { scrollX = maxScrollX; }
	    if (scrollY < 0.0F) { scrollY = 0.0F; }
	    if (scrollY > maxScrollY) { scrollY = maxScrollY; }  
	}
	
	@Override
	public final void update(float deltaTime, Game state)
	{
	    // An active tutorial freezes the camera except during its step 2, and any pending pan is
	    // dropped.
	    if ((!this.enabled) || ((globals.tutorial.isActive()) && (!globals.tutorial.isStepActive(2))))
	    {
	      touchOffset.set(0.0F, 0.0F);
	      return;
	    }
	    if (zoomingOut)
	    {
	      // Steps of 0.1 per frame, independent of deltaTime, so going from 1.6 down to 1 takes
	      // about six frames.
	      zoom -= 0.1F;
	      if (zoom <= baseZoom)
	      {
	        zoomingOut = false;
	        zoom = baseZoom;
	      }
	    }
	    if (zoomingIn)    //放大镜头处理
	    {
	      zoom += 0.1F;
	      if (zoom >= maxZoom)
	      {
	        zoomingIn = false;
	        zoom = maxZoom;
	      }
	    }
	    // Last frame's shake is taken out of the scroll before this frame's is added.
	    scrollY -= shakeOffset;
	    shakeOffset = 0.0F;
	    if (shakeTime > 0.0F)
	    {
	      shakeTime -= deltaTime;
	      // After shake() the offset swings by up to 15 units until shakeTime runs out. The last
	      // step may use a slightly negative time before the next frame zeroes the offset.
	      shakeOffset = (float)(shakeStrength * Math.sin(shakeFrequency * shakeTime));
	    }
	    // The centre is read with the old worldWidth before it is recomputed, which keeps it
	    // fixed: scrollX 100, worldWidth 480 and zoom 1.1 give centre 340, worldWidth 528 and
	    // scrollX 76.
	    float centerX = scrollX + worldWidth / 2.0F;
	    float centerY = scrollY + worldHeight / 2.0F;
	    worldWidth = ((viewRight - viewLeft) * zoom);
	    worldHeight = ((viewBottom - viewTop) * zoom);
	    scrollX = (centerX - worldWidth / 2.0F);
	    scrollY = (centerY - worldHeight / 2.0F + shakeOffset);
	    PigGameScreen currentScene = globals.screen;
	    // In screen states 3 and 5, and during a zoom animation, no panning happens.
	    if ((currentScene.getScreenState() == 3) || (currentScene.getScreenState() == 5) || (zoomingOut) || (zoomingIn))
	    {
	      touchOffset.set(0.0F, 0.0F);
	      clampScroll();
	      return;
	    }
	    TouchController touchController = globals.touchController;
	    int selectedMode = touchController.getSelectedMode();
	    if (selectedMode >= 0)
	    {
	      touchOffset.set(0.0F, 0.0F);
	      float pigX = globals.input.getTouchState().currentPoint.x;
	      // The bottom-edge tests use a point 128/zoom below the pointer; the other edge tests use
	      // the pointer itself.
	      float pigY = globals.input.getTouchState().currentPoint.y + 128.0F / zoom;
	      float pointerY = globals.input.getTouchState().currentPoint.y;
	      // Mode 0 becomes mode 1 only once the pointer is at least 75 units inside the left,
	      // right and top edges and the lower point is inside the bottom edge, so edge scrolling
	      // begins only after the drag has left the margins.
	      if (touchController.getSelectedMode() == 0)
	      {
	        if ((pigX * zoom >= 75.0F) && (pigX * zoom <= worldWidth - 75.0F))
	        {
	          if ((pointerY * zoom >= 75.0F) && (pigY * zoom <= worldHeight - 75.0F))
	          {
	        	  touchController.selectModeOne();
	          }
	        }
	      }
	      if (touchController.getSelectedMode() == 1) {
	        // Moves 20 units per frame toward each edge within the 75 margin, and several edges
	        // can apply at once.
	        if (pigX * zoom < 75.0F) { scrollX -= 20.0F; }
	        if (pigX * zoom > worldWidth - 75.0F) { scrollX += 20.0F; }
	        if (pointerY * zoom < 75.0F) { scrollY -= 20.0F; }
	        if (pigY * zoom > worldHeight - 75.0F) { scrollY += 20.0F; }
	      }
	    }
	    else {
	      if (followTarget != null)
	      {
	        touchOffset.set(0.0F, 0.0F);
	        float mapX = globals.grid.worldToIsoX(followTarget.getPosition().x);
	        float mapY = globals.grid.worldToIsoY(followTarget.getPosition().y);
	        // Shifts the scroll by how far the target's iso position, scaled by zoom, lies inside
	        // the 150 margin: mapX * zoom of 100 moves scrollX by -50.
	        if (mapX * zoom < 150.0F) { scrollX += mapX * zoom - 150.0F; }
	        if (mapX * zoom > worldWidth - 150.0F) { scrollX += mapX * zoom - worldWidth + 150.0F; }
	        if (mapY * zoom < 150.0F) { scrollY += mapY * zoom - 150.0F; }
	        if (mapY * zoom > worldHeight - 150.0F) { scrollY += mapY * zoom - worldHeight + 150.0F; }
	      }  
	      else  {
	        scrollX += touchOffset.x * zoom;
	        scrollY += touchOffset.y * zoom;
	        touchOffset.set(0.0F, 0.0F);
	      }  
	    }
	    clampScroll();  
	}
	
	public final void setEnabled(boolean enabled)
	{
	    this.enabled = enabled;
	}
	
	@Override
	public final void reset()
	{
	    zoom = 1.0F;
	    scrollX = 0.0F;
	    scrollY = 0.0F;
	    worldWidth = ((viewRight - viewLeft) * zoom);       //设置宽度
	    worldHeight = ((viewBottom - viewTop) * zoom);	//设置高度
	    shakeTime = 0.0F;
	    shakeStrength = 0.0F;
	    shakeOffset = 0.0F;
	    // Only world 1 level 0 and world 3 level 2 start centred on a Positions focus point; every
	    // other level starts at scroll 0, 0. Both depend on view bounds from an earlier resize;
	    // while the statics are still 0, worldWidth and worldHeight come out 0.
	    if ((RenderState.world == 1) && (RenderState.level == 0))
	    {
	      float focusX = Positions.firstFocusX;
	      float focusY = Positions.firstFocusY;
	      worldWidth = ((viewRight - viewLeft) * zoom);
	      worldHeight = ((viewBottom - viewTop) * zoom);
	      scrollX = (focusX - worldWidth / 2.0F);
	      scrollY = (focusY - worldHeight / 2.0F + shakeOffset);
	    } else if ((RenderState.world == 3) && (RenderState.level == 2)) {
	        float focusX = Positions.secondFocusX;
		    float focusY = Positions.secondFocusY;
		    worldWidth = ((viewRight - viewLeft) * zoom);
		    worldHeight = ((viewBottom - viewTop) * zoom);
		    scrollX = (focusX - worldWidth / 2.0F);
		    scrollY = (focusY - worldHeight / 2.0F + shakeOffset);
	      }  
	}
	
	public final void shake()
	{
	    // Restarts at full length even if a shake is already running.
	    shakeTime = 0.8F;
	    shakeStrength = 15.0F;
	}
}
