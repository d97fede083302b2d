package net.brironix.app.greedypigs.full.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A texture made from an image in res/raw. The texture library uploads it on the GL thread, then
 * sets textureId and loaded; width and height are the image's size.
 */
public class RawResource {
	public int resourceId;
	public int textureId;
	public int width;
	public int height;
	public boolean loaded;

	public RawResource() {
	}

	public RawResource(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The image to upload; the caller recycles it once uploaded.
	 */
	public Bitmap decode(Resources resources) {
		// Throws Resources.NotFoundException for an id that is not a resource.
		InputStream stream = resources.openRawResource(resourceId);
		Bitmap bitmap;
		try {
			// null when the data cannot be decoded. width and height then keep their old values,
			// and null is returned.
			bitmap = BitmapFactory.decodeStream(stream);
		} finally {
			// The stream is closed even if decoding throws. A close failure is only printed.
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		return bitmap;
	}
}
