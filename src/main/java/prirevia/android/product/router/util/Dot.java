/*
 * Mutable integer point used by the geometry helpers; equality compares x and y.
 */
package prirevia.android.product.router.util;

import java.io.Serializable;

public class Dot implements Serializable
{
  public int x;
  public int y;

  public Dot()
  {
  }

  public Dot(int newX, int newY)
  {
    x = newX;
    y = newY;
  }

  @Override
  public boolean equals(Object o)
  {
    boolean result = false;
    // Null or any non-Dot yields false, since instanceof is false for null.
    if (o instanceof Dot)
    {
      Dot compared = (Dot) o;
      if (compared.x == x && compared.y == y)
      {
        result = true;
      }
    }
    return result;
  }

  @Override
  public String toString()
  {
    return x + ", " + y;
  }

  public static final long serialVersionUID = 20101025L;
}
