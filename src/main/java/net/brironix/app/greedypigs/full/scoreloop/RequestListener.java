/*
 * Receives results for ScoreloopManager requests, told apart by reference against
 * owner.userRequest and owner.scoreRequest. A finished user request passes its scores to the
 * leaderboard, closes dialog 0, clears the pending flag and sends message 4. A failed one only
 * closes the dialog and clears the flag. A finished score request goes to onOwnScoreLoaded; its
 * failure is ignored.
 */
package net.brironix.app.greedypigs.full.scoreloop;

import com.scoreloop.client.android.core.a.f;
import com.scoreloop.client.android.core.a.i;
import com.scoreloop.client.android.core.a.n;
import com.scoreloop.client.android.core.a.s;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;

public final class RequestListener
	implements n
{

	ScoreloopManager owner;

	public RequestListener(ScoreloopManager scoreloopmanager)
	{
		owner = scoreloopmanager;
	}

	@Override
	public final void a(i request)
	{
		if(request == owner.userRequest)
		{
			s userRequest = (s)request;
			Game.globals.leaderboard.onScoresLoaded(userRequest);
			GP.instance.removeDialog(0);
			Game.globals.leaderboard.clearRequestPending();
			GP.messageHandler.sendEmptyMessage(4);
		} else
		if(request == owner.scoreRequest)
		{
			f scoreRequest = (f)request;
			Game.globals.leaderboard.onOwnScoreLoaded(scoreRequest);
		}
	}

	@Override
	public final void a(i request, Exception exception)
	{
		if(request == owner.userRequest)
		{
			GP.instance.removeDialog(0);
			Game.globals.leaderboard.clearRequestPending();
		} else
		if(request == owner.scoreRequest)
		{
		}
	}
}
