package prirevia.android.product.router.util;

import java.util.Random;

public class Particle
{
  /**
   * Moved x for each cycle
   */
  private float movedX;
  /**
   * Moved y for each cycle
   */
  private float movedY;
  /**
   * Life of particle
   */
  private int life = LIFE;
  /**
   * x position
   */
  private float x;
  /**
   * y position
   */
  private float y;
  /**
   * Added to movedX each cycle
   */
  private float gravityX;
  /**
   * Added to movedY each cycle
   */
  private float gravityY;

  /**
   * Velocity stays zero until init picks one.
   */
  public Particle(float x0, float y0, float gravityX, float gravityY)
  {
    x = x0;
    y = y0;
    this.gravityX = gravityX;
    this.gravityY = gravityY;
  }

  public int getLife()
  {
    return life;
  }

  /**
   * @return The moved distance which is a decimal (can be negative)
   */
  public float getMovedX()
  {
    return movedX;
  }

  /**
   * @return The moved distance which is a decimal (can be negative)
   */
  public float getMovedY()
  {
    return movedY;
  }

  public float getX()
  {
    return x;
  }

  public float getY()
  {
    return y;
  }

  /**
   * Picks a random direction and speed
   */
  public void init(Random random, int mPower)
  {
    // Avoid 0 at both velocity
    while (movedX == 0 && movedY == 0)
    {
      // Power runs from 0.5 to mPower / 2 in steps of 0.5, and mPower must be positive. The loop
      // runs only while both velocities are zero, so a second init changes nothing.
      float power = random.nextInt(mPower) + 1;
      power /= 2;
      double direction = Math.toRadians(random.nextInt(360));
      // Direction 0 gives movedX 0 and movedY equal to power.
      movedX = (float) (Math.sin(direction) * power);
      movedY = (float) (Math.cos(direction) * power);
    }
  }

  public void move()
  {
    // Position advances by the velocity from before gravity is added. Life may go below zero; move
    // never checks it.
    life -= 1;
    x += movedX;
    y += movedY;
    movedX += gravityX;
    movedY += gravityY;
  }

  /**
   * Number of moves before life reaches zero.
   */
  public static final int LIFE = 12;
}
