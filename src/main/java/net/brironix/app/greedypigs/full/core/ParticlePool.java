package net.brironix.app.greedypigs.full.core;

/**
 * Pool of Pig objects that are reset before they return to the free list.
 */
public final class ParticlePool extends Pool
{
	final EntityFactory owner;
	
	public ParticlePool(EntityFactory factory)
	{
		// Fixed capacity of 384, which matches the EntityGroup child list size.
		super(384);
		owner = factory;
	}

	@Override
	protected final void fill()
	{
		for(int i = 0; i < getCapacity(); i++)
			getAvailable().add(new Pig());

	}

	@Override
	public final void release(Object obj)
	{
		((Pig)obj).reset();
		super.release(obj);
	}
}
