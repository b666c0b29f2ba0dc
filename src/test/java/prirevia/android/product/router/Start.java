package prirevia.android.product.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: SplashActivity, then each activity the app starts, with a PNG
 * of each screen in target/screens/. The app's storage is kept in target/device-data/ between
 * runs. -Ddrags="x,y x,y ...;x,y ..." drags a finger over the last screen's canvas, one drag per
 * ';'-separated list of points (pixels). Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final File STORAGE = new File("target/device-data");

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		copy(STORAGE, context.getDataDir());
		Device device = new Device();
		Activity activity = device.launch();
		int screen = 0;
		boolean dragged = false;
		String drags = System.getProperty("drags", "").trim();
		while (activity != null) {
			// A screen stays until the app asks for the next one; the play and chapter screens
			// wait for the player.
			boolean waitsForPlayer = activity instanceof PlayActivity || activity instanceof ChapterActivity;
			Intent next = device.waitForStarted(waitsForPlayer ? 2000 : 30000);
			if (!waitsForPlayer) {
				// The screen stays in view a moment longer, while the next one is made.
				device.frames(100);
			}
			String name = ++screen + "-" + activity.getClass().getSimpleName();
			System.out.println(activity.getClass().getSimpleName() + " " + device.screenshot(activity, name).getAbsolutePath());
			if (next == null && waitsForPlayer && !dragged && !drags.isEmpty()) {
				dragged = true;
				View canvas = ((ViewGroup) activity.findViewById(activity instanceof PlayActivity ? R.id.play_main_layout : R.id.stage_main_layout)).getChildAt(0);
				for (String drag : drags.split(";")) {
					String[] points = drag.trim().split("\\s+");
					int[][] xys = new int[points.length][];
					for (int i = 0; i < points.length; i++) {
						String[] xy = points[i].split(",");
						xys[i] = new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) };
					}
					device.drag(canvas, xys);
					device.frames(3);
				}
				// Whatever the drags set off (a stage's end, the next stage) runs on.
				next = device.waitForStarted(20000);
				name = ++screen + "-" + activity.getClass().getSimpleName();
				System.out.println(activity.getClass().getSimpleName() + " " + device.screenshot(activity, name).getAbsolutePath());
			}
			activity = next == null ? null : device.start(next);
		}
		device.leave();
		copy(context.getDataDir(), STORAGE);
	}

	private static void copy(File from, File to) throws Exception {
		for (String folder : new String[] { "shared_prefs", "files" }) {
			File[] files = new File(from, folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File target = new File(new File(to, folder), files[i].getName());
				target.getParentFile().mkdirs();
				Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
