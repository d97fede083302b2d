/*
 * Runs on the main thread and turns numbered messages from GP and billing into UI work. Depending
 * on the number, it adds or removes the ad banner, passes the score or leaderboard choices to
 * objects held by ScoreloopManager, shows dialogs, or shows billing toasts. Some of these objects
 * are created lazily on first use and then reused.
 */
package net.brironix.app.greedypigs.full;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.Myandroidmarketbilling;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.a.f;
import com.scoreloop.client.android.core.a.o;
import com.scoreloop.client.android.core.a.s;
import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.q;
import com.scoreloop.client.android.core.b.r;
import com.scoreloop.client.android.core.b.x;

import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.hud.LeaderboardScreen;
import net.brironix.app.greedypigs.full.scoreloop.ScoreloopManager;

final class GameHandler extends Handler {
	final GP gameActivity;

	GameHandler(GP activity) {
		this.gameActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!Myandroidmarketbilling.purchased) {
				if (GP.adView == null) {
					GP.adView = new AdView(GP.instance, AdSize.a,
							GP.adUnitId);

					GP.adView.a(GP.instance);
					AdRequest adReq = new AdRequest();
					GP.adView.a(adReq);
				}

				// Fewer than two children is taken to mean the banner is not attached, so it is
				// added at most once.
				if (GP.mainLayout.getChildCount() < 2) {
					RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					adViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					adViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
					GP.mainLayout.addView(GP.adView, adViewLayout); // admob
				}
				GP.adView.setVisibility(View.VISIBLE);
				// This break is inside the if, so when the purchase flag is set, case 0 falls
				// through to case -1 and removes the banner.
				break;
			}
		case -1:
			GP.mainLayout.removeView(GP.adView);
			break;
		case 1:
			GP.mainLayout.removeView(GP.adView);
			break;
		case 2:
			ScoreloopManager manager = GP.scoreloopManager;
			int score = Game.globals.scoreTracker.getScore();
			// Created once and reused for every later message 2.
			if (manager.session == null) {
				manager.session = new o(manager.sessionListener, (byte) 0);
			}
			// The integer score is passed as a Double.
			n scoreEntry = new n(Double.valueOf(score));
			scoreEntry.a(Integer.valueOf(0));
			manager.session.a(scoreEntry);
			break;
		case 3:
			// Shows the progress dialog first, since GP builds a progress dialog for id 0.
			GP.instance.showDialog(0);
			LeaderboardScreen leaderboard = Game.globals.leaderboard;
			leaderboard.markRequestPending();
			q leaderboardId = q.d();
			// Index 1 picks q.g(), index 2 picks q.f(), and any other index keeps q.d(). Case 4
			// uses the same mapping.
			if (leaderboard.selectedIndex == 1) {
				leaderboardId = q.g();
			} else if (leaderboard.selectedIndex == 2) {
				leaderboardId = q.f();
			}
			manager = GP.scoreloopManager;
			// selectedIndex must be inside firstRanks or this throws.
			int firstRank = leaderboard.firstRanks[leaderboard.selectedIndex];
			int step = Game.globals.leaderboard.step;
			if (manager.userRequest == null) {
				manager.userRequest = new s(manager.requestListener, (byte) 0);
			}
			manager.userRequest.a(Integer.valueOf(0));
			manager.userRequest.b(step);
			manager.userRequest.a(leaderboardId);
			manager.userRequest.a(firstRank);
			break;
		case 4:
			leaderboard = Game.globals.leaderboard;
			leaderboardId = q.d();
			if (leaderboard.selectedIndex == 1) {
				leaderboardId = q.g();
			} else if (leaderboard.selectedIndex == 2) {
				leaderboardId = q.f();
			}
			manager = GP.scoreloopManager;
			if (manager.scoreRequest == null) {
				// Shares requestListener with userRequest from case 3.
				manager.scoreRequest = new f(manager.requestListener, (byte) 0);
			}
			manager.scoreRequest.a(leaderboardId);
			x user = r.a().f();
			Integer mode = r.a().d().c();
			manager.scoreRequest.a(user, mode);
			break;
		case 5:
			GP.instance.showDialog(0);
			break;
		case 6:
			// Status message 1 goes with case 6 and message 0 with case 7.
			CharSequence text = Myandroidmarketbilling.statusMessages[1];
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(GP.instance, text, duration);
			toast.show();
			break;
		case 7:
			CharSequence text1 = Myandroidmarketbilling.statusMessages[0];
			int duration1 = Toast.LENGTH_SHORT;

			Toast toast1 = Toast.makeText(GP.instance, text1, duration1);
			toast1.show();
			break;
		case 8:
			// Removes the banner before showing the Exit dialog built for id 1.
			GP.mainLayout.removeView(GP.adView);
			GP.instance.showDialog(1);
			break;
		}
	}
}
