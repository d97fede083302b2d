/*
 * Contract through which TouchInput forwards pointer-count queries and multi-touch events.
 */
package net.brironix.app.greedypigs.full.control;

import android.view.MotionEvent;

public interface TouchHandler {
    public abstract int countPointers(MotionEvent motionevent);

    public abstract void onTouch(MotionEvent motionevent);
}
