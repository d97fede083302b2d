/*
 * Pool of 32 Block objects. Each block is tagged with this pool as its owner so recycling can
 * route it back here, and it is reset on release.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.world.Block;

final class BlockPool extends Pool {
	final PoolManager owner;
	public BlockPool(PoolManager owner) { super(32); this.owner = owner; }
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			Block object = new Block();
			object.setOwner(this);
			this.getAvailable().add(object);
		}
	}
	
	@Override
	public void release(Object object) {
		((Block)object).reset();
		super.release(object);
	}
	
	public void reset() {
		
	}
}
