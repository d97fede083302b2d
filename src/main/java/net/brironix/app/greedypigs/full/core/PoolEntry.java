/*
 * Pool whose objects are built by reflection from a stored class through its no-argument
 * constructor. A null type leaves the pool empty.
 */
package net.brironix.app.greedypigs.full.core;

public final class PoolEntry extends Pool {
	public Class type;
	public PoolEntry(Class type, int size) {
		super(size);
		
		this.type = type;
		// fill reads type, so type must be assigned before this call.
		this.fill(); //Fill our pool
	}
	
	@Override
	protected final void fill() {
		if(this.type != null) {
			for(int i = 0; i < this.getCapacity(); i++) {
				try {
					this.getAvailable().add(this.type.newInstance());
				} catch (IllegalAccessException e) {
					// A failed instance is skipped, so the pool may end up holding fewer objects
					// than its capacity.
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
