/*
 * Lays a grid of square cells over a pixel area so that the board's extent fits. It converts
 * between three spaces: pixels, panel grid cells counted from startX/startY, and board grid cells
 * offset by boardStartGridX/Y. The constructor takes every value from the Pcb's board, so the
 * board must be set on the Pcb first.
 */
package prirevia.android.product.router.pcb;

import java.io.Serializable;

import prirevia.android.product.router.util.Dot;

public class Panel extends PcbEntity implements Serializable {

	public static final long serialVersionUID = 20101025L;
	private static final int margin = 1;
	private int padRadius;
	private int gridXSize;
	private int gridYSize;
	private int gridSize;
	private int startX;
	private int startY;
	private int boardGridXSize;
	private int boardGridYSize;
	private int boardStartGridX;
	private int boardStartGridY;

	/**
	 * The cell size is the smaller of the two per-axis fits after a 1-pixel margin. The grid is
	 * then centred and clamped to the board extent. For example, width 401, height 301 and board
	 * max (10,5) give counts 40 and 60, a gridSize of 40, a padRadius of 19, and 10×7 cells
	 * clamped to 10×5 with startY = parentY + 50. With no board points, every field stays 0.
	 */
	public Panel(int parentX, int parentY, int width, int height, Pcb pcb) {
		Dot grid = pcb.getBoardMaxGridSize();
		if (grid != null) {
			boardGridXSize = grid.x;
			boardGridYSize = grid.y;
			int _height = height - margin;
			int _width = width - margin;
			int gridXSizeCount =  _width / boardGridXSize;
			int gridYSizeCount = _height / boardGridYSize;
			gridSize = gridXSizeCount >= gridYSizeCount ? gridYSizeCount : gridXSizeCount; 
			padRadius = (int) ((gridSize / 2.0f) * 0.98f);
			gridXSize = _width / gridSize;
			gridYSize = _height / gridSize;
			startX = parentX + (width - gridXSize * gridSize) / 2;
			startY = parentY + (height - gridYSize * gridSize) / 2;
			if (gridXSize > boardGridXSize) {
				gridXSize = boardGridXSize;
				startX = parentX + (width - gridXSize * gridSize) / 2;
			}
			if (gridYSize > boardGridYSize) {
				gridYSize = boardGridYSize;
				startY = parentY + (height - gridYSize * gridSize) / 2;
			}
			// gridSize times the board size never exceeds the usable width or height, so after
			// clamping the cell counts equal the board size and these offsets come out 0.
			boardStartGridX = (gridXSize - boardGridXSize) / 2;
			boardStartGridY = (gridYSize - boardGridYSize) / 2;
		}
	}

	public int getBoardStartGridX() {
		return boardStartGridX;
	}

	public int getBoardStartGridY() {
		return boardStartGridY;
	}

	public int getGridSize() {
		return gridSize;
	}

	public int getGridXSize() {
		return gridXSize;
	}

	public int getGridYSize() {
		return gridYSize;
	}

	public int getHeight() {
		return gridYSize * gridSize;
	}

	public int getPadRadius() {
		return padRadius;
	}

	/**
	 * For example, a pad radius of 19 gives 22.
	 */
	public int getRouteWidth() {
		return (int) (getPadRadius() * 1.2f);
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getWidth() {
		return gridXSize * gridSize;
	}

	/**
	 * Rounds to the nearest cell line: with gridSize 40 and startX 0, x 61 gives 80. The int cast
	 * truncates toward zero, so offsets left of startX do not round the same way.
	 */
	public int snapToXOfGrid(int x) {
		x -= startX;
		return (int) ((x / (float) gridSize) + 0.5f) * gridSize + startX;
	}

	public int snapToYOfGrid(int y) {
		y -= startY;
		return (int) ((y / (float) gridSize) + 0.5f) * gridSize + startY;
	}

	public int toBoardGridX(int x) {
		return toBoardGridXFromGridX(toGridX(x));
	}

	public int toBoardGridXFromGridX(int x) {
		return x - boardStartGridX;
	}

	public int toBoardGridY(int y) {
		return toBoardGridYFromGridY(toGridY(y));
	}

	public int toBoardGridYFromGridY(int y) {
		return y - boardStartGridY;
	}

	public int toGridX(int x) {
		return (x - startX) / gridSize;
	}

	public int toGridXFromBoardGridX(int x) {
		return x + boardStartGridX;
	}

	public int toGridY(int y) {
		return (y - startY) / gridSize;
	}

	public int toGridYFromBoardGridY(int y) {
		return y + boardStartGridY;
	}

	/**
	 * Takes a board grid x, whereas toXFromGridX takes a panel grid x.
	 */
	public int toX(int x) {
		return startX + (x + boardStartGridX) * gridSize;
	}

	public int toXFromBoardGridX(int x) {
		return toXFromGridX(toGridXFromBoardGridX(x));
	}

	public int toXFromGridX(int x) {
		return startX + x * gridSize;
	}

	public int toY(int y) {
		return startY + (y + boardStartGridY) * gridSize;
	}

	public int toYFromBoardGridY(int y) {
		return toYFromGridY(toGridYFromBoardGridY(y));
	}

	public int toYFromGridY(int y) {
		return startY + y * gridSize;
	}

}
