package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.renderer.RenderState;

/**
 * Tracks raw and scaled game time, with an optional pause and a speed ramp.
 */
public final class SpeedTimer extends Game {
	private float totalTime;
	private float lastDelta;
	private float scaledDelta;
	private float pauseRemaining;
	private float scaledTime;
	private float rampFactor;
	private float rampDuration;
	private float rampStart;
	private boolean easeInOut;
	
	public SpeedTimer() { reset(); }
	
	/**
	 * Returns the scaled delta of the last update, not the raw delta. It is 0 while paused.
	 */
	public final float getDelta() { return this.scaledDelta; }
	
	public final void reset() {
		totalTime = lastDelta = scaledDelta = pauseRemaining = rampStart = rampDuration = scaledTime = 0f;
		rampFactor = 1.0f;
		easeInOut = false;
	}
	
	@Override
	public final void update(float delta, Game parent) {
		if (RenderState.isTransitioning()) return; // Frozen while the renderer transitions.
		
		totalTime += delta;
		lastDelta = delta;
		
		// Paused time still counts toward totalTime but adds nothing to scaledTime.
		if (pauseRemaining > 0) {
			//We're paused, subtract and return.
			this.pauseRemaining -= delta;
			scaledDelta = 0;
			return;
		}
		
		float scale = 1.0f;
		if (rampStart > 0) {
			float elapsed = totalTime - rampStart;
			if (elapsed > rampDuration) {
				rampStart = 0;
				scale = 1.0f;
			} else if (easeInOut) {
	            if (elapsed <= 0.5f) scale = Easing.easeInOutCubic(1.0f, rampFactor, elapsed);				//Interpolate at start
	            else if (rampDuration - elapsed < 0.5f) {
	                    // The ease-back covers the last half second. For example, duration 3 and
	                    // elapsed 2.8 give 0.5 - 0.2 = 0.3.
	                    elapsed = 0.5f - (rampDuration - elapsed); 
	                    scale = Easing.easeInOutCubic(rampFactor, 1.0f, elapsed); 							//If is the end we ease backwards
	            } else scale = rampFactor;																	//If it is in the middle.
		    } else scale = rampFactor;
		}
		
		this.scaledTime += delta * scale;
		
		scaledDelta = delta * scale;
	}
}
