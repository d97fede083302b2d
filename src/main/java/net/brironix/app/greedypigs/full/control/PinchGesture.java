/*
 * Turns two-finger motion events into one camera zoom step: while two pointers are down it keeps
 * the first and the latest finger spacing, and once a single pointer remains it compares them,
 * starts one zoom or none, and clears the start spacing. TouchInput.reset installs it as the
 * listener.
 */
package net.brironix.app.greedypigs.full.control;

import android.view.MotionEvent;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.util.Geometry;

public final class PinchGesture extends Game
    implements TouchHandler
{

    public float currentDistance;
    public float startDistance;

    @Override
    public final int countPointers(MotionEvent motionevent)
    {
        return motionevent.getPointerCount();
    }

    @Override
    public final void onTouch(MotionEvent motionevent)
    {
        // Example: fingers 100 px apart at the start and 130 px at the end differ by 30, over the
        // 20 px threshold, so the camera zooms out; ending at 70 px zooms in; ending between 80
        // and 120 px only clears the start.
        if(motionevent.getPointerCount() == 1)
        {
            // The pinch is evaluated once the second finger has been lifted
            if(startDistance != 0.0F)
                if(currentDistance - startDistance > 20.0F)
                {
                    camera.startZoomOut();
                    startDistance = 0.0F;
                } else
                if(startDistance - currentDistance > 20.0F)
                {
                    camera.startZoomIn();
                    startDistance = 0.0F;
                } else
                    startDistance = 0.0F;
        } else
        if(motionevent.getPointerCount() == 2)
        {
            float distance = Geometry.distance(motionevent.getX(0), motionevent.getY(0), motionevent.getX(1), motionevent.getY(1));
            // Zero means no pinch is in progress, so only the first two-finger event of a gesture
            // fixes the start spacing.
            if(startDistance == 0.0F)
                startDistance = distance;
            currentDistance = distance;
            return;
        }
    }

    @Override
    public final void reset()
    {
        startDistance = 0.0F;
        currentDistance = 0.0F;
    }
}
