package net.brironix.app.greedypigs.full.resource;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import net.brironix.app.greedypigs.full.render.GlUtil;
import net.brironix.app.greedypigs.full.render.RawResource;

/**
 * The texture library. load gives the one texture of a raw image, made on first use; the GL thread
 * uploads what is pending in uploadPending and deletes what was released. A new surface loses every
 * texture, so invalidateAll marks them all for upload again.
 */
public final class ResourceLoader {
	private final Context context;
	private final ArrayList<RawResource> resources = new ArrayList<RawResource>();
	private final ArrayList<RawResource> pending = new ArrayList<RawResource>();
	private final ArrayList<Integer> released = new ArrayList<Integer>();

	public ResourceLoader(Context context) {
		this.context = context;
	}

	/**
	 * One RawResource per resource id, found by a linear search.
	 */
	public synchronized RawResource load(int resourceId) {
		for (int i = 0; i < resources.size(); i++) {
			RawResource resource = resources.get(i);
			if (resource.resourceId == resourceId) {
				return resource;
			}
		}
		RawResource resource = new RawResource(resourceId);
		prepare(resource);
		return resource;
	}

	/**
	 * Takes the texture into the library, if it is not there yet, and has it uploaded unless it is
	 * loaded already.
	 */
	public synchronized void prepare(RawResource resource) {
		if (!resources.contains(resource)) {
			resources.add(resource);
		}
		// A texture is queued once, and not at all if it is already loaded.
		if (!resource.loaded && !pending.contains(resource)) {
			pending.add(resource);
		}
	}

	/**
	 * Drops the texture from the library; its GL texture is deleted on the GL thread.
	 */
	public synchronized void release(RawResource resource) {
		resources.remove(resource);
		pending.remove(resource);
		if (resource.loaded) {
			// The GL id is kept for uploadPending, since GL calls run only on the GL thread.
			released.add(resource.textureId);
			resource.loaded = false;
			resource.textureId = 0;
		}
	}

	public synchronized void releaseAll() {
		while (!resources.isEmpty()) {
			// Taking the last entry each time empties the list without skipping any.
			release(resources.get(resources.size() - 1));
		}
	}

	/**
	 * Called on the GL thread when a new surface is made: the old texture ids died with the old
	 * context, so every texture is uploaded again.
	 */
	public synchronized void invalidateAll() {
		// Ids from the lost context are dropped rather than deleted.
		released.clear();
		for (int i = 0; i < resources.size(); i++) {
			RawResource resource = resources.get(i);
			resource.loaded = false;
			resource.textureId = 0;
			if (!pending.contains(resource)) {
				pending.add(resource);
			}
		}
	}

	/**
	 * Called on the GL thread, with GlUtil's GL set, before a frame is drawn.
	 */
	public synchronized void uploadPending() {
		for (int i = 0; i < released.size(); i++) {
			GlUtil.deleteTexture(released.get(i));
		}
		released.clear();
		for (int i = 0; i < pending.size(); i++) {
			RawResource resource = pending.get(i);
			Bitmap bitmap = resource.decode(context.getResources());
			// A failed decode leaves the texture unloaded; it still leaves the queue below, so
			// only a new prepare retries it.
			if (bitmap != null) {
				resource.textureId = GlUtil.loadTexture(bitmap);
				bitmap.recycle();
				resource.loaded = true;
			}
		}
		pending.clear();
	}
}
