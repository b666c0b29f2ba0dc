package prirevia.android.product.router;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The device's clock. Robolectric's SystemClock.sleep returns at once, so an app thread that
 * sleeps between frames would spin and flood the main looper; here a sleep off the main thread
 * also takes a tenth of its time for real, as on a device ten times as fast.
 */
@Implements(SystemClock.class)
public class DeviceClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				Thread.sleep(Math.max(1, millis / 10));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowPausedSystemClock.sleep(millis);
	}
}
