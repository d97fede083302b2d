/*
 * A pool of 512 prebuilt Sprites. fill runs inside super(512), before owner is assigned, so it
 * must not use owner; each sprite records this pool as its owner. release resets a sprite before
 * it becomes available again.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.Sprite;

final class AtlasPool extends Pool {
	final PoolManager owner;
	
	/**
	 * Holds 512 atlas Sprites, the ones SpriteDrawer draws with.
	 */
	public AtlasPool(PoolManager owner) { super(512); this.owner = owner; }
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			Sprite sprite = new Sprite();
			sprite.setOwner(this);
			this.getAvailable().add(sprite);
		}
	}
	
	@Override
	public void release(Object object) {
		((Sprite) object).reset();
		super.release(object);
	}
}
