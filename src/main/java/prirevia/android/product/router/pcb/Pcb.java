/*
 * Holds pads in numbered pairs, a board, and a map from pad number to the route drawn for it as
 * board grid points. Pads are found by board grid position or by a pixel position passed through a
 * Panel built from this Pcb. Routes are stored, compared and measured in Manhattan length, and
 * their total is scored against a pivot length.
 */
package prirevia.android.product.router.pcb;

import java.io.Serializable;
import java.util.Vector;

import prirevia.android.product.router.util.Computer;
import prirevia.android.product.router.util.Dot;
import prirevia.android.product.router.util.XHashMap;

public class Pcb extends PcbEntity implements Serializable {

	public static final long serialVersionUID = 20101025L;
	private Vector<Pad[]> pads;
	private Board board;
	private XHashMap<Integer, Vector<Dot>> routeByPadNumber;

	public Pcb() {
	}
	
	/**
	 * Sums the Manhattan length of each consecutive segment: (0,0),(3,0),(3,2) gives 5. A null
	 * route or one with fewer than two points gives 0.
	 */
	public static int getRouteLength(Vector<Dot> route) {
		int totalLength = 0;
		if (route == null || route.size() < 2)
			return totalLength;
		Dot prev = null;
		for (Dot dot : route) {
			if (prev != null)
				totalLength += Math.abs(prev.x - dot.x) + Math.abs(prev.y - dot.y);
			prev = dot;
		}
		return totalLength;
	}
	
	/**
	 * Walks the segments, measured by Computer.getDistance, until it reaches the one containing
	 * length. It then moves the remaining distance along each axis whose coordinates differ. If
	 * the first segment of (0,0),(3,0),(3,2) measures 3, a length of 4 gives (3,1). A negative
	 * length, a length past the end, or a route with fewer than two points gives null.
	 */
	public static Dot getRoutedBoardGridXYFromStart(Panel panel, Vector<Dot> route, int length) {
		int routeSize = route != null ? route.size() : 0;
		if (route != null && routeSize >= 2 && length >= 0) {
			if (length == 0) {
				Dot dotFrom = route.get(0);
				return new Dot(dotFrom.x, dotFrom.y);
			}
			int currentLengthFromStart = 0;
			for (int i = 1; i < routeSize; i++) {
				Dot dotFrom = route.get(i - 1);
				Dot dotTo = route.get(i);
				int vectorLength = Computer.getDistance(dotFrom.x, dotFrom.y, dotTo.x, dotTo.y);
				if (length <= currentLengthFromStart + vectorLength) {
					int xdiff = length - currentLengthFromStart;
					int ydiff = length - currentLengthFromStart;	
					int x = dotFrom.x == dotTo.x ? dotFrom.x : dotFrom.x < dotTo.x ? dotFrom.x + xdiff : dotFrom.x - xdiff;
					int y = dotFrom.y == dotTo.y ? dotFrom.y : dotFrom.y < dotTo.y ? dotFrom.y + ydiff : dotFrom.y - ydiff;
					return new Dot(x, y);
				} else{
					currentLengthFromStart += vectorLength;
				}
			}
		}
		return null;
	}
	
	/**
	 * The callee builds a new Dot, so converting it in place with panel.toX leaves the route
	 * unchanged.
	 */
	public static Dot getRoutedXYFromStart(Panel panel, Vector<Dot> route, int length) {
		Dot dot = getRoutedBoardGridXYFromStart(panel, route, length);
		if (dot != null) {
			dot.x = panel.toX(dot.x);
			dot.y = panel.toY(dot.y);
		}
		return dot;
	}

	/**
	 * Each row is {x1, y1, x2, y2} and gives two pads that share the number row index plus 1.
	 * Numbering starts from 1 again on each call.
	 */
	public void addPads(int[][] padXYs) {
		if (padXYs == null)
			return;
		if (this.pads == null)
			this.pads = new Vector<Pad[]>();
		for (int i = 0; i < padXYs.length; i++) {
			int[] coordinate = padXYs[i];
			Pad[] pad = {
					new Pad(i + 1, coordinate[0], coordinate[1]), 
					new Pad(i + 1, coordinate[2], coordinate[3])
			};
			this.pads.add(pad);
		}
	}

	/**
	 * Compares by reference, so the argument must be a Pad taken from this list.
	 */
	public Pad getAliasPad(Pad pad) {
		if (!isEmptyPad()) {
			for (Pad[] ps : this.pads) {
				if (ps[0] == pad)
					return ps[1];
				if (ps[1] == pad)
					return ps[0];
			}
		}
		return null;
	}

	public Board getBoard() {
		return this.board;
	}

	public Dot getBoardMaxGridSize() {
		return this.board.getMaxGridSize();
	}

	/**
	 * Coordinates are in board grid space, and the first matching pad is returned.
	 */
	public Pad getConnectedPad(int x, int y) {
		if (!isEmptyPad()) {
			for (Pad[] ps : this.pads)
				for (int i = 0; i <= 1; i++)
					if (ps[i].getX() == x && ps[i].getY() == y)
						return ps[i];
		}
		return null;
	}

	public int getConnectedPadNumber(int x, int y) {
		Pad pad = getConnectedPad(x, y);
		return pad == null ? 0 : pad.getNumber();
	}

	public int getMaxPadNumber() {
		return this.pads == null || this.pads.isEmpty() ? 0 : this.pads.size();
	}

	public int getMaxRouteLength() {
		int maxLength = 0;
		if (!isEmptyRoute())
			for (Vector<Dot> route : routeByPadNumber.values()) {
				int routeLength = getRouteLength(route);
				if (maxLength < routeLength)
					maxLength = routeLength;
			}
		return maxLength;
	}

	public Vector<Pad[]> getPads() {
		return this.pads;
	}

	public XHashMap<Integer, Vector<Dot>> getRouteByPadNumber() {
		return this.routeByPadNumber;
	}

	public int getRouteStarScore(int maxPivotLength) {
		return getRouteStarScore(maxPivotLength, getTotalRouteLength());
	}

	/**
	 * The score depends on the slack, maxPivotLength minus currentLength: 10 or more gives slack /
	 * 2, 8–9 gives 4, 6–7 gives 3, 2–5 gives 2, and below 2 (including negative) gives 1. For
	 * example, pivot 30 with length 18 gives 6.
	 */
	public int getRouteStarScore(int maxPivotLength, int currentLength) {
		int score;
		int sub = maxPivotLength - currentLength;
		if (sub >= 10)
			score = sub / 2;
		else if (sub >= 8)
			score = 4;
		else if (sub >= 6)
			score = 3;
		else if (sub < 2)
			score = 1;
		else
			score = 2;
		return score;
	}

	/**
	 * The candidate's length is added on top of every stored route, not swapped for a stored route
	 * with the same pad number.
	 */
	public int getRouteStarScore(int maxPivotLength, Vector<Dot> route) {
		return getRouteStarScore(maxPivotLength, getTotalRouteLength() + getRouteLength(route));
	}

	public Dot getRoutedBoardGridXYFromStartByPadNumber(Panel panel, int padNumber, int length) {
		if (!isEmptyRoute()) {
			Vector<Dot> route = routeByPadNumber.get(padNumber);
			return getRoutedBoardGridXYFromStart(panel, route, length);
		}
		return null;
	}

	public int getRoutedMaxPadNumber() {
		return this.routeByPadNumber == null || this.routeByPadNumber.isEmpty() ? 0 : this.routeByPadNumber.size();
	}

	public Dot getRoutedXYFromStartByPadNumber(Panel panel, int padNumber, int length) {
		Dot dot = getRoutedBoardGridXYFromStartByPadNumber(panel, padNumber, length);
		if (dot != null) {
			dot.x = panel.toX(dot.x);
			dot.y = panel.toY(dot.y);
		}
		return dot;
	}

	/**
	 * The pixel is converted to a panel cell and then to a board cell. Only pads of unrouted pairs
	 * exactly one cell away orthogonally count, so the tapped cell itself and diagonal cells are
	 * skipped. A second match returns null, so only a single unambiguous neighbour comes back.
	 */
	public Pad getSelectedNonRoutedNearbyPad(Panel panel, int x, int y) {
		if (!isEmptyPad()) {
			int gridX = panel.toGridX(x);
			int gridY = panel.toGridY(y);
			int boardGridX = panel.toBoardGridXFromGridX(gridX);
			int boardGridY = panel.toBoardGridYFromGridY(gridY);
			Pad selectedNonRoutedNearbyPad = null;
			for (Pad[] ps : this.pads)
				if (!isConnectedPadNumber(ps[0].getNumber()))
					for (int i = 0; i <= 1; i++) {
						int deltaX = Math.abs(ps[i].getX() - boardGridX);
						int deltaY = Math.abs(ps[i].getY() - boardGridY);
						if (deltaX + deltaY == 1) {
							if (selectedNonRoutedNearbyPad != null)
								return null;
							selectedNonRoutedNearbyPad = ps[i];
						}
					}
			return selectedNonRoutedNearbyPad;
		}
		return null;
	}

	public Pad getSelectedPad(Panel panel, int x, int y) {
		int gridX = panel.toGridX(x);
		int gridY = panel.toGridY(y);
		return getConnectedPad(panel.toBoardGridXFromGridX(gridX), panel.toBoardGridYFromGridY(gridY));
	}

	public int getTotalRouteLength() {
		int totalRouteLength = 0;
		if (!isEmptyRoute())
			for (Vector<Dot> route : routeByPadNumber.values())
				totalRouteLength += getRouteLength(route);
		return totalRouteLength;
	}

	public boolean hasRoute() {
		return !isEmptyPad() && !isEmptyRoute();
	}

	/**
	 * A null map counts as having no routes in every check here.
	 */
	public void initRoute() {
		this.routeByPadNumber = null;
	}

	public boolean isAllRouted() {
		// Only the counts of pairs and routes are compared.
		return !isEmptyPad() && !isEmptyRoute() && this.pads.size() == routeByPadNumber.size();
	}

	public boolean isConnectedPadNumber(int padNumber) {
		// Copies the key set into a new Vector on each call, and padNumber is boxed for contains.
		return !isEmptyRoute() ? new Vector<Integer>(routeByPadNumber.keySet()).contains(padNumber) : false;
	}

	public boolean isEmptyPad() {
		return this.pads == null || this.pads.isEmpty();
	}

	public boolean isEmptyRoute() {
		return this.routeByPadNumber == null || this.routeByPadNumber.isEmpty();
	}

	/**
	 * Also true when that pad has no entry or its route is empty.
	 */
	public boolean isEmptyRoute(int padNumber) {
		return this.routeByPadNumber == null || this.routeByPadNumber.isEmpty() || this.routeByPadNumber.get(padNumber) == null || this.routeByPadNumber.get(padNumber).isEmpty();
	}

	/**
	 * Matches when both routes hold equal points either in the same order or fully reversed; the
	 * direction is chosen by whether the first points are equal. For example, stored
	 * (1,1),(1,2),(1,3) matches (1,3),(1,2),(1,1).
	 */
	public boolean isSameRoute(int padNumber, Vector<Dot> route) {
		if (isEmptyRoute() || route == null || route.isEmpty())
			return false;
		Vector<Dot> existingRoute = routeByPadNumber.get(padNumber);
		if (existingRoute == null)
			return false;
		int length = route.size();
		if (existingRoute.size() != length)
			return false;
		boolean isFirstOrder = route.get(0).equals(existingRoute.get(0));
		if (length == 1 && isFirstOrder)
			return true;
		for (int i = 0; i < length; i++)
			if (!route.get(i).equals(isFirstOrder ? existingRoute.get(i) : existingRoute.get(length - i - 1)))
				return false;
		return true;
	}

	public void removeLastRoute() {
		if (!isEmptyRoute())
			this.routeByPadNumber.removeLast();
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	/**
	 * A null route is ignored, and the map is created on first use.
	 */
	public void setRouteByPadNumber(int padNumber, Vector<Dot> route) {
		if (route == null)
			return;
		if (this.routeByPadNumber == null)
			this.routeByPadNumber = new XHashMap<Integer, Vector<Dot>>();
		this.routeByPadNumber.put(padNumber, route);
	}

	/**
	 * Replaces the whole map, null included, which isEmptyRoute treats as no routes.
	 */
	public void setRouteByPadNumber(XHashMap<Integer, Vector<Dot>> routeByPadNumber) {
		this.routeByPadNumber = routeByPadNumber;
	}

}
