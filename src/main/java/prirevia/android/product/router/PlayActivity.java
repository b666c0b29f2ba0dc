/*
 * Runs the play screen. onCreate builds a PlayCanvas from the layout's widgets and adds it to the
 * main layout, and each lifecycle callback hands off to a public method that calls super first.
 * Pausing stops the background music and saves the current play status. Resuming restarts the
 * music after a delay, or waits for the unlock broadcast while the keyguard is up. The volatile
 * flags are shared between the main thread, the exit dialog and the delayed music thread.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirevia.android.product.router.util.FNDView;
import prirevia.android.product.router.util.SAlertDialog;

public class PlayActivity extends Activity {
	private PlayCanvas canvas;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set only when exit is confirmed and never cleared, so music is not started again for this
	 * instance afterwards.
	 */
	private volatile boolean isStopped;
	/**
	 * Written by onPause and onResume on the main thread, and read by the music thread after its
	 * sleep.
	 */
	private volatile boolean isPaused;

	/**
	 * Gives the anonymous Runnable a reference to the activity, since inside it "this" is the
	 * Runnable.
	 */
	private PlayActivity getThis() {
		return this;
	}

	/**
	 * Starts the music on a worker thread after a 1.5 s delay. The checks after the delay keep the
	 * music from starting once the user has confirmed exit or the screen has been paused.
	 */
	final void resuming() {
		RouterResource.setPausableBGM(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1500);
				if (isStopped == false && isPaused == false) {
					RouterResource.soundBGM(getThis());
					RouterResource.setBGMLooping(Property.isBGMRepeated());
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		new SAlertDialog() {
			public void pressedYes() {
				Property.finishAllActivities();
				// Setting this stops any pending music thread and any later onResume from starting
				// playback.
				isStopped = true;
			}
		}.showYesNo(this, 0, R.string.REQUEST_EXIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreatePlayActivity(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	public void onCreatePlayActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		// The canvas must exist before onStart, onPause and onStop run, because those methods
		// dereference it without a null check.
		canvas = new PlayCanvas(this, (TextView) findViewById(R.id.textstage),
				(TextView) findViewById(R.id.textscore),
				(FNDView) findViewById(R.id.fndstagescore),
				(FNDView) findViewById(R.id.fndtotalscore),
				(ImageButton) findViewById(R.id.imagebuttonhint),
				(TextView) findViewById(R.id.texthintcount),
				(ImageButton) findViewById(R.id.imagebuttonundo),
				(TextView) findViewById(R.id.textDescription),
				(ImageButton) findViewById(R.id.imagebuttonstagechoice));
		((LinearLayout) findViewById(R.id.play_main_layout)).addView(canvas);
		// Registers the activity so that finishAllActivities can close it on exit.
		Property.addActivity(this);
	}

	@Override
	public void onDestroy() {
		onDestroyPlayActivity();
	}

	public void onDestroyPlayActivity() {
		super.onDestroy();
		if (Property.BUILD_FOR_STORE == 3)
			canvas.onDestroyForGoogle();
	}

	@Override
	public void onPause() {
		onPausePlayActivity();
	}

	public void onPausePlayActivity() {
		super.onPause();
		isPaused = true;
		// The receiver stays null unless a resume happened behind the keyguard, and a failed
		// unregister, for example when it was never registered, is ignored.
		if (broadcastReceiver != null) {
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
		}
		RouterResource.pauseBGM();
		// Saving here means progress is kept whenever the screen leaves the foreground.
		canvas.saveCurrentPlayStatus();
	}

	@Override
	public void onResume() {
		onResumePlayActivity();
	}

	public void onResumePlayActivity() {
		super.onResume();
		isPaused = false;
		// The music settings are refreshed even when the early return below skips starting
		// playback.
		RouterResource.setPausableBGM(true);
		RouterResource.setBGMLooping(Property.isBGMRepeated());
		// No music is scheduled after an exit confirmation or while sound is turned off.
		if (isStopped || Property.isSoundOn() == false)
			return;
		// While the screen is locked, wait for the unlock before starting the music
		if (((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
				.inKeyguardRestrictedInputMode()) {
			try {
				// One receiver instance is kept and reused across resumes, so onPause
				// unregisters the same object.
				if (broadcastReceiver == null)
					broadcastReceiver = new BroadcastReceiver() {
						public void onReceive(Context context, Intent intent) {
							resuming();
						}
					};
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_USER_PRESENT);
				registerReceiver(broadcastReceiver, filter);
			} catch (Exception e) {
			}
		} else
			resuming();
	}

	@Override
	public void onStart() {
		onStartPlayActivity();
	}

	public void onStartPlayActivity() {
		super.onStart();
		if (Property.BUILD_FOR_STORE == 3)
			canvas.onStartForGoogle();
	}

	@Override
	public void onStop() {
		onStopPlayActivity();
	}

	public void onStopPlayActivity() {
		super.onStop();
		if (Property.BUILD_FOR_STORE == 3)
			canvas.onStopForGoogle();
	}
}
