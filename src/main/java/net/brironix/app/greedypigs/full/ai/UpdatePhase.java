/*
 * Names the frame update phases, declared in order from THINK to FRAME_END.
 */
package net.brironix.app.greedypigs.full.ai;

public enum UpdatePhase
{
    THINK, 
    PHYSICS, 
    POST_PHYSICS, 
    MOVEMENT, 
    COLLISION_DETECTION, 
    COLLISION_RESPONSE, 
    POST_COLLISION, 
    ANIMATION, 
    PRE_DRAW, 
    DRAW, 
    FRAME_END;
}
