package prirevia.android.product.router.pcb;

import java.io.Serializable;

import prirevia.android.product.router.util.Computer;

/**
 * One pad of a numbered pair, placed on a board grid point. Both pads of a pair share the number.
 */
public class Pad extends PcbEntity implements Serializable {

	public static final long serialVersionUID = 20101025L;
	private int number;
	private int x;
	private int y;

	public Pad(int number, int x, int y) {
		this.number = number;
		this.x = x;
		this.y = y;
	}

	public int getNumber() {
		return number;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * True when the segment (x0, y0)-(x1, y1) in board grid cells touches this pad's point,
	 * including at either end.
	 */
	public boolean isMeetLine(int x0, int y0, int x1, int y1) {
		return Computer.isLineAndPointIntersect(x0, y0, x1, y1, x, y);
	}

}
