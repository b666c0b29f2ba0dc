/*
 * Turns rows of [x, y] into a Vector of Dot; each row needs two entries, and extra entries are
 * ignored.
 */
package prirevia.android.product.router.util;

import java.util.Vector;

public class DataUtil
{
  public static Vector<Dot> generateDotVectorFromArrays(int[][] dotArrays)
  {
    Vector<Dot> dots = new Vector<Dot>();
    for (int i = 0; i < dotArrays.length; i++)
    {
      int[] dotArray = dotArrays[i];
      dots.add(new Dot(dotArray[0], dotArray[1]));
    }
    return dots;
  }
}
