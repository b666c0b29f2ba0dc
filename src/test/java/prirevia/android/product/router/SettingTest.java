/*
 * Checks that the settings screen saves each choice as soon as it is made and shows it again after
 * a restart. The choices are six check boxes, a graphic-quality option and two seek bars. slide
 * drives a seek bar with real touch events and is shared with SoundTest. A second test closes the
 * information dialog with a touch and goes back to the chapter screen with the left arrow.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened from the chapter screen. */
public class SettingTest extends AppTest {
	/**
	 * The first three boxes start checked and the last three unchecked, so one click on each flips
	 * all six.
	 */
	private static final int[] OPTIONS = { R.id.checkSoundOn, R.id.checkBGMOn, R.id.checkBGMRepeated,
		R.id.checkMaintainStageRoute, R.id.checkAutoMoveToChapterWhenNextStageIsCleard, R.id.checkHiddenChapterLine };

	private Activity openSettings() {
		Activity settings = openFromChapter(startApp(), R.id.imagebuttonsetting);
		assertTrue(settings instanceof SettingActivity);
		return settings;
	}

	/** A finger slides the bar's thumb to its left or right end. */
	static void slide(Device device, Activity activity, int id, boolean toTheRight) {
		SeekBar bar = (SeekBar) activity.findViewById(id);
		// For a bar 200 wide the finger goes down at 100, moves through 160 to 220 on a right
		// slide, or through 40 to -20 on a left one.
		int middle = bar.getWidth() / 2;
		// The end lies 20 pixels past the bar so that the thumb stops at its limit.
		int end = toTheRight ? bar.getWidth() + 20 : -20;
		// One down time serves the whole gesture, so all four events belong to a single touch.
		long down = SystemClock.uptimeMillis();
		device.touch(bar, down, MotionEvent.ACTION_DOWN, middle, bar.getHeight() / 2);
		device.touch(bar, down, MotionEvent.ACTION_MOVE, (middle + end) / 2, bar.getHeight() / 2);
		device.touch(bar, down, MotionEvent.ACTION_MOVE, end, bar.getHeight() / 2);
		device.touch(bar, down, MotionEvent.ACTION_UP, end, bar.getHeight() / 2);
	}

	@Test
	public void eachSettingIsSavedAtOnceAndReadBackAfterARestart() {
		Activity settings = openSettings();
		for (int id : OPTIONS) {
			assertEquals(id != R.id.checkMaintainStageRoute && id != R.id.checkAutoMoveToChapterWhenNextStageIsCleard && id != R.id.checkHiddenChapterLine,
				((CheckBox) settings.findViewById(id)).isChecked());
			click(settings, id);
		}
		click(settings, R.id.optionGraphicQualityLow);
		slide(device, settings, R.id.seekbarBGMVolume, false);
		slide(device, settings, R.id.seekbarRouteWidth, true);
		// The labels change as the thumbs move, before anything is read back from storage.
		assertEquals(context.getString(R.string.BGM_VOLUME) + " 0%", text(settings, R.id.textBGMVolume));
		assertEquals(context.getString(R.string.ROUTE_THICKENESS_RATE) + " 80%", text(settings, R.id.textRouteWidthRate));
		// Leaving ends the app; the next openSettings starts it again from storage.
		device.leave();

		Activity again = openSettings();
		// The first three choices are now off and the last three on.
		assertFalse(Property.isSoundOn() || Property.isBGMOn() || Property.isBGMRepeated());
		assertTrue(Property.isMaintainStageRoute() && Property.isAutoMoveToChapterOn() && Property.isHiddenChapterLine());
		assertEquals(Property.GRAPHIC_QUALITY_LOW, Property.getGraphicQuality());
		assertEquals(0, Property.getBGMVolumeRate());
		assertEquals(80, Property.getRouteWidthRate());
		for (int id : OPTIONS) {
			assertEquals(id == R.id.checkMaintainStageRoute || id == R.id.checkAutoMoveToChapterWhenNextStageIsCleard || id == R.id.checkHiddenChapterLine,
				((CheckBox) again.findViewById(id)).isChecked());
		}
		assertTrue(((RadioButton) again.findViewById(R.id.optionGraphicQualityLow)).isChecked());
		// At its right end the bar reads progress 60 while the saved rate is 80, so progress and
		// rate are different numbers.
		assertEquals(60, ((SeekBar) again.findViewById(R.id.seekbarRouteWidth)).getProgress());
	}

	@Test
	public void theInformationClosesOnATouchAndTheLeftArrowGoesBackToTheChapter() {
		Activity settings = openSettings();
		click(settings, R.id.imagebuttoninformation);
		Dialog information = ShadowDialog.getLatestDialog();
		assertTrue(information.isShowing());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN inside the dialog is enough to dismiss it.
		information.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(information.isShowing());

		click(settings, R.id.imagebuttonsettingleftarrow);
		assertStarted(device.nextStarted(), ChapterActivity.class, 1);
	}
}
