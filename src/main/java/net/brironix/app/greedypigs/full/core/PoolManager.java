/*
 * Owns one pool per pooled object kind and hands out typed objects through obtain methods, each a
 * cast over that pool's obtain. Objects built by these pools carry their pool as owner, so
 * recycleEntity can return any of them without knowing its kind. Capacity and construction are set
 * inside each pool.
 */
package net.brironix.app.greedypigs.full.core;

import net.brironix.app.greedypigs.full.graphics.ColorQuad;
import net.brironix.app.greedypigs.full.graphics.DrawableSprite;
import net.brironix.app.greedypigs.full.graphics.OffsetActor;
import net.brironix.app.greedypigs.full.objects.Particle;
import net.brironix.app.greedypigs.full.graphics.Renderable;
import net.brironix.app.greedypigs.full.graphics.Sprite;
import net.brironix.app.greedypigs.full.graphics.TextLabel;
import net.brironix.app.greedypigs.full.graphics.ViewportSetup;
import net.brironix.app.greedypigs.full.gfx.ShaderActor;
import net.brironix.app.greedypigs.full.world.Block;

public final class PoolManager extends Game {
	private SpritePool textureImages = new SpritePool(this);
	private ShotPool textLabels = new ShotPool(this);
	private LifePool colorQuads = new LifePool(this);
	private TextPool viewports = new TextPool(this);
	private EffectPool effects = new EffectPool(this);
	private ParticlePool2 particles = new ParticlePool2(this);
	public BlockPool blocks = new BlockPool(this);
	private MissilePool offsetActors = new MissilePool(this);
	private AtlasPool atlasSprites = new AtlasPool(this);
	private ShaderActorPool shaderActors = new ShaderActorPool(this);
	
	/**
	 * Returns e to whichever recycler getOwner reports. An entity with no owner is ignored.
	 */
	public static void recycleEntity(Renderable e) { 
		Recycler p = e.getOwner(); 
		if (p != null) p.release(e); 
	}
	
	public final void reset() {
	}
	/**
	 * Each cast must match what the pool's fill creates, or it throws ClassCastException. A null
	 * from the pool passes through the cast unchanged.
	 */
	public DrawableSprite obtainEffect() { return (DrawableSprite) this.effects.obtain(); }
	/**
	 * The viewport pool is filled with ViewportSetup objects, so this cast matches it.
	 */
	public ViewportSetup obtainViewport() { return (ViewportSetup) this.viewports.obtain(); }
	/**
	 * blocks is public, so callers can also reach that pool directly.
	 */
	public Block obtainBlock() { return (Block) this.blocks.obtain(); }
	public Particle obtainParticle() { return (Particle) this.particles.obtain(); }
	public OffsetActor obtainActor() { return (OffsetActor) this.offsetActors.obtain(); }
	public ColorQuad obtainColorQuad() { return (ColorQuad) this.colorQuads.obtain(); }
	public TextLabel obtainTextLabel() { return (TextLabel) this.textLabels.obtain(); }
	public Sprite obtainSprite() { return (Sprite) this.atlasSprites.obtain(); }
	public ShaderActor obtainShaderActor() { return (ShaderActor) this.shaderActors.obtain(); }
}
