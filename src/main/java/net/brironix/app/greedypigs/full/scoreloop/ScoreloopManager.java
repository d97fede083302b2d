/*
 * Holds the Scoreloop context, store and session, plus the two requests that RequestListener
 * matches by reference. Both listeners are created here with this manager as their owner.
 */
package net.brironix.app.greedypigs.full.scoreloop;

import android.content.Context;

import com.scoreloop.client.android.core.a.f;
import com.scoreloop.client.android.core.a.o;
import com.scoreloop.client.android.core.a.s;
import com.scoreloop.client.android.core.b.e;

public final class ScoreloopManager
{
	public Context context;
	public e store;
	public o session;
	public s userRequest;
	public f scoreRequest;
	
	public SessionListener sessionListener;
	public RequestListener requestListener;

	public ScoreloopManager(Context context1)
	{
		context = context1;
		sessionListener = new SessionListener(this);
		requestListener = new RequestListener(this);
		store = new e(context1, "YOUR_GAME_SECRET");
	}
}
