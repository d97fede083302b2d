/*
 * Pool of Points created at zero and cleared back to (0, 0) on release, so a point handed back out
 * starts at the origin.
 */
package net.brironix.app.greedypigs.full.core;

public final class VectorPool extends Pool {

	@Override
	protected final void fill() {
		for(int i = 0; i < this.getCapacity(); i++) {
			this.getAvailable().add(new Point((byte)0));
		}
	}
	
	@Override
	public final void release(Object object) {
		((Point)object).clear();
		super.release(object);
	}
}
