/*
 * Pool of 512 Particle objects, each owned by this pool so recycling finds it. release resets a
 * particle before handing it to the base pool.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.objects.Particle;

final class ParticlePool2 extends Pool {
	final PoolManager owner;
	public ParticlePool2(PoolManager owner) { super(512); this.owner = owner; }
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			Particle object = new Particle();
			object.setOwner(this);
			this.getAvailable().add(object);
		}
	}
	
	@Override
	public void release(Object object) {
		((Particle)object).reset();
		super.release(object);
	}
	
	public void reset() {
		
	}
}
