package prirevia.android.product.router;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, which a device does for the app: it starts the activities the app asks for,
 * runs the main looper, draws frames (Robolectric never calls onDraw by itself), passes touches
 * and keeps screenshots. It creates nothing that the app creates itself.
 */
public class Device {
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> resumed;
	private final Map<Activity, Bitmap> lastFrames = new HashMap<Activity, Bitmap>();

	public Device() {
		// The host tells the media player what the app's sounds are: tracks an hour long, since
		// Robolectric's MediaPlayer piles up twice its events each time a looping track ends.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** The launcher's part: starts the app at SplashActivity. */
	public Activity launch() {
		return start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
	}

	public Activity start(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (resumed != null && !resumed.get().isFinishing()) {
			// The new screen covers the old one.
			resumed.pause().stop();
		}
		resumed = Robolectric.buildActivity(type, intent).setup();
		controllers.add(resumed);
		return resumed.get();
	}

	public Activity current() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity activity = controllers.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** The next activity the app asked for, or null. */
	public Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs frames until the app asks for an activity, then starts it; null after maxMillis. */
	public Activity follow(long maxMillis) {
		Intent intent = waitForStarted(maxMillis);
		return intent == null ? null : start(intent);
	}

	/** Runs frames until the app asks for an activity; null after maxMillis. */
	public Intent waitForStarted(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			Intent intent = nextStarted();
			if (intent != null) {
				return intent;
			}
			frame();
		}
		return null;
	}

	/**
	 * One frame: 16 ms pass on the main looper, the current screen is drawn when something in it
	 * was invalidated (as a display redraws only what changed), and the app's threads get time.
	 */
	public Bitmap frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		Activity activity = current();
		if (activity != null && (activity.getWindow().getDecorView().isDirty() || !lastFrames.containsKey(activity))) {
			lastFrames.put(activity, draw(activity));
		}
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity == null ? null : lastFrames.get(activity);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	public Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// The display stamps each frame with its time, which view animations run by.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves the last frame the screen showed. */
	public File screenshot(Activity activity, String name) throws Exception {
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!lastFrames.containsKey(activity)) {
				lastFrames.put(activity, draw(activity));
			}
			lastFrames.get(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** A finger's drag on a view: down at the first point, through the others, up at the last. */
	public void drag(View view, int[]... points) {
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(view, downTime, action, points[i][0], points[i][1]);
		}
		int[] last = points[points.length - 1];
		touch(view, downTime, MotionEvent.ACTION_UP, last[0], last[1]);
	}

	public void touch(View view, long downTime, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user leaves the app: the screen in front is paused and stopped. */
	public void leave() {
		if (resumed != null) {
			resumed.pause().stop();
			resumed = null;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
