/*
 * Plays chapter 1 stage 2 with raw drags given in grid coordinates. It checks that a loose drag is
 * snapped and commits pair 2's route, and that drags meeting a pad, a route or the edge are
 * refused with a red mark. It also checks how lifting the finger inside the board differs from
 * lifting it on the edge, and how undo removes routes. Results are read from the current Pcb, the
 * description text and pixels of the frame that Device draws.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import prirevia.android.product.router.util.Dot;

/**
 * Playing a stage and undo, on chapter 1 stage 2 (4x4): pair 1 joins (2,2) and
 * (3,3), pair 2 joins (1,3) and (3,2).
 */
public class PlayTest extends AppTest {
	private PlayCanvas canvas;
	private Activity play;

	private void openStage2() {
		// Property is reset, and the latest stage is saved, so startApp opens stage 2.
		new Property(null);
		Property.saveLatestPlayChapterAndStage(context, 1, 2);
		play = startApp();
		canvas = playCanvas(play);
		assertEquals(2, canvas.getCurrentStage());
	}

	/**
	 * Converts a grid point to a canvas pixel with the canvas's toX and toY.
	 */
	private int[] at(int x, int y) {
		return pixel(canvas, new Dot(x, y));
	}

	private String description() {
		return text(play, R.id.textDescription);
	}

	@Test
	public void aRouteSnapsToGridLinesTurnsAnLAndCommitsAtThePadOfItsColour() {
		openStage2();
		int[] start = at(1, 3);
		int[] corner = at(1, 1);
		// The first two points lie off the grid, by (+5, −6) and (+8, +7) pixels. A commit equal
		// to hint 2 therefore shows that they were snapped to (1,3) and (1,1).
		device.drag(canvas, new int[] { start[0] + 5, start[1] - 6 }, new int[] { corner[0] + 8, corner[1] + 7 }, at(3, 2));
		assertTrue(canvas.getCurrentPcb().isSameRoute(2, Property.getHints(1, 2, 2)));
		// Pair 1 is still open, so the board is not fully routed and the description asks for a
		// ball again.
		assertFalse(canvas.getCurrentPcb().isAllRouted());
		assertEquals(context.getString(R.string.SELECT_ONE_BALL), description());
	}

	@Test
	public void aRouteIsRefusedWithTheForbiddenMarkWhereItWouldTouchAPadARouteOrTheEdge() {
		openStage2();
		// This drag from pair 2's pad ends at (2,2), pair 1's pad.
		device.drag(canvas, at(1, 3), at(2, 2));
		assertForbiddenMarkAt(1, 3);

		// With pair 1 committed along its hint, a drag toward (2,3) is refused too, and the mark
		// again shows at the start, (1,3).
		dragHint(canvas, 1);
		device.drag(canvas, at(1, 3), at(2, 3));
		assertForbiddenMarkAt(1, 3);

		// This time the mark is expected at (1,2), not at the start.
		device.drag(canvas, at(1, 3), at(1, 2), at(1, 4));
		assertForbiddenMarkAt(1, 2);
		assertFalse(canvas.getCurrentPcb().isConnectedPadNumber(2));
	}

	/**
	 * Samples 20 pixels right of the grid point, in window coordinates, and expects red: red >
	 * 200, green and blue < 130. It also checks that pair 2 stayed unconnected.
	 */
	private void assertForbiddenMarkAt(int x, int y) {
		Bitmap screen = device.frame();
		int[] offset = new int[2];
		canvas.getLocationInWindow(offset);
		int[] centre = at(x, y);
		int pixel = screen.getPixel(offset[0] + centre[0] + 20, offset[1] + centre[1]);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 130 && Color.blue(pixel) < 130);
		assertFalse(canvas.getCurrentPcb().isConnectedPadNumber(2));
	}

	@Test
	public void liftingTheFingerInsideTheBoardDropsTheRouteInProgressAndOnTheEdgeKeepsIt() {
		openStage2();
		// Lifting at (1,1), inside the board, drops the route, and the description falls back to
		// the hint message.
		device.drag(canvas, at(1, 3), at(1, 1));
		assertEquals(context.getString(R.string.HINT_IS_AVAILABLE), description());
		// Ending at (0,1), on the edge, keeps the route in progress, and the description asks to
		// connect the same colour.
		device.drag(canvas, at(1, 3), at(1, 1), at(0, 1));
		assertEquals(context.getString(R.string.CONNECT_TO_THE_SAME_COLOR), description());
	}

	@Test
	public void undoDropsTheRouteInProgressElseTheLastCommittedRoute() {
		openStage2();
		// With nothing routed there is nothing to undo, so the button starts disabled.
		assertFalse(play.findViewById(R.id.imagebuttonundo).isEnabled());
		dragHint(canvas, 1);
		assertTrue(play.findViewById(R.id.imagebuttonundo).isEnabled());
		// A route in progress from pair 2's pad at (3,2), left uncommitted.
		device.drag(canvas, at(3, 2), at(3, 1), at(3, 0));
		assertTrue(isRouteDrawnBetween(3, 2, 3, 1));

		// The first undo removes only the route in progress; pair 1 stays connected.
		click(play, R.id.imagebuttonundo);
		assertFalse(isRouteDrawnBetween(3, 2, 3, 1));
		assertTrue(canvas.getCurrentPcb().isConnectedPadNumber(1));

		// The second undo removes the last committed route, pair 1's, and leaves nothing to undo.
		click(play, R.id.imagebuttonundo);
		assertFalse(canvas.getCurrentPcb().isConnectedPadNumber(1));
		assertFalse(play.findViewById(R.id.imagebuttonundo).isEnabled());
	}

	/** Pair 2's route is drawn in a light pink. */
	private boolean isRouteDrawnBetween(int x0, int y0, int x1, int y1) {
		// Samples the pixel midway between the two grid points, offset into window coordinates.
		Bitmap screen = device.frame();
		int[] offset = new int[2];
		canvas.getLocationInWindow(offset);
		int[] from = at(x0, y0);
		int[] to = at(x1, y1);
		int pixel = screen.getPixel(offset[0] + (from[0] + to[0]) / 2, offset[1] + (from[1] + to[1]) / 2);
		return Color.red(pixel) > 200 && Color.blue(pixel) > 200;
	}
}
