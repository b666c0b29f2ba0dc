/*
 * Checks when a line segment meets a pad, and how ColorUtil whitens a color.
 */
package prirevia.android.product.router.pcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirevia.android.product.router.util.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class PadTest {
	@Test
	public void segmentMeetsPadOnlyWhenItPassesThroughOrEndsOnIt() {
		Pad pad = new Pad(2, 3, 4);
		// The two segments that reach grid point (3, 4) meet the pad; the one a row below and the
		// one stopping a step short do not.
		assertTrue("through", pad.isMeetLine(1, 4, 6, 4));
		assertTrue("ending on it", pad.isMeetLine(3, 1, 3, 4));
		assertFalse("beside it", pad.isMeetLine(1, 5, 6, 5));
		assertFalse("short of it", pad.isMeetLine(3, 1, 3, 3));
	}

	@Test
	public void whiteningStopsAt255AndTakesTheAlpha() {
		int color = ColorUtil.generateWhitenColor(Color.rgb(100, 200, 50), 120, 250);
		// Each channel gains 120: 100 gives 220, 200 gives 320 capped at 255, and 50 gives 170;
		// the alpha is set to 250.
		assertEquals(Color.argb(250, 220, 255, 170), color);
	}
}
