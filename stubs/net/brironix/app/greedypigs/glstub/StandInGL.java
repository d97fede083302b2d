package net.brironix.app.greedypigs.glstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for the device's OpenGL ES 1.x context (GL10, GL11 and GL11Ext), for the run command and
 * the tests, which call the app's renderer with getGl() where no GL exists. It draws nothing: every
 * call answers with its type's default, glGenTextures hands out new texture ids, and each draw call
 * (glDrawArrays, glDrawElements, glDrawTex*) is recorded with the texture bound when it was made,
 * or 0 while GL_TEXTURE_2D is off, and, for glDrawArrays, where its vertices land in window pixels
 * through the last glOrthof and glViewport. takeFrame hands over what was recorded since the last
 * call.
 */
public final class StandInGL implements InvocationHandler {
	public static final class Draw {
		public final String call;
		public final int texture;
		/**
		 * Left, bottom, right, top in window pixels (y up from the bottom), or null.
		 */
		public final float[] bounds;

		Draw(String call, int texture, float[] bounds) {
			this.call = call;
			this.texture = texture;
			this.bounds = bounds;
		}

		@Override
		public String toString() {
			return call + " texture " + texture;
		}
	}

	private final GL10 gl;
	private int nextTexture = 1;
	private int boundTexture;
	private boolean texturing;
	private float[] ortho = { -1, 1, -1, 1 };
	private int[] viewport = new int[4];
	private Buffer vertices;
	private List<Draw> frame = new ArrayList<Draw>();

	public StandInGL() {
		gl = (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, this);
	}

	public GL10 getGl() {
		return gl;
	}

	public synchronized List<Draw> takeFrame() {
		List<Draw> taken = frame;
		frame = new ArrayList<Draw>();
		return taken;
	}

	/**
	 * The window rectangle that the 2D float vertices first..first+count-1 span, or null when they
	 * are not in a ByteBuffer.
	 */
	private float[] bounds(int first, int count) {
		if (!(vertices instanceof ByteBuffer)) {
			return null;
		}
		// Reads two floats per vertex, ignoring the size and stride given to glVertexPointer,
		// which a real context honours.
		FloatBuffer v = ((ByteBuffer) vertices).asFloatBuffer();
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = first; i < first + count; i++) {
			float x = viewport[0] + (v.get(2 * i) - ortho[0]) / (ortho[1] - ortho[0]) * viewport[2];
			float y = viewport[1] + (v.get(2 * i + 1) - ortho[2]) / (ortho[3] - ortho[2]) * viewport[3];
			b[0] = Math.min(b[0], x);
			b[1] = Math.min(b[1], y);
			b[2] = Math.max(b[2], x);
			b[3] = Math.max(b[3], y);
		}
		return b;
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				return proxy == args[0];
			}
			if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			}
			return "StandInGL";
		}
		if (name.equals("glGenTextures")) {
			int count = (Integer) args[0];
			for (int i = 0; i < count; i++) {
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
				} else {
					((IntBuffer) args[1]).put(nextTexture++);
				}
			}
		} else if (name.equals("glBindTexture")) {
			boundTexture = (Integer) args[1];
		} else if (name.equals("glEnable") && (Integer) args[0] == GL10.GL_TEXTURE_2D) {
			texturing = true;
		} else if (name.equals("glDisable") && (Integer) args[0] == GL10.GL_TEXTURE_2D) {
			texturing = false;
		} else if (name.equals("glOrthof")) {
			for (int i = 0; i < 4; i++) {
				ortho[i] = (Float) args[i];
			}
		} else if (name.equals("glViewport")) {
			for (int i = 0; i < 4; i++) {
				viewport[i] = (Integer) args[i];
			}
		} else if (name.equals("glVertexPointer")) {
			vertices = args[3] instanceof Buffer ? (Buffer) args[3] : null;
		} else if (name.equals("glDrawArrays")) {
			frame.add(new Draw(name, texturing ? boundTexture : 0, bounds((Integer) args[1], (Integer) args[2])));
		} else if (name.equals("glDrawElements") || name.startsWith("glDrawTex")) {
			frame.add(new Draw(name, texturing ? boundTexture : 0, null));
		}
		// Queries answer their type's default whatever the state, so glIsEnabled gives false even
		// after glEnable, unlike a real context.
		Class<?> type = method.getReturnType();
		if (type == String.class) {
			return "";
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == float.class) {
			return 0.0F;
		}
		return null;
	}
}
