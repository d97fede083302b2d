package net.brironix.app.greedypigs.full.gfx;

/**
 * A shading choice a ShaderActor carries. OpenGL ES 1.x has no programmable shaders, so it holds
 * nothing of its own.
 */
public class Shader {
}
