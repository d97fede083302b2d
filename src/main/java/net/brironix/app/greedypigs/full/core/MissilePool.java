/*
 * Pool of 32 OffsetActor objects, each owned by this pool. release resets an actor first, so a
 * later obtain gets a cleared one.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.OffsetActor;

final class MissilePool extends Pool {
	final PoolManager owner;
	
	public MissilePool(PoolManager owner) { super(32); this.owner = owner; }
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; ++i) {
			OffsetActor object = new OffsetActor();
			object.setOwner(this);
			this.getAvailable().add(object);
		}
	}
	
	@Override
	public void release(Object object) {
		((OffsetActor) object).reset();
		super.release(object);
	}
	
	@Override
	public void reset() {
	}
}
