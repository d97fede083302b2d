/*
 * Holds the state of one touch. begin, move and release record points and set pending flags;
 * update, run once per frame, turns those flags into pressed, moved and released, each true for
 * just that frame, while held lasts from press to release. move also sums the path walked on each
 * axis and pans the view camera by the drag, and the query methods test the flags against the
 * down, current or up point.
 */
package net.brironix.app.greedypigs.full.control;

import android.graphics.RectF;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Point;
import net.brironix.app.greedypigs.full.hud.Tutorial;
import net.brironix.app.greedypigs.full.hud.ViewCamera;

public final class TouchState extends Game
{

    public Point downPoint;
    public float deltaX;
    public float deltaY;
    public Point previousPoint;
    private boolean held;
    private boolean moved;
    private boolean movePending;
    public Point currentPoint;
    private boolean pressPending;
    private boolean pressed;
    private boolean released;
    private boolean releasePending;
    public Point spare;
    public float totalDx;
    public float totalDy;
    public Point upPoint;

    public TouchState()
    {
        held = false;
        downPoint = new Point((byte)0);
        previousPoint = new Point((byte)0);
        currentPoint = new Point((byte)0);
        upPoint = new Point((byte)0);
        spare = new Point((byte)0);
    }

    public final void begin(float x, float y)
    {
        downPoint.set(x, y);
        currentPoint.set(x, y);
        pressPending = true;
        deltaX = 0.0F;
        deltaY = 0.0F;
        totalDx = 0.0F;
        totalDy = 0.0F;
    }

    public final float getTotalDistance()
    {
        // Adds the path length on each axis rather than taking the straight-line distance: a move
        // of 10 px right and then 5 px up gives 15.
        return totalDx + totalDy;
    }

    public final boolean isTapped()
    {
        // A release after a drag under 20 px counts as a tap, so 15 qualifies and 25 does not.
        return released && getTotalDistance() < 20.0F;
    }

    public final boolean isHeld()
    {
        return held;
    }

    public final boolean isHeldIn(RectF rectf)
    {
        return (held || pressed || moved) && rectf.contains(currentPoint.x, currentPoint.y);
    }

    public final boolean isMoved()
    {
        return moved;
    }

    public final boolean isPressed()
    {
        return pressed;
    }

    public final boolean isPressedIn(RectF rectf)
    {
        return pressed && rectf.contains(downPoint.x, downPoint.y);
    }

    public final boolean isReleased()
    {
        return released;
    }

    public final boolean isReleasedIn(RectF rectf)
    {
        return released && rectf.contains(upPoint.x, upPoint.y);
    }

    public final boolean isReleasedInRect(float minX, float maxX, float minY, float maxY)
    {
        // Bounds are inclusive, and the arguments come in the order minX, maxX, minY, maxY.
        while(!released || upPoint.x > maxX || upPoint.x < minX || upPoint.y > maxY || upPoint.y < minY) 
            return false;
        return true;
    }

    public final void move(float x, float y)
    {
        previousPoint.set(currentPoint);
        currentPoint.set(x, y);
        movePending = true;
        // deltaX and deltaY are measured from the down point, while totalDx and totalDy add each
        // step's distance from the previous point.
        deltaX = Math.abs(x - downPoint.x);
        deltaY = Math.abs(y - downPoint.y);
        totalDx = totalDx + Math.abs(x - previousPoint.x);
        totalDy = totalDy + Math.abs(y - previousPoint.y);
        // Pans by the reverse of the step: a move from (100,200) to (110,195) adds (-10, 5).
        ViewCamera.touchOffset.add(previousPoint.x - x, previousPoint.y - y);
    }

    public final void release(float x, float y)
    {
        upPoint.set(x, y);
        releasePending = true;
    }

    @Override
    public final void reset()
    {
        // Clears points and flags but leaves deltaX, deltaY, totalDx and totalDy, which begin
        // zeroes.
        downPoint.set(0.0F, 0.0F);
        previousPoint.set(0.0F, 0.0F);
        currentPoint.set(0.0F, 0.0F);
        upPoint.set(0.0F, 0.0F);
        spare.set(0.0F, 0.0F);
        pressed = false;
        released = false;
        moved = false;
        held = false;
        pressPending = false;
        movePending = false;
        releasePending = false;
        Tutorial.tapped = false;
    }

    public final void update()
    {
        pressed = false;
        moved = false;
        released = false;
        // Press is handled before release, so a press and release in the same frame leave both
        // pressed and released true and held false.
        if(pressPending)
        {
            pressed = true;
            pressPending = false;
            held = true;
        }
        if(releasePending)
        {
            released = true;
            releasePending = false;
            held = false;
        }
        if(movePending)
        {
            moved = true;
            movePending = false;
        }
    }
}
