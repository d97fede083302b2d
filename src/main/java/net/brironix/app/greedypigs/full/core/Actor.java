/*
 * update first applies pending changes, then updates each child with this actor as its parent;
 * reset flushes the same way, then resets every child. Children are held as plain objects and cast
 * to Game where they are used.
 */
package net.brironix.app.greedypigs.full.core;

import java.util.Comparator;

/**
 * Manages child objects. Adds and removes are held back until flushRemovals, so the child list
 * does not change while it is being updated. Given an order, flushRemovals also sorts the list.
 */
public class Actor extends Game {
	private final ObjectList entities;
	private final ObjectList pendingAdds;
	private final ObjectList pendingRemovals;
	private final boolean ordered;
	
	public Actor(int capacity) {
		this(capacity, null);
	}
	
	public Actor(int capacity, Comparator order) {
		this.entities = new ObjectList(capacity, order);
		this.pendingAdds = new ObjectList(capacity);
		this.pendingRemovals = new ObjectList(capacity);
		// Only an actor built with a comparator sorts on flush; the others keep insertion order.
		this.ordered = order != null;
	}
	
	public void add(Game object) {
		this.pendingAdds.add(object);
	}
	
	public void remove(Game object) {
		this.pendingRemovals.add(object);
	}
	
	public void flushRemovals() {
		final int adds = this.pendingAdds.size();
		// Adds are applied before removals, so an object added and removed before the same flush
		// ends up absent.
		if (adds > 0) {
			final Object[] added = this.pendingAdds.getItems();
			for (int i = 0; i < adds; i++) this.entities.add(added[i]);
			this.pendingAdds.clear();
		}
		final int removals = this.pendingRemovals.size();
		if (removals > 0) {
			final Object[] removed = this.pendingRemovals.getItems();
			for (int i = 0; i < removals; i++) this.entities.remove(removed[i], true);
			this.pendingRemovals.clear();
		}
		if (this.ordered) {
			// Runs after both pending lists are applied, so newly added children are already in
			// order at the next update.
			this.entities.sort(false);
		}
	}
	
	public final ObjectList getEntities() { return this.entities; }
	
	public final int getActiveCount() { return this.entities.size(); }
	
	@Override
	public void update(float delta, Game parent) {
		flushRemovals();
		final ObjectList list = this.entities;
		final Object[] items = list.getItems();
		// A child that calls add or remove here only fills the pending lists, so the list does not
		// change during this loop.
		for (int i = 0; i < list.size(); i++) ((Game) items[i]).update(delta, this);
	}
	
	@Override
	public void reset() {
		flushRemovals();
		final int count = this.entities.size();
		final Object[] items = this.entities.getItems();
		for (int i = 0; i < count; i++) ((Game) items[i]).reset();
	}
}
