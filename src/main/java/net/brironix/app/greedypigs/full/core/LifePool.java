/*
 * Pool of 8 ColorQuad objects. Each carries this pool as owner so recycling finds it, and release
 * resets a quad before returning it to the base pool.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.ColorQuad;

final class LifePool extends Pool {
	final PoolManager owner;
	
	public LifePool(PoolManager owner) { super(8); this.owner = owner; }
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			ColorQuad quad = new ColorQuad();
			quad.setOwner(this);
			this.getAvailable().add(quad);
		}
	}
	
	@Override
	public void release(Object object) {
		((ColorQuad) object).reset();
		super.release(object);
	}
}
