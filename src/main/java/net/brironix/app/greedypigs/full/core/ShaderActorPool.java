/*
 * A pool of 32 prebuilt ShaderActors. fill runs inside super(32), before owner is assigned, so it
 * must not use owner. Each actor records this pool as its owner.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.gfx.ShaderActor;

final class ShaderActorPool extends Pool {
	final PoolManager owner;
	
	/**
	 * Holds 32 ShaderActors.
	 */
	public ShaderActorPool(PoolManager owner) { super(32); this.owner = owner; }
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; ++i) {
			ShaderActor object = new ShaderActor();
			object.setOwner(this);
			this.getAvailable().add(object);
		}
	}
	
	@Override
	public void release(Object object) {
		((ShaderActor) object).reset();
		// ShaderActor.reset clears its shader, so an actor handed out again carries no earlier
		// shader.
		super.release(object);
	}
}
