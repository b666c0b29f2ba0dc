package prirevia.android.product.router.util;

import android.graphics.Color;

public class ColorUtil
{
  /**
   * Raises each of red, green and blue by amount, at most 255, and gives the result the alpha.
   * For example, (100, 200, 50) whitened by 120 becomes (220, 255, 170).
   */
  public static int generateWhitenColor(int color, int amount, int alpha)
  {
    int red = Math.min(255, Color.red(color) + amount);
    int green = Math.min(255, Color.green(color) + amount);
    int blue = Math.min(255, Color.blue(color) + amount);
    return Color.argb(alpha, red, green, blue);
  }
}
