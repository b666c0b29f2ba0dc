/*
 * Checks Property's static store without any screen. It covers star point arithmetic, the add
 * methods' answers, which settings and progress survive a restart, fresh-install defaults, stage
 * scores and the first unfinished stage. restart rebuilds the static state with new Property(null)
 * and reloads what the save methods wrote, so changes made after the last save are lost. Routes
 * are laid with AppTest.routeByHints, not with touches.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prirevia.android.product.router.AppTest.routeByHints;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prirevia.android.product.router.pcb.Pcb;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
	private Context context;

	@Before
	public void freshInstall() {
		context = RuntimeEnvironment.getApplication();
		// Property's fields are static and outlive a test, so each test first rebuilds them from
		// storage.
		restart();
	}

	/** What LoadingCanvas does when the app starts. */
	private void restart() {
		new Property(null);
		Property.loadAll(context);
	}

	@Test
	public void starPointsAreSpentOnlyWhenThereAreEnoughAndPurchasesCreditThem() {
		// Four perfect stages give 4 points. Spending 5 must fail and leave all 4.
		for (int stage = 1; stage <= 4; stage++) {
			Property.addPerfectStage(1, stage);
		}
		assertEquals(4, Property.getAvailableStarPoint());
		assertFalse(Property.increaseUsedStarPoint(5));
		assertEquals(4, Property.getAvailableStarPoint());

		// A fifth perfect stage makes 5, so the same spend now succeeds and leaves 0.
		Property.addPerfectStage(1, 5);
		assertTrue(Property.increaseUsedStarPoint(5));
		assertEquals(0, Property.getAvailableStarPoint());

		// The two calls together take the available points from 0 to 30 and record 30 as
		// purchased.
		Property.increasePurchasedStarPoint(30);
		Property.decreaseUsedStarPoint(30);
		assertEquals(30, Property.getAvailableStarPoint());
		assertEquals(30, Property.getPurchasedStarPoint());
	}

	@Test
	public void addMethodsAnswerTrueOnlyForSomethingNew() {
		// The same chapter and stage count once; (2,1) is a different pair and is new.
		assertTrue(Property.addPassedStage(1, 2));
		assertFalse(Property.addPassedStage(1, 2));
		assertTrue(Property.addPassedStage(2, 1));
		assertTrue(Property.addPerfectStage(1, 2));
		assertFalse(Property.addPerfectStage(1, 2));
		assertTrue(Property.addEntrancePermittedChapter(2));
		assertFalse(Property.addEntrancePermittedChapter(2));
		// isPassedStage reflects what addPassedStage recorded, without any save.
		assertTrue(Property.isPassedStage(context, 1, 2));
		assertFalse(Property.isPassedStage(context, 2, 2));
	}

	@Test
	public void whatIsSavedComesBackAfterARestartAndNothingElse() {
		Property.setSoundOn(false);
		Property.setBGMOn(false);
		Property.setBGMRepeated(false);
		Property.setBGMVolumeRate(80);
		Property.setMaintainStageRoute(true);
		Property.setAutoMoveToChapterOn(true);
		Property.setHiddenChapterLine(true);
		Property.setRouteWidthRate(70);
		Property.setGraphicQuality(Property.GRAPHIC_QUALITY_LOW);
		// All settings are saved by one call. Each kind of progress below has its own save call,
		// and all of them must be made to survive restart.
		Property.saveSetting(context);

		Property.addPassedStage(1, 1);
		Property.savePassedStages(context);
		Property.addPerfectStage(1, 1);
		Property.savePerfectStages(context);
		Property.addOnceApplaudChapter(1);
		Property.saveOnceApplaudChapters(context);
		Property.addEntrancePermittedChapter(2);
		Property.saveEntrancePermittedChapters(context);
		Property.increasePurchasedStarPoint(30);
		Property.decreaseUsedStarPoint(30);
		Property.saveStarPoints(context);
		Property.setHasBeenNotifiedAvailableStarPoint();
		Property.saveHasBeenNotificationOfAvailableStarPoint(context);
		Property.setApplicationUniqueID("id-1");
		Property.saveRankingInformation(context);
		Property.saveLatestPlayChapterAndStage(context, 2, 3);
		routeByHints(1, 2);
		// Only chapter 1's routes are saved, so stage 1-2 comes back routed.
		Property.saveRoutes(context, 1);
		// Changed but not saved.
		Property.addPassedStage(3, 1);
		routeByHints(2, 1);

		restart();

		assertFalse(Property.isSoundOn());
		assertFalse(Property.isBGMOn());
		assertFalse(Property.isBGMRepeated());
		assertEquals(80, Property.getBGMVolumeRate());
		// A volume rate of 80 gives 0.8 as the executable volume.
		assertEquals(0.8f, Property.getExecutableBGMVolume(), 0.001f);
		assertTrue(Property.isMaintainStageRoute());
		assertTrue(Property.isAutoMoveToChapterOn());
		assertTrue(Property.isHiddenChapterLine());
		assertEquals(70, Property.getRouteWidthRate());
		assertEquals(Property.GRAPHIC_QUALITY_LOW, Property.getGraphicQuality());
		assertTrue(Property.isPassedStage(context, 1, 1));
		assertFalse(Property.isPassedStage(context, 3, 1));
		assertTrue(Property.isOnceApplaudChapter(context, 1));
		assertTrue(Property.isEntrancePermittedChapter(context, 2));
		// One perfect stage plus the 30 credited gives 31.
		assertEquals(31, Property.getAvailableStarPoint());
		assertEquals(30, Property.getPurchasedStarPoint());
		assertTrue(Property.hasBeenNotifiedAvailableStarPoint());
		assertEquals("id-1", Property.getApplicationUniqueID());
		assertArrayEquals(new int[] { 2, 3 }, Property.loadLatestPlayChapterAndStage(context));
		assertTrue(Property.getPcb(1, 2).isAllRouted());
		assertTrue(Property.getPcb(1, 2).isSameRoute(1, Property.getHints(1, 2, 1)));
		// Stage 1-1 was passed but never routed; passing a stage lays no route.
		assertFalse(Property.getPcb(1, 1).hasRoute());
		assertFalse(Property.getPcb(2, 1).hasRoute());
	}

	@Test
	public void aFreshInstallHasDefaultsAndNothingSaved() {
		// Nothing has been saved, so the latest stage and the application ID come back as null.
		assertNull(Property.loadLatestPlayChapterAndStage(context));
		assertNull(Property.getApplicationUniqueID());
		assertTrue(Property.isSoundOn() && Property.isBGMOn() && Property.isBGMRepeated());
		assertEquals(50, Property.getBGMVolumeRate());
		assertEquals(50, Property.getRouteWidthRate());
		assertEquals(Property.GRAPHIC_QUALITY_HIGH, Property.getGraphicQuality());
		assertFalse(Property.isMaintainStageRoute() || Property.isAutoMoveToChapterOn() || Property.isHiddenChapterLine());
		assertEquals(0, Property.getAvailableStarPoint());
	}

	@Test
	public void aStageScoresOnlyWhenFullyRoutedAndTheTotalAddsThemUp() {
		Pcb pcb = Property.getPcb(1, 3);
		// With only pair 1 routed the stage is not complete and scores 0.
		pcb.setRouteByPadNumber(1, Property.getHints(1, 3, 1));
		assertEquals(0, Property.getStageScore(1, 3));
		routeByHints(1, 3);
		assertEquals(10, Property.getStageScore(1, 3));
		// A full stage scores its entry in getStageScores, index stage − 1, minus the total length
		// of its routes.
		assertEquals(Property.getStageScores(1)[2] - pcb.getTotalRouteLength(), Property.getStageScore(1, 3));
		// Routing 2-16 leaves 1-16 at 0. The total of 20 is 10 for 1-3 plus 10 for 2-16.
		routeByHints(2, 16);
		assertEquals(0, Property.getStageScore(1, 16));
		assertEquals(20, Property.getTotalRouteScore());
	}

	@Test
	public void theFirstUnfinishedStageSkipsRoutedOnesAndIsZeroWhenAllAre() {
		assertEquals(1, Property.getNotCompletedFirstStageNumber(1));
		routeByHints(1, 1);
		routeByHints(1, 3);
		// Stages 1 and 3 are routed, so the search skips stage 1 and stops at stage 2.
		assertEquals(2, Property.getNotCompletedFirstStageNumber(1));
		assertFalse(Property.isAllPcbsRouted(1));
		for (int stage = 1; stage <= Property.getTotalStageNumber(1); stage++) {
			routeByHints(1, stage);
		}
		// Once every stage of the chapter is routed, no stage is unfinished, and the answer is 0.
		assertEquals(0, Property.getNotCompletedFirstStageNumber(1));
		assertTrue(Property.isAllPcbsRouted(1));
	}
}
