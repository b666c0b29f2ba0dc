/*
 * Draws one seven-segment digit and an optional colon onto a caller's Canvas at a fixed position.
 * initFND must run first to set position, sizes and colors; displayNumber then sets the segment
 * flags. drawNumber and drawColon paint every part each call, lit ones in onColor and the rest in
 * offColor. Each segment is a Path built at the origin and then offset into place, with
 * SpaceFromEdge widening the gaps. The Paint passed in is recolored by each draw call.
 */
package prirevia.android.product.router.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * This class is similar to a view, but it is not.
 * Just draw some 7-segment-style numbers using canvas. 
 */
public class DisplayFND
{
  /**
   * Colon state, kept apart from the digit segments and not touched by displayNumber.
   */
  private boolean segmentColon = false;
  /**
   * By their offsets: A top, B upper right, C lower right, D bottom, E lower left, F upper left, G
   * middle.
   */
  private boolean segmentA = false;
  private boolean segmentB = false;
  private boolean segmentC = false;
  private boolean segmentD = false;
  private boolean segmentE = false;
  private boolean segmentF = false;
  private boolean segmentG = false;

  /**
   * Pixel sizes set by initFND; vertical length is twice the horizontal, and each vertical segment
   * uses half of it.
   */
  private int HorizontalSegmentLength;
  private int VerticalSegmentLength;
  private int SegmentWidth;
  private int SpaceFromEdge;

  private int offColor;
  private int onColor;

  private int posX = 0;
  private int posY = 0;

  /**
   * Turns off only the seven digit segments; the colon keeps its state.
   */
  private void displayNumberClear()
  {
    segmentA = false;
    segmentB = false;
    segmentC = false;
    segmentD = false;
    segmentE = false;
    segmentF = false;
    segmentG = false;
  }

  /**
   * Top bar: a trapezoid whose lower edge is inset by SegmentWidth at each end.
   */
  private void drawSegmentA(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentA ? onColor : offColor);
    Rect area = new Rect(0, 0, HorizontalSegmentLength, SegmentWidth);
    Path path = new Path();
    path.moveTo(0, 0);
    path.lineTo(area.width(), 0);
    path.lineTo(area.width() - SegmentWidth, area.height());
    path.lineTo(SegmentWidth, area.height());
    path.close();
    path.offset(posX + SpaceFromEdge, posY);
    canvas.drawPath(path, paint);
  }

  private void drawSegmentB(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentB ? onColor : offColor);
    Rect area = new Rect(0, 0, SegmentWidth, VerticalSegmentLength / 2);
    Path path = new Path();
    path.moveTo(area.width(), 0);
    path.lineTo(area.width(), area.height() - SegmentWidth);
    path.lineTo(area.width() - SegmentWidth / 2, area.height() - SegmentWidth / 2);
    path.lineTo(0, area.height() - SegmentWidth);
    path.lineTo(0, SegmentWidth);
    path.close();
    // Placed past the top bar's right end. Length 11, width 3, space 2 gives x = posX + 11 - 3 + 4
    // = posX + 12.
    path.offset(posX + HorizontalSegmentLength - SegmentWidth + SpaceFromEdge * 2, posY + SpaceFromEdge);
    canvas.drawPath(path, paint);
  }

  private void drawSegmentC(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentC ? onColor : offColor);
    Rect area = new Rect(0, 0, SegmentWidth, VerticalSegmentLength / 2);
    Path path = new Path();
    path.moveTo(area.width(), area.height());
    path.lineTo(0, area.height() - SegmentWidth);
    path.lineTo(0, SegmentWidth);
    path.lineTo(SegmentWidth / 2, SegmentWidth / 2);
    path.lineTo(area.width(), SegmentWidth);
    path.close();
    // Pushed below G by three spaces: with vertical length 22, y = posY + 11 - 3 + 6 = posY + 14.
    path.offset(posX + HorizontalSegmentLength - SegmentWidth + SpaceFromEdge * 2,
        posY + VerticalSegmentLength / 2 - SegmentWidth + SpaceFromEdge * 3);
    canvas.drawPath(path, paint);
  }

  private void drawSegmentD(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentD ? onColor : offColor);
    Rect area = new Rect(0, 0, HorizontalSegmentLength, SegmentWidth);
    Path path = new Path();
    path.moveTo(0, area.height());
    path.lineTo(area.width(), area.height());
    path.lineTo(area.width() - SegmentWidth, area.height() - SegmentWidth);
    path.lineTo(SegmentWidth, 0);
    path.close();
    // Bottom bar, y = posY + 22 - 6 + 8 = posY + 24 for vertical length 22, width 3, space 2.
    path.offset(posX + SpaceFromEdge, posY + VerticalSegmentLength - SegmentWidth * 2 + SpaceFromEdge * 4);
    canvas.drawPath(path, paint);
  }

  private void drawSegmentE(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentE ? onColor : offColor);
    Rect area = new Rect(0, 0, SegmentWidth, VerticalSegmentLength / 2);
    Path path = new Path();
    path.moveTo(0, area.height());
    path.lineTo(area.width(), area.height() - SegmentWidth);
    path.lineTo(area.width(), SegmentWidth);
    path.lineTo(SegmentWidth / 2, SegmentWidth / 2);
    path.lineTo(0, SegmentWidth);
    path.close();
    // Mirror of C on the left edge, with no SpaceFromEdge shift in x.
    path.offset(posX, posY + VerticalSegmentLength / 2 - SegmentWidth + SpaceFromEdge * 3);
    canvas.drawPath(path, paint);
  }

  private void drawSegmentF(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentF ? onColor : offColor);
    Rect area = new Rect(0, 0, SegmentWidth, VerticalSegmentLength / 2);
    Path path = new Path();
    path.moveTo(0, 0);
    path.lineTo(0, area.height() - SegmentWidth);
    path.lineTo(SegmentWidth / 2, area.height() - SegmentWidth / 2);
    path.lineTo(area.width(), area.height() - SegmentWidth);
    path.lineTo(area.width(), SegmentWidth);
    path.close();
    path.offset(posX, posY + SpaceFromEdge);
    canvas.drawPath(path, paint);
  }

  /**
   * Middle bar: a hexagon with pointed ends, fitting between the upper and lower vertical
   * segments.
   */
  private void drawSegmentG(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentG ? onColor : offColor);
    Rect area = new Rect(0, 0, HorizontalSegmentLength, SegmentWidth);
    Path path = new Path();
    path.moveTo(SegmentWidth, 0);
    path.lineTo(area.width() - SegmentWidth, 0);
    path.lineTo(area.width() - SegmentWidth / 2, area.height() - SegmentWidth / 2);
    path.lineTo(area.width() - SegmentWidth, area.height());
    path.lineTo(SegmentWidth, area.height());
    path.lineTo(SegmentWidth / 2, SegmentWidth / 2);
    path.close();
    // With vertical length 22, width 3, space 2, y = posY + 11 - 3 + 4 = posY + 12.
    path.offset(posX + SpaceFromEdge, posY + VerticalSegmentLength / 2 - SegmentWidth + SpaceFromEdge * 2);
    canvas.drawPath(path, paint);
  }

  /**
   * Only stores the flag; drawColon paints it.
   */
  public void displayColon(boolean newState)
  {
    segmentColon = newState;
  }
  
  public boolean isDisplayColon()
  {
    return segmentColon;
  }

  /**
   * Display 0 to 9 number
   * @param number 0 to 9
   */
  public void displayNumber(int number)
  {
    // Clearing first means a number outside 0 to 9 matches no case and leaves the digit blank.
    displayNumberClear();
    switch (number)
    {
    case 0:
      segmentA = true;
      segmentB = true;
      segmentC = true;
      segmentD = true;
      segmentE = true;
      segmentF = true;
      break;
    case 1:
      segmentB = true;
      segmentC = true;
      break;
    case 2:
      segmentA = true;
      segmentB = true;
      segmentD = true;
      segmentE = true;
      segmentG = true;
      break;
    case 3:
      segmentA = true;
      segmentB = true;
      segmentC = true;
      segmentD = true;
      segmentG = true;
      break;
    case 4:
      segmentB = true;
      segmentC = true;
      segmentF = true;
      segmentG = true;
      break;
    case 5:
      segmentA = true;
      segmentC = true;
      segmentD = true;
      segmentF = true;
      segmentG = true;
      break;
    case 6:
      segmentA = true;
      segmentC = true;
      segmentD = true;
      segmentE = true;
      segmentF = true;
      segmentG = true;
      break;
    case 7:
      segmentA = true;
      segmentB = true;
      segmentC = true;
      segmentF = true;
      break;
    case 8:
      segmentA = true;
      segmentB = true;
      segmentC = true;
      segmentD = true;
      segmentE = true;
      segmentF = true;
      segmentG = true;
      break;
    case 9:
      segmentA = true;
      segmentB = true;
      segmentC = true;
      segmentD = true;
      segmentF = true;
      segmentG = true;
      break;
    }
  }

  /**
   * Two squares of side SegmentWidth at one sixth and five sixths of the vertical length. With
   * length 22 and width 3, the first starts at y 3 and the second at 22*5/6 - 3 = 15.
   */
  public void drawColon(Canvas canvas, Paint paint)
  {
    paint.setColor(segmentColon ? onColor : offColor);
    Rect area = new Rect(0, 0, SegmentWidth, VerticalSegmentLength);
    Path path = new Path();
    int height = area.height() / 6;
    path.moveTo(0, height);
    path.lineTo(area.width(), height);
    path.lineTo(area.width(), SegmentWidth + height);
    path.lineTo(0, SegmentWidth + height);
    path.close();
    height = area.height() * 5 / 6 - SegmentWidth;
    path.moveTo(0, height);
    path.lineTo(area.width(), height);
    path.lineTo(area.width(), SegmentWidth + height);
    path.lineTo(0, SegmentWidth + height);
    path.close();
    path.offset(posX, posY);
    canvas.drawPath(path, paint);
  }

  /**
   * Paints all seven segments each call, so unlit ones still show in offColor.
   */
  public void drawNumber(Canvas canvas, Paint paint)
  {
    drawSegmentA(canvas, paint);
    drawSegmentB(canvas, paint);
    drawSegmentC(canvas, paint);
    drawSegmentD(canvas, paint);
    drawSegmentE(canvas, paint);
    drawSegmentF(canvas, paint);
    drawSegmentG(canvas, paint);
  }

  /**
   * Application must call this method.
   *
   * @param newPosX The distance x from left of screen.
   * @param newPosY The distance y from top of screen.
   * @param newLength The length of the horizontal segments; vertical ones are twice as long.
   * @param newOnColor The color when segment is on.
   * @param thickRatio ( length / width ) The ratio of length to thickness of segments.
   * @param space The space between each segment.
   */
  public void initFND(int newPosX, int newPosY, int newLength, int newOnColor, float thickRatio, int space)
  {
    posX = newPosX;
    posY = newPosY;
    HorizontalSegmentLength = newLength;
    VerticalSegmentLength = HorizontalSegmentLength * 2;
    // Truncates: length 11 with thickRatio 3.5 gives width 3, and SegmentWidth / 2 then gives 1.
    SegmentWidth = (int) (HorizontalSegmentLength / thickRatio);
    SpaceFromEdge = space;
    onColor = newOnColor;
    // The off color is fixed; no parameter sets it.
    offColor = Color.DKGRAY;
    // Blanks the digit and colon, so calling initFND again also clears the display.
    displayNumberClear();
    displayColon(false);
  }
}
