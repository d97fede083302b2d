package net.brironix.app.greedypigs.full.resource;

import java.util.ArrayList;

import net.brironix.app.greedypigs.full.render.RawResource;

/**
 * A batch of textures taken from the texture library together and released together; the GL
 * thread uploads them with the library's other pending textures.
 */
public final class ResourceQueue {
	private final ResourceLoader textures;
	private final ArrayList<RawResource> batch = new ArrayList<RawResource>();

	public ResourceQueue(ResourceLoader textures) {
		this.textures = textures;
	}

	public RawResource load(int resourceId) {
		return textures.load(resourceId);
	}

	/**
	 * Puts the texture in this batch and has it uploaded again if it was released.
	 */
	public synchronized void add(RawResource resource) {
		// A texture appears once in the batch.
		if (!batch.contains(resource)) {
			batch.add(resource);
		}
		textures.prepare(resource);
	}

	/**
	 * Releases every texture of the batch and empties it.
	 */
	public synchronized void release() {
		// Release drops each texture from the whole library, also for anyone else that got the
		// same object from load.
		for (int i = 0; i < batch.size(); i++) {
			textures.release(batch.get(i));
		}
		batch.clear();
	}
}
