/*
 * Keeps a list of Pig entities that it updates every frame, and hands pigs back to the factory
 * only between passes. scheduleRemoval queues a pig for release and drops it from the list.
 * flushRemovals, run at the start of each update, releases the queued pigs through
 * globals.factory. detachAll moves every pig into the release queue without releasing them, so
 * they return on the next flush.
 */
package net.brironix.app.greedypigs.full.core;

public class EntityGroup extends Actor
{
	private ObjectList pendingReleases;
	private boolean updating;

	public EntityGroup()
	{
		super(384);
		pendingReleases = new ObjectList(384);
		updating = false;
	}

	@Override
	public void update(float delta, Game parent)
	{
		flushRemovals();
        this.updating = true;
		
		ObjectList objectList = getEntities();
		final int count = objectList.size();
		if (count > 0) {
            Object[] array = objectList.getItems();
            for (int j = count - 1; j >= 0; --j) {
                ((Pig)array[j]).update(delta, this);
            }
        }
		
		this.updating = false;
	}

	@Override
	public final void add(Game entity)
	{
		// Anything that is not a Pig is silently ignored, which keeps the Pig casts in update and
		// flushRemovals valid.
		if(entity instanceof Pig)
			super.add(entity);
	}

	@Override
	public final void remove(Game entity)
	{
		super.remove(entity);
	}

	public final void scheduleRemoval(Pig pig)
	{
		pendingReleases.add(pig);
		super.remove(pig);
	}

	@Override
	public final void flushRemovals()
	{
		super.flushRemovals();
		EntityFactory factory = globals.factory;
		int size = pendingReleases.size();
		// With no factory the queue is kept rather than cleared, so those pigs are released on a
		// later flush.
		if(factory != null && size > 0)
		{
			Object pending[] = pendingReleases.getItems();
			for(int i = 0; i < size; i++)
				factory.releaseEntity((Pig)pending[i]);

			pendingReleases.clear();
		}
	}

	public final void detachAll()
	{
		// Must not run inside update, where the list is being walked.
		assert !this.updating;
		// Flushing first releases pigs queued earlier; the pigs moved below wait in the queue
		// until the next flush.
		this.flushRemovals();
        final ObjectList list = this.getEntities();
        for (int i = list.size() - 1; i >= 0; --i) {
            this.pendingReleases.add((Pig)list.get(i));
            list.removeAt(i);
        }
	}
}
