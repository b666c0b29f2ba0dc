package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import prirevia.android.product.router.util.Dot;

/**
 * Runs the app as a player uses it, from SplashActivity, on a Device that does the host's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected Context context;
	protected Device device;

	@Before
	public void newProcess() {
		// A new process starts with no screens and no music player; Robolectric keeps static
		// fields between tests.
		Property.getActivities().clear();
		RouterResource.releaseMediaPlayer();
		context = RuntimeEnvironment.getApplication();
		device = new Device();
	}

	/** Launches the app and follows it to the first screen that waits for the player. */
	protected Activity startApp() {
		Activity activity = device.launch();
		while (!(activity instanceof PlayActivity || activity instanceof ChapterActivity)) {
			activity = device.follow(30000);
			assertNotNull("the app opened no next screen", activity);
		}
		device.frames(3);
		return activity;
	}

	/** The screen the app opens next, after what the player did. */
	protected Activity next() {
		Activity activity = device.follow(20000);
		assertNotNull("the app opened no next screen", activity);
		device.frames(3);
		return activity;
	}

	/** From the play screen, through the stage choice, to what a chapter screen button opens. */
	protected Activity openFromChapter(Activity play, int button) {
		click(play, R.id.imagebuttonstagechoice);
		click(next(), button);
		return next();
	}

	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited in vain: " + what, System.currentTimeMillis() < end);
			device.frame();
		}
	}

	protected static PlayCanvas playCanvas(Activity activity) {
		return (PlayCanvas) ((ViewGroup) activity.findViewById(R.id.play_main_layout)).getChildAt(0);
	}

	protected static ChapterCanvas chapterCanvas(Activity activity) {
		return (ChapterCanvas) ((ViewGroup) activity.findViewById(R.id.stage_main_layout)).getChildAt(0);
	}

	protected static int[] pixel(PlayCanvas canvas, Dot dot) {
		return new int[] { canvas.toX(dot.x), canvas.toY(dot.y) };
	}

	/** Routes a stage along its hints without touches, as saved progress would have it. */
	public static void routeByHints(int chapter, int stage) {
		for (int order = 1; order <= Property.getMaxHintSize(chapter, stage); order++) {
			Property.getPcb(chapter, stage).setRouteByPadNumber(order, Property.getHints(chapter, stage, order));
		}
	}

	/** Drags a finger along the stage's hint route of the given order. */
	protected void dragHint(PlayCanvas canvas, int order) {
		Vector<Dot> hint = Property.getHints(canvas.getCurrentChapter(), canvas.getCurrentStage(), order);
		int[][] points = new int[hint.size()][];
		for (int i = 0; i < points.length; i++) {
			points[i] = pixel(canvas, hint.get(i));
		}
		device.drag(canvas, points);
	}

	/** Routes every pair of the current stage along its hints, in pair order. */
	protected void routeStage(PlayCanvas canvas) {
		int chapter = canvas.getCurrentChapter();
		int stage = canvas.getCurrentStage();
		for (int order = 1; order <= Property.getMaxHintSize(chapter, stage); order++) {
			dragHint(canvas, order);
			assertTrue("hint " + order + " of " + chapter + "-" + stage + " committed", canvas.getCurrentPcb().isSameRoute(order, Property.getHints(chapter, stage, order)));
		}
	}

	/** The centre of a stage's panel on the chapter screen, laid out as ChapterCanvas does. */
	protected static int[] panelCentre(ChapterCanvas canvas, int stage) {
		int count = canvas.getCurrentChapterPcbs().length;
		float scale = ChapterCanvas.marginScaleFactor;
		int perRow = count == 16 ? 4 : 3;
		int panelMargin = (int) ((count == 16 ? 8.0f : 10.0f) * scale);
		int rowMargin = (int) ((count == 16 ? 44.0f : 48.0f) * scale);
		int startMargin = (int) ((count == 16 ? 3.0f : 5.0f) * scale);
		int width = (canvas.getWidth() - (perRow - 1) * panelMargin - startMargin * 2) / perRow;
		int height = (int) (width * 1.1f);
		int column = (stage - 1) % perRow;
		int row = (stage - 1) / perRow;
		return new int[] { width * column + startMargin + panelMargin * column + width / 2, height * row + (int) (10.0f * scale) + rowMargin * row + height / 2 };
	}

	protected void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	protected static void assertStarted(Intent intent, Class<?> type, int chapter) {
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(chapter, intent.getIntExtra("chapter", -1));
	}

	/** The texts of the custom toasts shown so far. */
	protected List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() instanceof ViewGroup) {
				texts.add(String.valueOf(((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText()));
			}
		}
		return texts;
	}

	protected static boolean isVisible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
