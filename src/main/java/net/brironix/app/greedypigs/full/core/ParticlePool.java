package net.brironix.app.greedypigs.full.core;

/**
 * Pool of Pig objects that are cleared before they return to the free list.
 */
public final class ParticlePool extends ObjectPool
{
	final EntityFactory owner;
	
	public ParticlePool(EntityFactory factory)
	{
		// Fixed capacity of 384, which matches the EntityGroup child list size.
		super(384);
		owner = factory;
	}

	@Override
	protected final void prefill()
	{
		for(int i = 0; i < getCapacity(); i++)
			getFreeList().addEntity(new Pig());

	}

	@Override
	public final void release(Object obj)
	{
		((Pig)obj).clear();
		super.release(obj);
	}
}
