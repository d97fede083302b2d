/*
 * Holds a frame's key state as bit masks; bitFor maps a key code to its bit, and isBackPressed
 * tests that bit in the press edge.
 */
package net.brironix.app.greedypigs.full.control;

import android.view.KeyEvent;

/**
 * Key state kept by TouchInput as bit masks, one bit per key code below 32.
 */
public final class ButtonState
{

    public int current;
    public int previous;
    public int pressMask;
    public int releaseMask;
    public int pressedEdge;
    public int releasedEdge;
    public int framesSinceTap;
    public int lastTap;
    public int tapWindow;

    public ButtonState()
    {
        tapWindow = 15;
    }

    public static int bitFor(int keyCode)
    {
        // Codes outside 0 to 31 give 0, which never matches any bit; code 4 gives 1 << 4 = 16.
        if(keyCode < 0 || keyCode >= 32)
            return 0;
        else
            return 1 << keyCode;
    }

    public final boolean isBackPressed()
    {
        return (pressedEdge & bitFor(KeyEvent.KEYCODE_BACK)) != 0;
    }
}
