/*
 * Pool of 128 TextLabel objects, each owned by this pool so recycling finds it. release resets a
 * label before the base pool takes it back.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.TextLabel;

final class ShotPool extends Pool {
	final PoolManager owner;
	
	public ShotPool(PoolManager owner) { super(128); this.owner = owner; }
	
	@Override
	protected final void fill() {
		for(int i = 0, e = this.getCapacity(); i < e; i++) {
			TextLabel text = new TextLabel();
			text.setOwner(this);
			this.getAvailable().add(text);
		}
	}
	
	@Override
	public void release(Object object) {
		((TextLabel)object).reset();
		super.release(object);
	}
	
}
