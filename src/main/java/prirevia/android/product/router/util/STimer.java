/*
 * Measures elapsed wall-clock seconds since construction or the last init and logs them at debug
 * level under a tag.
 */
package prirevia.android.product.router.util;

import android.util.Log;

public class STimer
{
  public float getDifferentTime()
  {
    return (System.currentTimeMillis() - time) / 1000f;
  }

  public void init()
  {
    time = System.currentTimeMillis();
  }

  public void print(String key)
  {
    Log.d(key, getDifferentTime() + "");
  }

  public void print()
  {
    print("Time");
  }

  private long time;

  public STimer()
  {
    init();
  }
}
