/*
 * Static integer geometry helpers for points and segments. relativeCCW places a point against a
 * directed segment; isLinesIntersect combines four such results, and getIntersectedPoint and
 * isLinesIntersectWithRoutes build on it. getLineDistance gives the squared point-to-segment
 * distance that isLineAndPointIntersect compares with zero. getExtendedCornerDot writes into the
 * shared static tempDot instead of returning a value, so callers must read tempDot right after the
 * call.
 */
package prirevia.android.product.router.util;

import java.util.Vector;

public class Computer
{
  public static final float RADIAN = 0.017453292F;
  public static int DIRECTION_COUNTER_CLOCK_WISE = -1;
  public static int DIRECTION_NONE = 0;
  public static int DIRECTION_CLOCK_WISE = 1;
  /**
   * Output slot of getExtendedCornerDot, one instance for all callers; each call overwrites it.
   */
  public static Dot tempDot = new Dot();

  public static int getDistance(int x1, int y1, int x2, int y2)
  {
    int x = x1 - x2;
    int y = y1 - y2;
    // Truncates toward zero: (0,0)-(3,4) gives 5, (0,0)-(1,1) gives 1 from about 1.41.
    return (int) Math.sqrt(x * x + y * y);
  }

  /**
   * Puts tempDot one unit diagonally from center, picking each side from where d1 and d2 lie.
   * Example: d1 (5,0), center (5,5), d2 (10,5) gives (6,4).
   */
  public static void getExtendedCornerDot(Dot d1, Dot center, Dot d2)
  {
    if ((d1.x - center.x) == 0)
    {
      tempDot.x = d1.y < center.y ? center.x + 1 : center.x - 1;
      tempDot.y = d2.x > center.x ? center.y - 1 : center.y + 1;
    }
    else
    {
      // d1 not in center's column: the x side comes from d2's y and the y side from d1's x.
      tempDot.x = center.y > d2.y ? center.x - 1 : center.x + 1;
      tempDot.y = d1.x < center.x ? center.y - 1 : center.y + 1;
    }
  }

  /**
   * Returns null if the segments do not meet, both are vertical, or the integer slopes match.
   * Slopes use integer division, so rise 3 over run 2 gives 1.
   */
  public static Dot getIntersectedPoint(int x1, int y1, int x2, int y2,
      int x3, int y3, int x4, int y4)
  {
    Dot result = null;
    if (Computer.isLinesIntersect(x1, y1, x2, y2, x3, y3, x4, y4))
    {
      if ( !(x1 == x2 && x3 == x4))
      {
        if (x1 == x2)
        {
          int y = ( (y4 - y3) / (x4 - x3)) * (x1 - x3) + y3;
          result = new Dot(x1, y);
        }
        else if (x3 == x4)
        {
          int y = ( (y2 - y1) / (x2 - x1)) * (x3 - x1) + y1;
          result = new Dot(x3, y);
        }
        else
        {
          int m1 = (y2 - y1) / (x2 - x1);
          int m2 = (y4 - y3) / (x4 - x3);
          if (m1 != m2)
          {
            // Solves m1(x - x1) + y1 = m2(x - x3) + y3. Example: (0,0)-(4,4) with m1 1 and
            // (0,4)-(4,0) with m2 -1 gives x 2, y 2.
            int x = (m1 * x1 - m2 * x3 + y3 - y1) / (m1 - m2);
            int y = m1 * (x - x1) + y1;
            result = new Dot(x, y);
          }
        }
      }
    }
    return result;
  }

  /**
   * Example: segment (0,0)-(4,0) and point (2,3) take the last branch: (4*3 - 0)^2 / 16 = 9.
   */
  public static float getLineDistance(int x1, int y1, int x2, int y2, int x0, int y0)
  {
    float dx = x2 - x1;
    float dy = y2 - y1;
    float lenSq = dx * dx + dy * dy;
    float dist2 = 0;
    // Squared distance from (x0, y0) to the segment; when the projection falls
    // outside the segment, the squared distance to the nearer endpoint.
    float x01 = x0 - x1;
    float y01 = y0 - y1;
    // Projection at or before (x1, y1), so that endpoint is nearest.
    if (dx * x01 + dy * y01 <= 0)
    {
      dist2 = x01 * x01 + y01 * y01;
    }
    else
    {
      float x02 = x0 - x2;
      float y02 = y0 - y2;
      if (dx * x02 + dy * y02 >= 0)
      {
        dist2 = x02 * x02 + y02 * y02;
      }
      else
      {
        // Squared distance from (x0, y0) to the line through (x1, y1) and (x2, y2).
        dist2 = (dx * y01 - dy * x01);
        // lenSq is nonzero here: with dx and dy both 0 the first test already holds.
        dist2 = dist2 * dist2 / lenSq;
      }
    }

    return dist2;
  }

  public static boolean isLineAndPointIntersect(int x1, int y1, int x2, int y2,
      int x0, int y0)
  {
    boolean result = false;
    float distance = getLineDistance(x1, y1, x2, y2, x0, y0);
    // Exact zero with no tolerance, so only points on the segment, endpoints included, count.
    if (distance == 0)
    {
      result = true;
    }
    return result;
  }

  /**
   * Tests if the line through endpoint coordinates (x1, y1) and (x2, y2), and the line through endpoint coordinates (x3, y3) and (x4, y4) intersect.
   */
  public static boolean isLinesIntersect(int x1, int y1, int x2, int y2,
      int x3, int y3, int x4, int y4)
  {
    boolean result = false;
    int relCCW1 = relativeCCW(x1, y1, x2, y2, x3, y3);
    int relCCW2 = relativeCCW(x1, y1, x2, y2, x4, y4);
    // Both products must be at most 0, meaning each segment's endpoints straddle or touch the
    // other's line. Collinear overlapping segments give zeros and count as intersecting.
    if (relCCW1 * relCCW2 <= 0)
    {
      int relCCW3 = relativeCCW(x3, y3, x4, y4, x1, y1);
      int relCCW4 = relativeCCW(x3, y3, x4, y4, x2, y2);
      if (relCCW3 * relCCW4 <= 0)
      {
        result = true;
      }
    }

    return result;
  }

  /**
   * Treats consecutive dots as route segments and stops at the first hit. When
   * shouldIgnoreEdgeLine is true and nothing was hit, it also tests the last dot back to the
   * first. That step calls get(0), which throws on an empty vector.
   */
  public static boolean isLinesIntersectWithRoutes(Vector<Dot> dots,
      int x1, int y1, int x2, int y2, boolean shouldIgnoreEdgeLine)
  {
    boolean isIntersect = false;
    Dot before = null;
    for (Dot after : dots)
    {
      if (before != null)
      {
        if (isLinesIntersect(before.x, before.y, after.x, after.y, x1, y1, x2, y2))
        {
          isIntersect = true;
          break;
        }
      }
      before = after;
    }

    if (isIntersect == false && shouldIgnoreEdgeLine)
    {
      Dot before2 = dots.get(0);
      Dot after2 = dots.lastElement();
      if (isLinesIntersect(before2.x, before2.y, after2.x, after2.y, x1, y1, x2, y2))
      {
        isIntersect = true;
      }
    }
    return isIntersect;
  }

  /**
   * Returns the sign of the cross product. For a collinear point it returns -1 before the start, 0
   * on the segment and 1 past the end. Example: segment (0,0)-(4,0) gives 0 for (2,0) and 1 for
   * (6,0).
   */
  public static int relativeCCW(int x1, int y1, int x2, int y2, int x, int y)
  {
    x2 -= x1;
    y2 -= y1;
    x -= x1;
    y -= y1;
    int i = x * y2 - y * x2;
    if (i == 0)
    {
      i = x * x2 + y * y2;
      if (i > 0)
      {
        x -= x2;
        y -= y2;
        i = x * x2 + y * y2;
        if (i < 0)
        {
          i = 0;
        }
      }
    }
    return (i < 0) ? (-1) : ( (i > 0) ? (1) : (0));
  }
}
