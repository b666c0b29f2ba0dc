/*
 * Drives the chapter screen from a running play screen. It routes stage 1 of chapter 1 and opens
 * the chapter view, where it checks the score, the star pixels under the panels, and the locked
 * and open panels. It then walks the arrow buttons between chapters, setting progress straight in
 * Property between clicks. Each intent an arrow asks for is read with device.nextStarted, so its
 * extras can be checked, and is then started by hand with device.start.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The chapter screen, reached by the stage choice button in play, and chapter navigation.
 */
public class ChapterTest extends AppTest {
	@Test
	public void stageChoiceShowsTheChapterWithStarsLocksAndOpenStages() {
		Activity play = startApp();
		PlayCanvas playCanvas = playCanvas(play);
		routeStage(playCanvas);
		// routeStage commits every pair of stage 1, and the play canvas then moves on to stage 2
		// by itself. The test runs frames until it does, before it leaves play.
		waitUntil("stage 2", () -> playCanvas.getCurrentStage() == 2);
		click(play, R.id.imagebuttonstagechoice);
		Activity chapter = next();
		ChapterCanvas canvas = chapterCanvas(chapter);
		assertEquals(1, canvas.getCurrentChapter());
		// Stage 1, routed along its hints, scores 10, and no other stage of chapter 1 is routed in
		// this process.
		assertEquals(10, canvas.getCurrentChapterScore());

		// Five stars under the finished stage 1, none under stage 2.
		Bitmap screen = device.frame();
		// panelCentre gives coordinates relative to the canvas, while the frame bitmap covers the
		// whole decor view. The canvas's offset in the window is added to them.
		int[] offset = new int[2];
		canvas.getLocationInWindow(offset);
		assertTrue(hasStarBelow(screen, canvas, offset, 1));
		assertFalse(hasStarBelow(screen, canvas, offset, 2));

		// Stage 3 is neither finished nor next in line, so a tap on it only writes the locked
		// message and asks for no activity.
		tap(canvas, 3);
		assertEquals(context.getString(R.string.CHOOSED_STAGE_IS_LOCKED), text(chapter, R.id.textDescription));
		assertNull(device.nextStarted());

		// Stage 2 follows the finished stage, so a tap opens PlayActivity with chapter 1 and
		// assignedstage 2.
		tap(canvas, 2);
		Intent intent = device.nextStarted();
		assertStarted(intent, PlayActivity.class, 1);
		assertEquals(2, intent.getIntExtra("assignedstage", -1));
	}

	/**
	 * A drag of a single point: down and then up at the panel's centre.
	 */
	private void tap(ChapterCanvas canvas, int stage) {
		device.drag(canvas, panelCentre(canvas, stage));
	}

	/**
	 * Scans a band 16 pixels tall and 80 wide, starting at the panel's lower half-height. It
	 * returns at the first yellowish pixel, where red > 200, green > 160 and blue < 100.
	 * halfHeight takes a third of the canvas width and ignores margins: for a width of 720, 720 /
	 * 3 = 240, 240 × 1.1 = 264 and half of that is 132.
	 */
	private static boolean hasStarBelow(Bitmap screen, ChapterCanvas canvas, int[] offset, int stage) {
		int[] centre = panelCentre(canvas, stage);
		int halfHeight = (int) (canvas.getWidth() / 3 * 1.1f) / 2;
		for (int y = centre[1] + halfHeight; y < centre[1] + halfHeight + 16; y++) {
			for (int x = centre[0] - 40; x < centre[0] + 40; x++) {
				int pixel = screen.getPixel(x + offset[0], y + offset[1]);
				if (Color.red(pixel) > 200 && Color.green(pixel) > 160 && Color.blue(pixel) < 100) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void arrowsLeadBetweenChaptersByTheRules() {
		click(startApp(), R.id.imagebuttonstagechoice);
		Activity one = next();
		// Chapter 1 is the first, so its left arrow is hidden.
		assertFalse(isVisible(one, R.id.imagebuttonleftarrow));
		click(one, R.id.imagebuttonrightarrow);
		Intent intent = device.nextStarted();
		assertStarted(intent, ChapterActivity.class, 2);
		// The extra is read with a default of 0, so a missing extra fails rather than passing as
		// -1.
		assertEquals(-1, intent.getIntExtra("relativePreviousChapter", 0));
		// nextStarted has already taken this intent off the queue, so next() would wait for
		// another one; the screen is started directly instead.
		Activity two = device.start(intent);
		device.frames(2);

		// Chapter 2 scores below 130 and chapter 3 was never entered: refused.
		click(two, R.id.imagebuttonrightarrow);
		assertNull(device.nextStarted());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.CURRENT_CHAPTER_SHOULD_BE_MORE_THAN_130)));

		// 13 perfect stages score 130.
		for (int stage = 1; stage <= 13; stage++) {
			// Each hint-routed stage scores 10, and 13 × 10 = 130, the threshold named in the
			// refusal toast.
			routeByHints(2, stage);
		}
		click(two, R.id.imagebuttonrightarrow);
		Activity three = next();
		assertEquals(3, chapterCanvas(three).getCurrentChapter());
		// Chapter 3 is the last chapter and not yet applauded, so its right arrow stays hidden.
		assertEquals(View.INVISIBLE, three.findViewById(R.id.imagebuttonrightarrow).getVisibility());

		click(three, R.id.imagebuttonleftarrow);
		intent = device.nextStarted();
		assertStarted(intent, ChapterActivity.class, 2);
		// Going back from chapter 3 to chapter 2 carries +1, the opposite sign of the step
		// forward.
		assertEquals(1, intent.getIntExtra("relativePreviousChapter", 0));
		Activity twoAgain = device.start(intent);
		device.frames(2);

		// Entered before, chapter 3 opens from chapter 2 whatever its score; once applauded, the
		// last chapter leads on to the ranking.
		for (int stage = 1; stage <= 13; stage++) {
			// initRoute clears chapter 2's routes, so its score drops back below 130. Chapter 3
			// must now open only because it was entered before.
			Property.getPcb(2, stage).initRoute();
		}
		Property.addOnceApplaudChapter(3);
		click(twoAgain, R.id.imagebuttonrightarrow);
		Activity threeAgain = next();
		assertTrue(isVisible(threeAgain, R.id.imagebuttonrightarrow));
		click(threeAgain, R.id.imagebuttonrightarrow);
		assertStarted(device.nextStarted(), RankActivity.class, 3);
	}
}
