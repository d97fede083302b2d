package net.brironix.app.greedypigs.full.core;

/**
 * A fixed set of objects made up front by fill. obtain hands one out, or null when none is left;
 * release takes it back.
 */
public abstract class Pool extends Game implements Recycler {
	private static final int DEFAULT_SIZE = 32;
	private final ObjectList available;
	private final int capacity;
	
	public Pool() {
		this(DEFAULT_SIZE);
	}
	
	public Pool(int size) {
		this.capacity = size;
		this.available = new ObjectList(size);
		// fill runs inside this constructor, before any subclass constructor body, so subclass
		// fields are still unset there. AtlasPool's owner is still null during its fill.
		this.fill();
	}
	
	protected abstract void fill();
	
	public Object obtain() {
		return this.available.pop();
	}
	
	@Override
	public void release(Object object) {
		this.available.add(object);
	}
	
	public final ObjectList getAvailable() { return this.available; }
	
	public final int getCapacity() { return this.capacity; }
	
	@Override
	public void reset() {
	}
}
