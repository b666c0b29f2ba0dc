/*
 * Sets progress for chapter 1 stage 2 in Property and saved storage, launches the app there and
 * uses the hint button. With five star points the hint is paid and its route is committed. With
 * four, the app plays a sound and asks to buy, and the level picked in the purchase list is kept
 * on the canvas. Star points here come from perfect stages, one each, as the counts show.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Hints and the star point purchase, on chapter 1 stage 2. */
public class HintTest extends AppTest {
	private Activity openStage2(int perfectStages) {
		// Property starts afresh, so the launch loads only the perfect stages and the latest stage
		// saved below.
		new Property(null);
		for (int stage = 1; stage <= perfectStages; stage++) {
			Property.addPerfectStage(2, stage);
		}
		Property.savePerfectStages(context);
		// Saving chapter 1 stage 2 as the latest played makes startApp land on stage 2.
		Property.saveLatestPlayChapterAndStage(context, 1, 2);
		return startApp();
	}

	@Test
	public void aHintCostsFiveStarPointsAndCommitsItsRoute() {
		Activity play = openStage2(5);
		// Five perfect stages give five points, shown on the hint counter.
		assertEquals("5", text(play, R.id.texthintcount));
		click(play, R.id.imagebuttonhint);
		PlayCanvas canvas = playCanvas(play);
		waitUntil("the hint committed", () -> canvas.getCurrentPcb().isConnectedPadNumber(1));
		assertTrue(canvas.getCurrentPcb().isSameRoute(1, Property.getHints(1, 2, 1)));
		// 5 − 5 = 0. Reloading from storage shows the spend was saved, not just shown.
		assertEquals("0", text(play, R.id.texthintcount));
		Property.loadAll(context);
		assertEquals(0, Property.getAvailableStarPoint());
	}

	/** Asks to buy star points, and picks the amount of the given level in the list. */
	private Activity askToBuy(int level) {
		// Four points, one short of the five that a hint costs.
		Activity play = openStage2(4);
		click(play, R.id.imagebuttonhint);
		// The sound pool lives in a static field of RouterResource and is read by reflection.
		SoundPool sounds = ReflectionHelpers.getStaticField(RouterResource.class, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.lack_of_star_point_doorb2));
		AlertDialog question = latestAlert();
		assertEquals(context.getString(R.string.PURCHASE_STAR_POINT), message(question));
		answer(question, DialogInterface.BUTTON_POSITIVE);

		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		int[] levels = { R.id.radiobutton_purchase_level_1, R.id.radiobutton_purchase_level_2, R.id.radiobutton_purchase_level_3 };
		((RadioButton) list.findViewById(levels[level - 1])).performClick();
		list.findViewById(R.id.button_purchase_ok).performClick();
		assertFalse(list.isShowing());
		assertEquals(level, playCanvas(play).getPurchaseItemLevel());
		return play;
	}

	@Test
	public void tooFewStarPointsAskToBuyAndTheStoreStandInAnswersUnpaid() {
		Activity play = askToBuy(2);
		device.frames(20);
		// An unpaid answer leaves the 4 points, credits nothing and commits no route.
		assertEquals(4, Property.getAvailableStarPoint());
		assertEquals(0, Property.getPurchasedStarPoint());
		assertEquals("4", text(play, R.id.texthintcount));
		assertFalse(playCanvas(play).getCurrentPcb().hasRoute());
	}

	@Test
	public void aPaidAnswerCreditsTheChosenAmountWithACountUp() {
		Activity play = askToBuy(3);
		// The test stands for the store answering "paid".
		playCanvas(play).threadAfterPurchaseStarPoint();
		// Level 3 credits 200, so 4 + 200 = 204. The credit is counted up over frames, so the test
		// waits for the final value.
		waitUntil("the count-up", () -> Property.getAvailableStarPoint() == 204);
		device.frames(10);
		assertEquals("204", text(play, R.id.texthintcount));
		Property.loadAll(context);
		assertEquals(204, Property.getAvailableStarPoint());
		assertEquals(200, Property.getPurchasedStarPoint());
	}
}
