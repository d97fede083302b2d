/*
 * Gathers raw touch and key input and turns it into per-frame state for the game. Touch
 * coordinates are flipped vertically and kept in a TouchState, multi-touch events go to a
 * pluggable TouchHandler, and key codes become bit masks in a ButtonState. update must run once
 * per frame: it turns pending touch and key events into one-frame edges and tracks repeated taps
 * of the same key.
 */
package net.brironix.app.greedypigs.full.control;

import android.view.MotionEvent;

import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;

public final class TouchInput extends Game
{

    private TouchState touchState;
    private TouchHandler listener;
    private ButtonState buttons;

    public TouchInput()
    {
        touchState = new TouchState();
        listener = null;
        buttons = new ButtonState();
        reset();
    }

    public final void beginTouch(float x, float y)
    {
        // Flips y so it grows upward: on a 480-pixel-high display a touch at y 100 is stored as
        // 380. moveTouch and endTouch flip the same way.
        touchState.begin(x, Display.height - y);
    }

    public final int countPointers(MotionEvent motionevent)
    {
        if(listener == null)
            return 1;
        else
            return listener.countPointers(motionevent);
    }

    public final void dispatchEvent(MotionEvent motionevent)
    {
        if(listener != null)
            listener.onTouch(motionevent);
    }

    public final ButtonState getButtons()
    {
        return buttons;
    }

    public final TouchState getTouchState()
    {
        return touchState;
    }

    @Override
    public final void reset()
    {
        touchState.reset();
        // Below API level 8 no handler is created, so countPointers reports 1 and dispatchEvent
        // does nothing.
        if(android.os.Build.VERSION.SDK_INT >= 8)
            listener = new PinchGesture();
    }

    public final void endTouch(float x, float y)
    {
        touchState.release(x, Display.height - y);
    }

    public final void pressButton(int keyCode)
    {
        // The mask is replaced, not combined, so only the last key pressed before update can count
        // as a same-frame press.
        buttons.pressMask = ButtonState.bitFor(keyCode);
        buttons.current = buttons.current | buttons.pressMask;
    }

    public final void releaseButton(int keyCode)
    {
        buttons.releaseMask = ButtonState.bitFor(keyCode);
        buttons.current = buttons.current & ~buttons.releaseMask;
    }

    public final void moveTouch(float x, float y)
    {
        touchState.move(x, Display.height - y);
    }

    public final void resetTouch()
    {
        touchState.reset();
    }

    @Override
    public final void update(float f, Game parent)
    {
        touchState.update();
        // Edges since the last frame; a press and release within the same frame counts as both
        buttons.pressedEdge = (buttons.current & ~buttons.previous) | buttons.pressMask & buttons.releaseMask;
        buttons.releasedEdge = (buttons.previous & ~buttons.current) | buttons.pressMask & buttons.releaseMask;
        buttons.previous = buttons.current;
        buttons.releaseMask = 0;
        buttons.pressMask = 0;
        buttons.framesSinceTap++;
        // A press that matches the previous tap within tapWindow frames uses it up by clearing
        // lastTap. Any other press becomes the new tap and restarts the frame count. Example: a
        // key tapped, then tapped again 3 frames later with tapWindow above 3, leaves lastTap at
        // 0.
        if(buttons.pressedEdge != 0)
            if(buttons.lastTap != 0 && buttons.framesSinceTap < buttons.tapWindow && buttons.lastTap == buttons.pressedEdge)
            {
                buttons.lastTap = 0;
                return;
            } else
            {
                buttons.framesSinceTap = 0;
                buttons.lastTap = buttons.pressedEdge;
                return;
            }
    }
}
