/*
 * Session callback that keeps a link to its manager; both its completion and its failure handlers
 * do nothing.
 */
package net.brironix.app.greedypigs.full.scoreloop;

import com.scoreloop.client.android.core.a.i;
import com.scoreloop.client.android.core.a.n;

public final class SessionListener
	implements n
{

	ScoreloopManager owner;

	public SessionListener(ScoreloopManager scoreloopmanager)
	{
		owner = scoreloopmanager;
	}

	@Override
	public final void a(i request)
	{
	}

	@Override
	public final void a(i request, Exception exception)
	{
	}
}
