/*
 * Main activity of the game. In onCreate it sets up a full-screen window, analytics, the GL
 * surface and renderer, the ad banner, the message handler, the screen size, the saved sound
 * setting and billing. Its static fields hold the state that GameHandler and the other classes
 * read. The lifecycle callbacks pause and resume the renderer and surface. Focus changes stop the
 * music, post messages that remove or restore the banner, and pause or resume the game loop.
 */
package net.brironix.app.greedypigs.full;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.vending.billing.Myandroidmarketbilling;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.Log;
import net.brironix.app.greedypigs.full.hud.ViewCamera;
import net.brironix.app.greedypigs.full.renderer.GLSurfaceView;
import net.brironix.app.greedypigs.full.renderer.RenderState;
import net.brironix.app.greedypigs.full.scoreloop.ScoreloopManager;
import net.brironix.app.greedypigs.halloween.R;

public class GP extends Activity implements AdListener {
	/**
	 * Set in onCreate. ExitClickListener and GameHandler reach the activity only through this
	 * field, so it is null before onCreate.
	 */
	public static GP instance;

	public static String filesPath;
	public static AdView adView;
	public static RelativeLayout mainLayout;

	public boolean adShown;
	
	public static boolean debugMode;

	public static boolean blink;

	public static boolean slowDevice = false;
	public static boolean windowUnfocused = false;
	public static boolean initialized = false;
	public static String saveFileName = "survivalsave";
	public static String adUnitId = "YOUR_ADMOB_PUBLISHER_ID";
	private long lastTouchTime = 0;

	public static RenderState renderer;
	public static GLSurfaceView glSurface;

	public Myandroidmarketbilling billing;

	public static Handler messageHandler;

	public static ScoreloopManager scoreloopManager;

	private GoogleAnalyticsTracker analytics;


	/**
	 * Valid only after onCreate sets filesPath. Before that, Java string concatenation gives
	 * "null/survivalsave".
	 */
	public static String getSaveFilePath() {
		// filesPath comes from getAbsolutePath(), which has no trailing separator.
		return filesPath + "/" + saveFileName;
	}

	/**
	 * Only the sound flag is stored. onCreate and onResume read the same key in the same
	 * preferences file, with a default of true.
	 */
	private void saveSettings() {
		SharedPreferences.Editor prefs = this.getSharedPreferences("GreedyPigsPrefs", 0).edit();
		if (prefs != null) {
			prefs.putBoolean("enableSound", Game.globals.sound.isSoundEnabled());
			
			prefs.commit();
		}

	}

	/**
	 * Only prints to standard output; the banner is not changed here.
	 */
	@Override
	public final void a() {
		System.out.println("onReceiveAd::::");
	}

	@Override
	public final void b() {
		System.out.println("onFailedToReceiveAd::");
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		
	
		super.onCreate(icicle);
		// Assigned before anything else, because ScoreloopManager and billing are built from this
		// activity right after.
		GP.instance = this;
		
		filesPath = getApplicationContext().getFilesDir().getAbsolutePath();

		scoreloopManager = new ScoreloopManager(this);

		// Must come before setContentView, or Android throws when the feature is requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		analytics = GoogleAnalyticsTracker.a(); // get a reference to the singleton, GoogleAnalyticsTracker
															
		analytics.a("UA-XXXXXXXX-X", this);// starts a new session
		analytics.a("/Google");

		analytics.b();

		// Must run before the findViewById lookups below, which return null without the inflated
		// layout.
		setContentView(R.layout.main);

		glSurface = (GLSurfaceView) findViewById(R.id.glsurfaceview);
		renderer = new RenderState();

		// The order renderer creation, setSurface, start, setSoundEnabled, then
		// glSurface.setRenderer is kept so the renderer is running before the surface starts
		// drawing with it.
		renderer.setSurface(glSurface);

		/* Admob */
		mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		adView = new AdView(this, AdSize.a, adUnitId);//admob
		adView.a(this);
		AdRequest adReq = new AdRequest();
		adShown = false;
		adView.a(adReq);//request ads
		adView.setVisibility(View.VISIBLE);//set gone if not to be shown

		// A Handler built here is bound to the main thread's looper, so GameHandler.handleMessage
		// runs on the UI thread even when billing posts to it.
		messageHandler = new GameHandler(this);
		/* Screen size */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Display.width = metrics.widthPixels;
		Display.height = metrics.heightPixels;

		// Uses the raw pixel size just read from the default display.
		ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);

		if (Build.PRODUCT.contains("GT-I9100")) {
			GP.slowDevice = true;
		}

		boolean soundEnabled = this.getSharedPreferences("GreedyPigsPrefs", 0)
				.getBoolean("enableSound", true);

		GP.renderer.start(this);

		GP.renderer.setSoundEnabled(soundEnabled);

		glSurface.setRenderer(renderer.getRenderer());

		billing = new Myandroidmarketbilling(instance, messageHandler);
		
		
		
		// Both branches leave adShown true: it is copied from the purchase flag, and when that is
		// false the banner is added and the flag is set.
		adShown = Myandroidmarketbilling.purchased;
		
		if (!adShown) {
			RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// -1 is RelativeLayout.TRUE, which turns the rule on.
			adViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			mainLayout.addView(adView, adViewLayout);//admob
			adShown = true;	
		}	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Id 1 is the blocking error alert with an Exit button. Any other id, including the 0 used
		// by showDialog(0), gives a non-cancelable "waiting..." progress dialog.
		if (id == 1) {
			/* For Error */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false).setTitle("Can't Create Game database")
					.setNegativeButton("Exit", new ExitClickListener(this));
			dialog = builder.create();
		} else {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage("waiting...");
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		renderer.shutdown();
		saveSettings();
		analytics.d();
		billing.onDestroy();
		removeDialog(0);
		super.onDestroy();
		finish();

		// Ending the process makes sure the static fields (instance, renderer, adView) never carry
		// over into the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Game.globals.input.pressButton(keyCode);
		// Returning false reports the key as not consumed.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Game.globals.input.releaseButton(keyCode);
		return false;
		
	}

	@Override
	protected void onPause() {
		// Pauses the game renderer, then the GL surface, then the inner renderer.
		super.onPause();
		Log.logDebug("AndouKun", "onPause");
		GP.renderer.pause();
		glSurface.onPause();
		GP.renderer.getRenderer().pause();
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so a setting saved while the window was unfocused takes effect.
		boolean soundEnabled = this.getSharedPreferences("GreedyPigsPrefs", 0)
				.getBoolean("enableSound", true);

		GP.renderer.setSoundEnabled(soundEnabled);

		Log.logDebug("AndouKun", "onResume");
		glSurface.onResume();
		GP.renderer.resume(this);

		// Drops any progress dialog left over from before the pause, so a new one is built next
		// time.
		removeDialog(0);
		 billing.reinitialize(messageHandler);
		super.onResume();
	}

	@Override
	protected void onStart() {
		billing.unregisterObserver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		billing.stopBilling();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		GP.renderer.onTouch(e);

		long currentTime = System.currentTimeMillis();

		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Throttles move events: if the last event was at 1000 ms and a move arrives at 1020,
			// the gap of 20 is under 32, so the UI thread sleeps 32 ms. Interruptions are ignored.
			if ((currentTime - lastTouchTime) < 32) {
				try {
					Thread.sleep(32);
				} catch (InterruptedException e1) {
				}
			}
		}
		// Stores the time taken before the sleep, not the time after it.
		lastTouchTime = currentTime;
		return true;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Cleared on every focus change so no touch stays held.
		Game.globals.input.resetTouch();

		if (hasFocus == false) {
			Game.globals.sound.stopTitle();
			Game.globals.sound.stopGame();
			Game.globals.sound.stopWin();
			Game.globals.sound.stopLose();

			// Message 1 makes GameHandler remove the banner.
			this.messageHandler.sendEmptyMessage(1);
			this.saveSettings();
			this.renderer.gameLoop.pause();
			this.windowUnfocused = true;
		} else {
			// After 2000 ms, message 0 restores the banner, or removes it if the purchase flag is
			// set.
			this.messageHandler.sendEmptyMessageDelayed(0, 2000);
			this.renderer.gameLoop.resume();
			this.windowUnfocused = false;

		}

		super.onWindowFocusChanged(hasFocus);
	}

}
