package net.brironix.app.greedypigs.full.core;

import java.util.Comparator;

/**
 * Base of every game object: a set of components that update runs in ascending phase order.
 * Components added or removed take effect at the next refresh.
 */
public abstract class Sprite extends Actor {
	private static final int MAX_COMPONENTS = 16;
	private static final Comparator PHASE_ORDER = new Comparator() {
		@Override
		public int compare(Object first, Object second) {
			// Subtraction: phases must stay close enough that their difference fits in an int, or
			// the order flips.
			return ((Component) first).phase - ((Component) second).phase;
		}
	};
	
	/**
	 * The object's life. Above 0 while alive; 0 makes its Detonator fire.
	 */
	public int life;
	public int priority;
	public float width;
	public float height;
	
	public Sprite(byte dummy) {
		super(MAX_COMPONENTS, PHASE_ORDER);
		// life starts at 1, so a new object counts as alive.
		this.resetBase();
	}
	
	public final void addComponent(Component component) {
		this.add(component);
	}
	
	public final void refresh() {
		this.flushRemovals();
	}
	
	/**
	 * Only applied components are searched, in phase order. One added since the last refresh is
	 * not found, and the first match wins.
	 */
	public final Component getComponent(Class type) {
		final ObjectList list = this.getEntities();
		final Object[] items = list.getItems();
		for (int i = 0; i < list.size(); i++) {
			if (type.isInstance(items[i])) return (Component) items[i];
		}
		return null;
	}
	
	public final Component getBehavior(int index) {
		return (Component) this.getEntities().get(index);
	}
	
	public final int behaviorCount() {
		return this.getEntities().size();
	}
	
	/**
	 * Takes every component off at the next refresh.
	 */
	public final void clearBehaviors() {
		final ObjectList list = this.getEntities();
		final Object[] items = list.getItems();
		// Only applied components are queued for removal. Pending adds survive this call.
		for (int i = 0; i < list.size(); i++) this.remove((Component) items[i]);
	}
	
	/**
	 * Drops every component at once, pending ones included, without handing them back.
	 */
	public final void clear() {
		// The first refresh applies pending adds, so clearBehaviors queues them as well. The
		// second applies the removals.
		this.refresh();
		this.clearBehaviors();
		this.refresh();
	}
	
	public final void resetBase() {
		this.life = 1;
		this.priority = 0;
		this.width = 0.0f;
		this.height = 0.0f;
	}
}
