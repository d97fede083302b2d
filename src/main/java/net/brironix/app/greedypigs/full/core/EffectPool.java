/*
 * Pool of 1024 DrawableSprite objects that each know this pool as owner. Each one is reset when
 * released, before the base pool takes it back.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.DrawableSprite;

final class EffectPool extends Pool 
{
	final PoolManager owner;
	public EffectPool(PoolManager owner) { super(1024); this.owner = owner; }
	
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			DrawableSprite object = new DrawableSprite();
			object.setOwner(this);
			this.getAvailable().add(object);
		}
	}
	
	@Override
	public void release(Object object) {
		((DrawableSprite)object).reset();
		super.release(object);
	}
	
	public void reset() {
		
	}
}
