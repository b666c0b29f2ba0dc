package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Collections;

import org.junit.Test;

/**
 * Stage end and the level data: every stage of every chapter, routed by touches along its
 * hints, ends fully routed with a score of 10 and leads to the next stage and chapter.
 */
public class StageEndTest extends AppTest {
	@Test
	public void everyStageIsFinishedByItsHintsAndLeadsToTheNextStageAndChapter() {
		Activity screen = startApp();
		for (int chapter = 1; chapter <= Property.getLastChapterNumber(); chapter++) {
			if (chapter > 1) {
				// The chapter screen the app opened: the player taps stage 1.
				assertEquals(chapter, chapterCanvas(screen).getCurrentChapter());
				int[] centre = panelCentre(chapterCanvas(screen), 1);
				device.drag(chapterCanvas(screen), centre);
				screen = next();
			}
			PlayCanvas canvas = playCanvas(screen);
			int stages = Property.getTotalStageNumber(chapter);
			for (int stage = 1; stage <= stages; stage++) {
				assertEquals(stage, canvas.getCurrentStage());
				routeStage(canvas);
				assertTrue(Property.getPcb(chapter, stage).isAllRouted());
				assertEquals(chapter + "-" + stage, 10, Property.getStageScore(chapter, stage));
				if (stage < stages) {
					final int nextStage = stage + 1;
					waitUntil("stage " + nextStage, () -> canvas.getCurrentStage() == nextStage);
					assertTrue(Property.isPassedStage(context, chapter, stage));
				}
			}
			if (chapter == 1) {
				// Nine perfect stages earned nine star points; the notice came once, at five.
				waitUntil("chapter 1 applauded", () -> Property.isOnceApplaudChapter(context, 1));
				assertEquals(9, Property.getAvailableStarPoint());
				assertTrue(Property.hasBeenNotifiedAvailableStarPoint());
				assertEquals(1, Collections.frequency(toasts(), context.getString(R.string.TOAST_ACQUIRE_5_STAR)));
			}
			screen = next();
			assertTrue(screen instanceof ChapterActivity);
			assertEquals(chapter, Collections.frequency(toasts(), context.getString(R.string.TOAST_CONGRATULATION)));
			assertTrue(Property.isOnceApplaudChapter(context, chapter));
		}
		// After the last chapter the chapter screen stays on it, and the way to the ranking opens.
		assertEquals(Property.getLastChapterNumber(), chapterCanvas(screen).getCurrentChapter());
		device.frames(2);
		assertTrue(isVisible(screen, R.id.imagebuttonrightarrow));
	}
}
