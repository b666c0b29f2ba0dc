/*
 * Checks how the app starts and where it resumes. A fresh install goes from the splash screen
 * through loading to chapter 1, stage 1. A restart brings back routes, passed stages and star
 * points, and opens the stage that was being played. A saved chapter and stage decide the first
 * screen: that stage, or else the first unrouted stage of the chapter, or else the chapter screen.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;

/** Start and resume, and progress kept across restarts. */
public class StartTest extends AppTest {
	@Test
	public void aFreshInstallShowsTheLogoThenLoadsAndOpensChapterOneStageOne() {
		Activity splash = device.launch();
		// The logo on the splash screen is animated.
		assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getAnimation());
		Activity loading = device.follow(30000);
		assertTrue(loading instanceof LoadingActivity);
		Activity play = next();
		assertTrue(play instanceof PlayActivity);
		assertEquals(1, playCanvas(play).getCurrentChapter());
		assertEquals(1, playCanvas(play).getCurrentStage());
		assertEquals(context.getString(R.string.STAGE) + " 1", text(play, R.id.textstage));
		// The loading screen drawn again, once its load is done, opens nothing more.
		device.draw(loading);
		// Drawing the loading screen again after it has finished starts no activity.
		assertNull(device.waitForStarted(2000));
	}

	@Test
	public void progressIsKeptAcrossARestartAndPlayResumesWhereItWasLeft() {
		Activity play = startApp();
		PlayCanvas canvas = playCanvas(play);
		routeStage(canvas);
		waitUntil("stage 2", () -> canvas.getCurrentStage() == 2);
		// A route along the first hint of stage 2 is left unfinished when the app is closed.
		dragHint(canvas, 1);
		device.leave();

		Activity again = startApp();
		assertTrue(again instanceof PlayActivity);
		assertEquals(2, playCanvas(again).getCurrentStage());
		// On restart stage 2 still holds that route.
		assertTrue(playCanvas(again).getCurrentPcb().isSameRoute(1, Property.getHints(1, 2, 1)));
		assertTrue(Property.getPcb(1, 1).isAllRouted());
		assertTrue(Property.isPassedStage(context, 1, 1));
		assertEquals(1, Property.getAvailableStarPoint());
		assertEquals("1", text(again, R.id.texthintcount));
	}

	@Test
	public void theSavedStageOrElseTheFirstUnfinishedOneOrElseTheChapterScreenOpens() {
		new Property(null);
		// A saved stage that is not finished opens directly.
		Property.saveLatestPlayChapterAndStage(context, 2, 3);
		Activity play = startApp();
		assertEquals(2, playCanvas(play).getCurrentChapter());
		assertEquals(3, playCanvas(play).getCurrentStage());
		device.leave();

		// Left on the chapter screen (stage 0), with stage 1 routed: the first unfinished stage.
		routeByHints(2, 1);
		Property.saveRoutes(context, 2);
		// With 0 as the saved stage, stage 1 routed and stage 2 not, the app opens stage 2.
		Property.saveLatestPlayChapterAndStage(context, 2, 0);
		play = startApp();
		assertEquals(2, playCanvas(play).getCurrentChapter());
		assertEquals(2, playCanvas(play).getCurrentStage());
		device.leave();

		for (int stage = 1; stage <= Property.getTotalStageNumber(2); stage++) {
			routeByHints(2, stage);
		}
		Property.saveRoutes(context, 2);
		// Once every stage of chapter 2 is routed, the saved stage 5 is not opened and chapter 2's
		// chapter screen opens instead.
		Property.saveLatestPlayChapterAndStage(context, 2, 5);
		Activity chapter = startApp();
		assertTrue(chapter instanceof ChapterActivity);
		assertEquals(2, chapterCanvas(chapter).getCurrentChapter());
		// Chapter 1 is still unfinished, yet the saved chapter 2 is the one shown.
		assertFalse(Property.isAllPcbsRouted(1));
	}
}
