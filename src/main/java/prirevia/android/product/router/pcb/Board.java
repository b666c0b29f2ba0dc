/*
 * Keeps a board outline as a closed polygon of grid points, plus optional hole polygons, and tests
 * whether a screen position lies inside the outline but outside every hole. Points enter through
 * add or set, which then record the largest x and y as width and height. The hit test maps each
 * polygon's grid points to pixels through a Panel, picks the edge nearest the position and reads
 * the side of that edge.
 */
package prirevia.android.product.router.pcb;

import java.io.Serializable;
import java.util.Vector;

import prirevia.android.product.router.util.Computer;
import prirevia.android.product.router.util.Dot;

public class Board extends PcbEntity implements Serializable {

	public static final long serialVersionUID = 20101025L;
	private Vector<Dot> points;
	private Vector<Vector<Dot>> holes;
	private int width;
	private int height;

	public Board() {
	}
	
	/**
	 * Edges run between consecutive points and wrap from the last point back to the first. Each
	 * edge is measured against (x, y) in pixels, and only a strictly nearer edge replaces the
	 * current one, so on a tie the earlier edge is kept. A relativeCCW result of 0 or -1 for that
	 * edge counts as inside.
	 */
	public static boolean isIncludeArea(Panel panel, Vector<Dot> points, int x, int y) {
		Dot min1 = null, min2 = null;
		int pointCount = points.size();
		for (int i = 0; i < pointCount; i++) {
			Dot p1 = points.get(i);
			Dot p2 = null;
			if (i == pointCount - 1)
				p2 = points.get(0);
			else
				p2 = points.get(i + 1);
			if (min1 == null && min2 == null) {
				min1 = p1;
				min2 = p2;
				continue;
			}
			if (Computer.getLineDistance(
					panel.toXFromGridX(p1.x), 
					panel.toYFromGridY(p1.y), 
					panel.toXFromGridX(p2.x), 
					panel.toYFromGridY(p2.y), 
					x, 
					y
					) < Computer.getLineDistance(
							panel.toXFromGridX(min1.x), 
							panel.toYFromGridY(min1.y), 
							panel.toXFromGridX(min2.x), 
							panel.toYFromGridY(min2.y), 
							x, 
							y
							)) {
				min1 = p1;
				min2 = p2;
			}
		}
		int ccw = Computer.relativeCCW(
				panel.toXFromGridX(min1.x), 
				panel.toYFromGridY(min1.y), 
				panel.toXFromGridX(min2.x), 
				panel.toYFromGridY(min2.y), 
				x, 
				y
			);
		if (ccw == 0 || ccw == -1)
			return true;
		return false;
	}
	
	/**
	 * Both maxima start at 0, so an empty outline or one with only negative coordinates gives a
	 * width and height of 0.
	 */
	private void setSize() {
		int widthGrid = 0;
		int heightGrid = 0;
		if (!isEmpty()) {
			for (Dot point : points) {
				if (point.x > widthGrid)
					widthGrid = point.x;
				if (point.y > heightGrid)
					heightGrid = point.y;
			}
		}
		this.width = widthGrid;
		this.height = heightGrid;
	}
	
	/**
	 * Width and height are not refreshed here; the array-based add and set call setSize once after
	 * all points are added.
	 */
	public void add(int x, int y) {
		if (points == null)
			points = new Vector<Dot>();
		points.add(new Dot(x, y));
	}
	
	/**
	 * Arrays of unequal length add nothing, but setSize still runs.
	 */
	public void add(int[] xs, int[] ys) {
		if (xs != null && ys != null && xs.length == ys.length) {
			for (int i = 0; i < xs.length; i++)
				add(xs[i], ys[i]);
		}
		setSize();
	}
	
	/**
	 * Rows alternate between an x array and a y array, one pair per hole, so four rows give two
	 * holes and an odd trailing row is ignored.
	 */
	public void addHoles(int[][] holeRows) {
		if (holeRows == null)
			return;
		if (holes == null)
			holes = new Vector<Vector<Dot>>();
		int length = holeRows.length / 2;
		for (int i = 0; i < length; i++){
			int[] xs = holeRows[i * 2]; 
			int[] ys = holeRows[i * 2 + 1];
			Vector<Dot> hole = new Vector<Dot>();	
			holes.add(hole);
			for (int j = 0; j < xs.length; j++)
				hole.add(new Dot(xs[j], ys[j]));
		}
	}

	public int getHeight() {
		return height;
	}

	public Vector<Vector<Dot>> getHoles() {
		return holes;
	}

	public Dot getMaxGridSize() {
		if (isEmpty())
			return null;
		// Starting at -Integer.MAX_VALUE keeps negative maxima, unlike setSize: points (-3,-1) and
		// (-2,-5) give (-2,-1).
		int widthGrid = -Integer.MAX_VALUE;
		int heightGrid = -Integer.MAX_VALUE;
		for (Dot point : points) {
			if (point.x > widthGrid)
				widthGrid = point.x;
			if (point.y > heightGrid)
				heightGrid = point.y;
		}
		return new Dot(widthGrid, heightGrid);
	}

	public Vector<Dot> getPoints() {
		return points;
	}

	public int getWidth() {
		return width;
	}

	public boolean isEmpty() {
		return this.points == null || this.points.isEmpty();
	}

	public boolean isEmptyHole() {
		return this.holes == null || this.holes.isEmpty();
	}

	/**
	 * A position inside the outline that also falls inside any hole counts as outside.
	 */
	public boolean isIncludeArea(Panel panel, int x, int y) {
		if (isIncludeArea(panel, this.points, x, y)) {
			if (isEmptyHole())
				return true;
			for (Vector<Dot> hole : this.holes)
				if (isIncludeArea(panel, hole, x, y))
					return false;
			return true;
		}
		return false;
	}
	
	public void set(int[][] points) {
		for (int i = 0; i < points.length; i++)
			this.add(points[i][0], points[i][1]);
		setSize();
	}

}
