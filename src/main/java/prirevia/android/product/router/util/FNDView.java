/*
 * TextView that paints a row of seven-segment digits, one DisplayFND each. setNumber splits 0 to
 * 999 into hundreds, tens and ones for the first three digits; showNumber also calls invalidate so
 * onDraw repaints. Positions and sizes pass through the static scale factors in init, so a factor
 * change affects only views built after it.
 */
package prirevia.android.product.router.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * LED-Style number display view
 */
public class FNDView extends TextView
{
  /**
   * Scale applied to the digit positions.<br>
   * 1.0 means no change.<br>
   * Less than 1.0 means scale down.<br>
   * More than 1.0 means scale up.
   */
  public static float locationScaleFactor = 1.0f;
  /**
   * Same as locationScaleFactor, applied to the digit sizes
   */
  public static float sizeScaleFactor = 1.0f;
  private Canvas canvas;
  private DisplayFND[] fnd = new DisplayFND[3];
  private Paint mPaint;

  private int applyLocationScale(int base)
  {
    // Adds 0.5 before truncating: 7 * 1.5 + 0.5 = 11 gives 11, while 8 * 1.3 + 0.5 = 10.9 gives
    // 10.
    return (int) (base * locationScaleFactor + 0.5f);
  }

  private int applySizeScale(int base)
  {
    return (int) (base * sizeScaleFactor + 0.5f);
  }

  private void init()
  {
    // Defaults for the XML and plain constructors, which keep the three-slot array.
    init(6, 8, 20, 11);
  }

  private void init(int px, int py, int length, int gap)
  {
    int Px = applyLocationScale(px);
    int Py = applyLocationScale(py);
    int Length = applySizeScale(length);
    // The gap argument becomes each digit's segment length; length is the step between digits.
    int SegmentLength = applySizeScale(gap);
    int Space = applySizeScale(2);

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < fnd.length; ++i)
    {
      fnd[i] = new DisplayFND();
      fnd[i].initFND(Px + i * Length, Py, SegmentLength, Color.rgb(110, 240, 60), 3.5f, Space);
    }
  }

  public FNDView(Context context, int px, int py, int length, int gap, int count)
  {
    super(context);
    // Replaces the default array before init fills it, so count sets how many digits exist.
    fnd = new DisplayFND[count];
    init(px, py, length, gap);
  }

  public FNDView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public FNDView(Context context)
  {
    super(context);
    init();
  }

  public void drawManually(Canvas canvas)
  {
    this.canvas = canvas;
    for (int i = 0; i < fnd.length; ++i)
    {
      fnd[i].drawNumber(canvas, mPaint);
    }
  }

  /**
   * Reuses the canvas stored by the last onDraw or drawManually, so one of them must run first.
   */
  public void draw()
  {
    for (int i = 0; i < fnd.length; ++i)
    {
      fnd[i].drawNumber(canvas, mPaint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.canvas = canvas;
    for (int i = 0; i < fnd.length; ++i)
    {
      fnd[i].drawNumber(canvas, mPaint);
    }
  }

  public boolean setNumber(int number)
  {
    boolean result = true;
    // Out of range returns false and leaves digits as they were. For example, 305 gives 3, 0 and
    // 5; the ones digit is set only when there are three or more digits.
    if (number >= 0 && number <= 999)
    {
      int hundreds = number / 100;
      int tens = (number - hundreds * 100) / 10;
      int ones = number - hundreds * 100 - tens * 10;
      fnd[0].displayNumber(hundreds);
      fnd[1].displayNumber(tens);
      if (fnd.length >= 3)
      {
        fnd[2].displayNumber(ones);
      }
    }
    else
    {
      result = false;
    }
    return result;
  }

  public void showNumber(int number)
  {
    if (setNumber(number))
    {
      invalidate();
    }
  }
}
