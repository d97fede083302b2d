/*
 * Each update builds a fresh actor from globals.drawPool: a shader actor when a shader is set,
 * otherwise a textured one. The actor gets the set frame and layer and is handed to the
 * ShotEmitter given by setEmitter, which draws it later. Nothing happens while RenderState.mode is
 * 1 or until both an emitter and a pool exist.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.graphics.OffsetActor;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.PoolManager;

public class SpriteEffect extends Behavior
{
	private ShotEmitter emitter;
	private net.brironix.app.greedypigs.full.render.RawResource texture;
	private float scaleX, scaleY;
	private int frame, layer;
	private net.brironix.app.greedypigs.full.gfx.Shader shader;
	
	public SpriteEffect()
	{
		reset();
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}

	public SpriteEffect( int f, int l, net.brironix.app.greedypigs.full.gfx.Shader s )
	{
		reset();
		scaleX = scaleY = 1.0f;
		frame = f;
		layer = l;
		shader = s;
		phase = UpdatePhase.PRE_DRAW.ordinal();
	}

	@Override
	public final void update( float dt, Game o )
	{
		if( net.brironix.app.greedypigs.full.renderer.RenderState.mode == 1 )
			return;

		PoolManager pool = globals.drawPool;

		if( emitter == null || pool == null )
			return;

		OffsetActor actor;

		if( shader != null )
		{
			net.brironix.app.greedypigs.full.gfx.ShaderActor s = pool.obtainShaderActor();
			actor = s;
			s.setShader( shader );
		}
		else
		{
			actor = pool.obtainActor();
			actor.setTexture( texture );
		}

		actor.setFrame( frame );
		actor.setLayer( layer );
		// The offset follows the camera scroll, scaled per axis. A scroll of 200 with scale 1
		// gives 200; the no-argument constructor leaves the scale at 0, so the offset is 0.
		actor.setOffset(
			net.brironix.app.greedypigs.full.hud.ViewCamera.getScrollX() * scaleX,
			net.brironix.app.greedypigs.full.hud.ViewCamera.getScrollY() * scaleY );

		emitter.setEmitted( actor );
	}

	public final void setEmitter( ShotEmitter t )
	{
		emitter = t;
	}
	
	@Override
	public final void reset()
	{
		frame = layer = 0;
		emitter = null;
		scaleX = scaleY = 0;
		texture = null;
		shader = null;
	}
}
