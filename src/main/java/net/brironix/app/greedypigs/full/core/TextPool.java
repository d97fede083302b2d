/*
 * Pool of 32 ViewportSetup objects, each owned by this pool. release hands an object back without
 * resetting it, so it keeps its last settings.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.ViewportSetup;

final class TextPool extends Pool {
	final PoolManager owner;
	
	public TextPool(PoolManager owner) {
		super(32);
		this.owner = owner;
	}
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			ViewportSetup viewport = new ViewportSetup();
			viewport.setOwner(this);
			this.getAvailable().add(viewport);
		}
	}
	
	@Override
	public void release(Object object) {
		super.release(object);
	}
}
