/*
 * Visits the play, chapter, settings and ranking screens in turn. On each it presses back and
 * declines the exit question, then on the ranking screen it accepts the question.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Exit: the back key asks on the play, chapter, settings and ranking screens. */
public class ExitTest extends AppTest {
	/**
	 * The question is read from the newest AlertDialog, so each press must raise its own dialog.
	 * Declining must leave the screen open.
	 */
	private void pressBackAndDecline(Activity screen) {
		pressBack(screen);
		AlertDialog question = latestAlert();
		assertEquals(context.getString(R.string.REQUEST_EXIT), message(question));
		answer(question, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theBackKeyAsksToExitAndYesClosesEveryScreen() {
		Activity play = startApp();
		pressBackAndDecline(play);
		click(play, R.id.imagebuttonstagechoice);
		Activity chapter = next();
		pressBackAndDecline(chapter);
		click(chapter, R.id.imagebuttonsetting);
		Activity settings = next();
		pressBackAndDecline(settings);
		click(settings, R.id.imagebuttonsettingleftarrow);
		click(next(), R.id.imagebuttontopscore);
		Activity rank = next();
		pressBackAndDecline(rank);

		pressBack(rank);
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		// device.controllers holds every activity started in this test, so accepting on one screen
		// must finish all of them, not just the front one.
		for (ActivityController<? extends Activity> screen : device.controllers) {
			assertTrue(screen.get().getClass().getSimpleName(), screen.get().isFinishing());
		}
	}
}
