/*
 * Pool of 512 TextureImage objects owned by this pool and reset on release. obtain also sizes each
 * image to the world size once a camera exists.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.graphics.TextureImage;

final class SpritePool extends Pool {
	final PoolManager owner;
	public SpritePool(PoolManager owner) {
		super(512);
		this.owner = owner;
	}
	
	protected final void fill() {
		for(int i = 0; i < this.getCapacity(); ++i) {
			TextureImage t = new TextureImage(null);
			t.setOwner(this);
			this.getAvailable().add(t);
		}
	}
	
	@Override
	public void release(Object object) {
		((TextureImage)object).reset();
		super.release(object);
	}
	
	public void reset() {
		
	}
	
	@Override
	public Object obtain() {
		Object object = super.obtain();
		ViewCamera camera = Game.camera;
		if(object != null && camera != null) {
			((TextureImage)object).setSize((int)ViewCamera.worldWidth, (int)ViewCamera.worldHeight);
		}
		
		return object;
	}
}
