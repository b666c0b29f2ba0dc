/*
 * Holds the game's shared drawing resources in static fields and provides static helpers that
 * paint boards, grid panels, pads and routes onto an Android Canvas. Constructing a Painter must
 * come before any lookup. The constructor derives ROUTE_COLORS from PAD_COLORS, sets the shared
 * decode options, loads every bitmap, and appends the background tile sets and tile patterns to
 * static vectors. Getters and draw methods only read that state, and each later construction
 * appends the sets again. Panel turns coordinates into screen pixels: route and board dots go
 * through toX/toY, while grid cells and hole dots go through toXFromGridX/toYFromGridY. Property's
 * graphic quality is read at call time, and high quality adds gradients and tiled backgrounds.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import java.util.Iterator;
import java.util.Vector;

import prirevia.android.product.router.pcb.Board;
import prirevia.android.product.router.pcb.Panel;
import prirevia.android.product.router.util.ColorUtil;
import prirevia.android.product.router.util.Dot;

public class Painter
{
  /**
   * All bitmap fields stay null until the constructor runs, and any single entry is null if
   * getBitmap caught an exception while decoding it.
   */
  public static Bitmap       chapterStarScoreBitmapBig;
  public static Bitmap       chapterStarScoreBitmapSmall;
  public static Bitmap       chapterStarScoreBitmapGreenBig;
  public static Bitmap       chapterStarScoreBitmapGreenSmall;
  public static Bitmap       chapterStarScoreBitmapRedBig;
  public static Bitmap       chapterStarScoreBitmapRedSmall;
  public static Bitmap       perfectBitmap;
  public static Bitmap       lockBitmap;
  public static Bitmap       starPointBitmap;
  /**
   * Three star effect frames, in resource order 0, 45 and 90.
   */
  public static Bitmap[]     starBitmapsForPlay;
  /**
   * Fifteen score images where index i holds the resource score_(2i+2); for example index 4 is
   * score_10 and index 14 is score_30.
   */
  public static Bitmap[]     scoreBitmaps;
  /**
   * Thirteen particle frames; several positions reuse the same resource, so the sequence repeats
   * some frames.
   */
  public static Bitmap[]     particleBitmaps1;
  /**
   * Thirteen particle frames whose first eight all come from the same resource, followed by the 90
   * down to 50 resources.
   */
  public static Bitmap[]     particleBitmaps2;
  /**
   * Thirty-eight tiles that drawPanel cycles through for cells outside the board.
   */
  public static Bitmap[]     backgroundTileGalaxyBitmaps;
  /**
   * Ten panel colours indexed by chapter-1 through getChapterPanelColor; the third and tenth
   * entries are equal.
   */
  private static final int[]  CHAPTER_PANEL_COLOURS={
    Color.rgb(  55,  85,  10 ),
    Color.rgb(  80,  48,  86 ),
    Color.rgb(  55,  75,  85 ),
    Color.rgb(  90,  75,  80 ),
    Color.rgb( 130, 100,  30 ),
    Color.rgb(  87,  94, 107 ),
    Color.rgb(  82,  97,  84 ),
    Color.rgb(  80,  82, 122 ),
    Color.rgb(  90,  30,  50 ),
    Color.rgb(  55,  75,  85 ),
  };
  /**
   * Ten fully opaque board colours indexed by chapter-1 through getChapterBoardColor; the third
   * and tenth entries are equal.
   */
  private static final int[]  CHAPTER_BOARD_COLOURS={
    Color.argb( 255, 180, 220, 180 ),
    Color.argb( 255, 184, 126, 198 ),
    Color.argb( 255, 140, 180, 200 ),
    Color.argb( 255, 200, 140, 180 ),
    Color.argb( 255, 210, 180, 100 ),
    Color.argb( 255, 187, 194, 207 ),
    Color.argb( 255, 182, 197, 184 ),
    Color.argb( 255, 180, 182, 222 ),
    Color.argb( 255, 217, 146, 171 ),
    Color.argb( 255, 140, 180, 200 ),
   };
  public static final int HOLE_COLOR=Color.rgb( 100, 100, 100 );
  /**
   * One six-bitmap set per chapter, in the order the constructor adds them;
   * getBackgroundTileBitmaps maps chapter 1 to element 0.
   */
  private static Vector<Bitmap[]> backgroundTileBitmaps=new Vector<Bitmap[]>();
  /**
   * Nine patterns of tile indexes from 0 to 5, chosen by stage index in drawPanel and stretched to
   * the panel's grid size.
   */
  private static Vector<int[][]>  tilePatterns        =new Vector<int[][]>();
  /**
   * Null until the constructor fills it; it then runs parallel to PAD_COLORS, so the route colour
   * at each index is derived from the pad colour at that same index.
   */
  public  static         int[]    ROUTE_COLORS;
  /**
   * Ten pad colours reached through getPadColor with a 1-based index; the last two entries are
   * equal.
   */
  public  static final   int[]    PAD_COLORS=new int[]
  {
    // 0: #58a2ff BLUE
    Color.rgb(  88, 162, 255 ),
    // 1: #da44d9 PINK
    Color.rgb( 218,  68, 217 ), 
    // 2: #64c832 GREEN
    Color.rgb( 100, 200,  50 ), 
    // 3: #dcaa00 ORANGE
    Color.rgb( 220, 170,   0 ), 
    // 4: #8264c8 PURPLE
    Color.rgb( 130, 100, 200 ), 
    // 5: #e66400 RED
    Color.rgb( 230, 100,   0 ), 
    // 6: #a96c32 BROWN
    Color.rgb( 169, 108,  50 ), 
    // 7: #963264 DARK RED
    Color.rgb( 150,  50, 100 ), 
    // 8: #329664
    Color.rgb(  50, 150, 100 ), 
    // 9: #329664
    Color.rgb(  50, 150, 100 ), 
  };
  /**
   * Shared by every getBitmap call, so the constructor's settings apply to all loaded bitmaps and
   * must be set before the first load.
   */
  private static BitmapFactory.Options bitmapOption=new BitmapFactory.Options();
  /**
   * White paint with stroke width 4, created by the constructor; it is null before then.
   */
  public static Paint selectedChapterStagePaint;

 
  /**
   * All setup runs in one try block, so an exception skips every later step and is only logged;
   * fields assigned after that point stay null, and the vectors stay partly filled. Decoding
   * failures inside getBitmap do not reach this catch, since that method turns them into null
   * entries.
   */
  public Painter( Activity activity )
  {
    try
    {
      // Requests a garbage collection before many bitmaps are decoded; the VM treats it only as a
      // hint.
      System.gc();

      // Each route colour comes from the pad colour at the same index, passed to
      // ColorUtil.generateWhitenColor with 120 and 250, so getRouteColor(n) always pairs with
      // getPadColor(n).
      ROUTE_COLORS=new int[PAD_COLORS.length];

      for( int i=0;i<PAD_COLORS.length;i++ )
      {
        ROUTE_COLORS[i]=ColorUtil.generateWhitenColor( PAD_COLORS[i], 120, 250 );
      }
      // A sample size of 1 decodes at full resolution with no downscaling, and dithering is
      // enabled for every decode that uses these options.
      bitmapOption.inSampleSize = 1;
      bitmapOption.inPurgeable = true;
      bitmapOption.inDither = true;

      // generatePaint reads the graphic quality now, so this paint's caps and joins reflect the
      // quality setting at construction time and do not change if that setting changes later.
      selectedChapterStagePaint=Painter.generatePaint();
      selectedChapterStagePaint.setColor(Color.rgb(255, 255, 255));
      selectedChapterStagePaint.setStrokeWidth(4);
      
      Resources r=activity.getResources();
  
      // Each star colour has a big and a small variant, decoded from the 16 and 12 resources.
      chapterStarScoreBitmapBig  =Painter.getBitmap(r, R.drawable.score_star_16);
      chapterStarScoreBitmapSmall=Painter.getBitmap(r, R.drawable.score_star_12);
      chapterStarScoreBitmapGreenBig  =Painter.getBitmap(r, R.drawable.score_star_green_16);
      chapterStarScoreBitmapGreenSmall=Painter.getBitmap(r, R.drawable.score_star_green_12);
      chapterStarScoreBitmapRedBig    =Painter.getBitmap(r, R.drawable.score_star_red_16);
      chapterStarScoreBitmapRedSmall  =Painter.getBitmap(r, R.drawable.score_star_red_12);
  
      starBitmapsForPlay=new Bitmap[]
      {
        Painter.getBitmap(r, R.drawable.score_effect_star_0),
        Painter.getBitmap(r, R.drawable.score_effect_star_45),
        Painter.getBitmap(r, R.drawable.score_effect_star_90),
      };
  
      perfectBitmap=Painter.getBitmap( r, R.drawable.perfect );
      starPointBitmap=Painter.getBitmap( r, R.drawable.star_point );
  
      // Resource order fixes the index mapping described on the field, so inserting an entry
      // shifts every later score.
      scoreBitmaps=new Bitmap[]
      {
        Painter.getBitmap(r, R.drawable.score_2),
        Painter.getBitmap(r, R.drawable.score_4),
        Painter.getBitmap(r, R.drawable.score_6),
        Painter.getBitmap(r, R.drawable.score_8),
        Painter.getBitmap(r, R.drawable.score_10),
  
        Painter.getBitmap(r, R.drawable.score_12),
        Painter.getBitmap(r, R.drawable.score_14),
        Painter.getBitmap(r, R.drawable.score_16),
        Painter.getBitmap(r, R.drawable.score_18),
        Painter.getBitmap(r, R.drawable.score_20),
  
        Painter.getBitmap(r, R.drawable.score_22),
        Painter.getBitmap(r, R.drawable.score_24),
        Painter.getBitmap(r, R.drawable.score_26),
        Painter.getBitmap(r, R.drawable.score_28),
        Painter.getBitmap(r, R.drawable.score_30),
      };
  
      lockBitmap=Painter.getBitmap( r, R.drawable.lock );
  
      // The third, fourth and sixth entries decode the same resource, and each call produces a
      // separate bitmap.
      particleBitmaps1=new Bitmap[]
      {
        Painter.getBitmap( r, R.drawable.particle_s15_p2_t30 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p2_t50 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p2_t100 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p2_t100 ),
        Painter.getBitmap( r, R.drawable.particle_s14_star ),
        Painter.getBitmap( r, R.drawable.particle_s15_p2_t100 ),
        Painter.getBitmap( r, R.drawable.particle_s12_star ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t100 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t80 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t60 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t40 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t20 ),
        Painter.getBitmap( r, R.drawable.particle_s15_p1_t10 ),
      };
      // The first eight entries decode the same resource separately before the frames step down
      // from 90 to 50.
      particleBitmaps2=new Bitmap[]
      {
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_100 ),
        Painter.getBitmap( r, R.drawable.particle_90 ),
        Painter.getBitmap( r, R.drawable.particle_80 ),
        Painter.getBitmap( r, R.drawable.particle_70 ),
        Painter.getBitmap( r, R.drawable.particle_60 ),
        Painter.getBitmap( r, R.drawable.particle_50 ),
      };
  
      // The order of these adds sets the chapter numbering: this first set is chapter 1, and the
      // last set added is also what chapter -1 returns.
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_green1 ),
          Painter.getBitmap( r, R.drawable.background_tile_green2 ),
          Painter.getBitmap( r, R.drawable.background_tile_green3 ),
          Painter.getBitmap( r, R.drawable.background_tile_green4 ),
          Painter.getBitmap( r, R.drawable.background_tile_green5 ),
          Painter.getBitmap( r, R.drawable.background_tile_green6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_violet1 ),
          Painter.getBitmap( r, R.drawable.background_tile_violet2 ),
          Painter.getBitmap( r, R.drawable.background_tile_violet3 ),
          Painter.getBitmap( r, R.drawable.background_tile_violet4 ),
          Painter.getBitmap( r, R.drawable.background_tile_violet5 ),
          Painter.getBitmap( r, R.drawable.background_tile_violet6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_blue1 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue2 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue3 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue4 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue5 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_pink1 ),
          Painter.getBitmap( r, R.drawable.background_tile_pink2 ),
          Painter.getBitmap( r, R.drawable.background_tile_pink3 ),
          Painter.getBitmap( r, R.drawable.background_tile_pink4 ),
          Painter.getBitmap( r, R.drawable.background_tile_pink5 ),
          Painter.getBitmap( r, R.drawable.background_tile_pink6 ),
        }
      );
      // This set uses resources 6 to 11, and it still fills positions 0 to 5 of its array.
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_yellow6 ),
          Painter.getBitmap( r, R.drawable.background_tile_yellow7 ),
          Painter.getBitmap( r, R.drawable.background_tile_yellow8 ),
          Painter.getBitmap( r, R.drawable.background_tile_yellow9 ),
          Painter.getBitmap( r, R.drawable.background_tile_yellow10 ),
          Painter.getBitmap( r, R.drawable.background_tile_yellow11 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_gray1 ),
          Painter.getBitmap( r, R.drawable.background_tile_gray2 ),
          Painter.getBitmap( r, R.drawable.background_tile_gray3 ),
          Painter.getBitmap( r, R.drawable.background_tile_gray4 ),
          Painter.getBitmap( r, R.drawable.background_tile_gray5 ),
          Painter.getBitmap( r, R.drawable.background_tile_gray6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower1 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower2 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower3 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower4 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower5 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_green_flower6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_puple1 ),
          Painter.getBitmap( r, R.drawable.background_tile_puple2 ),
          Painter.getBitmap( r, R.drawable.background_tile_puple3 ),
          Painter.getBitmap( r, R.drawable.background_tile_puple4 ),
          Painter.getBitmap( r, R.drawable.background_tile_puple5 ),
          Painter.getBitmap( r, R.drawable.background_tile_puple6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_nature1 ),
          Painter.getBitmap( r, R.drawable.background_tile_nature2 ),
          Painter.getBitmap( r, R.drawable.background_tile_nature3 ),
          Painter.getBitmap( r, R.drawable.background_tile_nature4 ),
          Painter.getBitmap( r, R.drawable.background_tile_nature5 ),
          Painter.getBitmap( r, R.drawable.background_tile_nature6 ),
        }
      );
      backgroundTileBitmaps.add(
        new Bitmap[]
        {
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone6 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone7 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone8 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone9 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone10 ),
          Painter.getBitmap( r, R.drawable.background_tile_blue_stone11 ),
        }
      );
  
      // Thirty-eight separate tiles; drawPanel takes the index modulo this length, so the count
      // can change without touching that method.
      backgroundTileGalaxyBitmaps=new Bitmap[]
      {
        Painter.getBitmap( r, R.drawable.background_tile_galaxy1 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy2 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy3 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy4 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy5 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy6 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy7 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy8 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy9 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy10 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy11 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy12 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy13 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy14 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy15 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy16 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy17 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy18 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy19 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy20 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy21 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy22 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy23 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy24 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy25 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy26 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy27 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy28 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy29 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy30 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy31 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy32 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy33 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy34 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy35 ),
  
        Painter.getBitmap( r, R.drawable.background_tile_galaxy36 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy37 ),
        Painter.getBitmap( r, R.drawable.background_tile_galaxy38 ),
      };
  
      // Each pattern holds tile bitmap indexes, stretched over the panel grid
      tilePatterns.add(
        new int[][]
        {
          {0,1,2,3,4,5,5,4,3,2,1,0},
          {0,1,2,3,4,5,5,4,3,2,1,0},
        } 
      );
      // Twenty-three rows by thirteen columns, with high indexes in the four corners and 0 across
      // the middle rows.
      tilePatterns.add(
        new int[][]
        {
          {5,5,4,3,2,1,0,1,2,3,4,5,5},
          {5,4,3,2,1,0,0,0,1,2,3,4,5},
          {4,3,2,1,0,0,0,0,0,1,2,3,4},
          {3,2,1,0,0,0,0,0,0,0,1,2,3},
          {2,1,0,0,0,0,0,0,0,0,0,1,2},
          {1,0,0,0,0,0,0,0,0,0,0,0,1},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {0,0,0,0,0,0,0,0,0,0,0,0,0},
          {1,0,0,0,0,0,0,0,0,0,0,0,1},
          {2,1,0,0,0,0,0,0,0,0,0,1,2},
          {3,2,1,0,0,0,0,0,0,0,1,2,3},
          {4,3,2,1,0,0,0,0,0,1,2,3,4},
          {5,4,3,2,1,0,0,0,1,2,3,4,5},
          {5,5,4,3,2,1,0,1,2,3,4,5,5},
        }
      );
      // Eleven rows by two columns, so the index varies only vertically: it rises from 0 to 5 and
      // falls back to 0.
      tilePatterns.add(
        new int[][]
        {
          {0,0},
          {1,1},
          {2,2},
          {3,3},
          {4,4},
          {5,5},
          {4,4},
          {3,3},
          {2,2},
          {1,1},
          {0,0},
        }
      );
      // Eighteen rows by twelve columns, giving a diagonal band that grows from 0 at the top left
      // to 5 at the bottom right.
      tilePatterns.add(
        new int[][]
        {
          {0,0,0,0,0,0,0,0,0,0,1,1},
          {0,0,0,0,0,0,0,0,0,1,1,1},
          {0,0,0,0,0,0,0,0,1,1,1,2},
          {0,0,0,0,0,0,0,1,1,1,2,2},
          {0,0,0,0,0,0,1,1,1,2,2,3},
          
          {0,0,0,0,0,1,1,1,2,2,3,3},
          {0,0,0,0,1,1,1,2,2,3,3,4},
          {0,0,0,1,1,1,2,2,3,3,4,4},
          {0,0,1,1,1,2,2,3,3,4,4,5},
          {0,1,1,1,2,2,3,3,4,4,5,5},
                  
          {1,1,1,2,2,3,3,4,4,5,5,5},
          {1,1,2,2,3,3,4,4,5,5,5,5},
          {1,2,2,3,3,4,4,5,5,5,5,5},
          {2,2,3,3,4,4,5,5,5,5,5,5},
          {2,3,3,4,4,5,5,5,5,5,5,5},
          {3,3,4,4,5,5,5,5,5,5,5,5},
          {3,4,4,5,5,5,5,5,5,5,5,5},
          {4,4,5,5,5,5,5,5,5,5,5,5},
        }
      );
      // Two identical rows, so the index varies only horizontally: 5 at the edges and 0 in the
      // centre.
      tilePatterns.add(
        new int[][]
        {
          {5,4,3,2,1,0,0,1,2,3,4,5},
          {5,4,3,2,1,0,0,1,2,3,4,5},
        }
      );
      // Fourteen rows by nine columns of nested rectangles, with 0 down the centre column and 4 or
      // 5 at the border.
      tilePatterns.add(
        new int[][]
        {
          {5,5,4,4,4,4,4,5,5},
          {5,4,3,3,3,3,3,4,5},
          {4,3,2,2,2,2,2,3,4},
  
          {4,3,2,1,1,1,2,3,4},
          {4,3,2,1,0,1,2,3,4},
          {4,3,2,1,0,1,2,3,4},
          {4,3,2,1,0,1,2,3,4},
          {4,3,2,1,0,1,2,3,4},
          {4,3,2,1,0,1,2,3,4},
          {4,3,2,1,1,1,2,3,4},
          {4,3,2,2,2,2,2,3,4},
          {4,3,2,2,2,2,2,3,4},
    
          {5,4,3,3,3,3,3,4,5},
          {5,5,4,4,4,4,4,5,5},
        }
      );
      // Twenty-three rows by thirteen columns: low values at the top and bottom points and 5
      // across the wide middle.
      tilePatterns.add(
        new int[][]
        {
          {0,0,0,1,2,3,4,3,2,1,0,0,0},
          {0,0,1,2,3,4,5,4,3,2,1,0,0},
          {0,1,2,3,4,5,5,5,4,3,2,1,0},
  
          {1,2,3,4,5,5,5,5,5,4,3,2,1},
          {2,3,4,5,5,5,5,5,5,5,4,3,2},
          {3,4,5,5,5,5,5,5,5,5,5,4,3},
          {4,5,5,5,5,5,5,5,5,5,5,5,4},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
          {5,5,5,5,5,5,5,5,5,5,5,5,5},
  
          {4,5,5,5,5,5,5,5,5,5,5,5,4},
          {3,4,5,5,5,5,5,5,5,5,5,4,3},
          {2,3,4,5,5,5,5,5,5,5,4,3,2},
          {1,2,3,4,5,5,5,5,5,4,3,2,1},
          {0,1,2,3,4,5,5,5,4,3,2,1,0},
          {0,0,1,2,3,4,5,4,3,2,1,0,0},
          {0,0,0,1,2,3,4,3,2,1,0,0,0},
        }
      );
      // Twelve rows by two columns, falling from 5 to 0 and rising back to 5 vertically.
      tilePatterns.add(
        new int[][]
        {
          {5,5},
          {4,4},
          {3,3},
          {2,2},
          {1,1},
          {0,0},
          {0,0},
          {1,1},
          {2,2},
          {3,3},
          {4,4},
          {5,5},
        }
      );
      // Seventeen rows by eleven columns of concentric rings, with 0 at the border and 5 along the
      // central column.
      tilePatterns.add(
        new int[][]
        {
          {0,0,0,0,0,0,0,0,0,0,0},
          {0,1,1,1,1,1,1,1,1,1,0},
          {0,1,2,2,2,2,2,2,2,1,0},
          {0,1,2,3,3,3,3,3,2,1,0},
          {0,1,2,3,4,4,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,5,4,3,2,1,0},
          {0,1,2,3,4,4,4,3,2,1,0},
          {0,1,2,3,3,3,3,3,2,1,0},
          {0,1,2,2,2,2,2,2,2,1,0},
          {0,1,1,1,1,1,1,1,1,1,0},
          {0,0,0,0,0,0,0,0,0,0,0},
        }
      );
  }
  catch( Exception e )
  {
    // Only the exception's string form is logged, under this tag; construction then returns
    // normally with whatever state was set up.
    Log.e( "new Painter error", e.toString() );
  }
 }
 

  /**
   * Passing a null paint draws the bitmap with default settings.
   */
  public static void drawBitmap( Canvas canvas, Bitmap bitmap, int x, int y )
  {
    canvas.drawBitmap( bitmap , x, y, null );
  }
  

  /**
   * Draws the board outline as a closed polygon through boardDots, then each hole as a closed
   * polygon. Board dots use panel.toX/toY, but hole dots use the grid conversions, so the two
   * lists must hold coordinates in different spaces. Nothing is drawn when boardDots is null or
   * empty, and holes are skipped when that vector is null or empty.
   */
  public static void drawBoard( Canvas canvas, Paint paint, Panel panel, Vector<Dot> boardDots, Vector<Vector<Dot>> holes )
  {
    if( boardDots==null || boardDots.isEmpty() )
    {
      return;
    }

    Dot         lastDot;
    Dot         dot;
    int         boardDotSize=boardDots.size();
    int         lastHoleIndex;

    lastDot=null;
    // The loop runs one step past the last dot and reuses dot 0 there, which closes the outline;
    // for four dots it draws 0-1, 1-2, 2-3 and 3-0. The first step only records lastDot, so n dots
    // give n lines, and one dot gives a single zero-length line.
    for( int i=0;i<=boardDotSize;i++ )
    {
      if(i==boardDotSize )
      {
        dot=boardDots.get(0);
      }
      else
      {
        dot=boardDots.get(i);
      }
      if( lastDot!=null )
      {
        Painter.drawLine( canvas, paint, panel.toX( lastDot.x ), panel.toY( lastDot.y ),
          panel.toX( dot.x ), panel.toY( dot.y ) );
      }
      lastDot=dot;
    }

    if( holes==null || holes.isEmpty() )
    {
      return;
    }

    Vector<Dot> hole;

    for( Iterator<Vector<Dot>> it=holes.iterator(); it.hasNext(); )
    {
      hole=it.next();
      // A single-dot hole would only produce a zero-length line, so it is skipped; an empty hole
      // draws nothing because its loop bound becomes -1.
      if( hole.size()==1 )
      {
        continue;
      }

      // Each dot connects to the next, and the last wraps back to the first; a two-dot hole
      // therefore draws the same segment twice.
      lastHoleIndex=hole.size()-1;
      for( int j=0;j<=lastHoleIndex;j++ )
      {
        lastDot=hole.get( j );

        if( j==lastHoleIndex )
        {
          dot=hole.get( 0 );
        }
        else
        {
          dot=hole.get( j + 1 );
        }

        Painter.drawLine( canvas, paint, panel.toXFromGridX( lastDot.x ), panel.toYFromGridY( lastDot.y ),
          panel.toXFromGridX( dot.x ), panel.toYFromGridY( dot.y ) );
      }
    }
  }
  
  
  public static void drawCircle( Canvas canvas, Paint paint, int x, int y, int radius )
  {
    canvas.drawCircle( x, y, radius, paint );
  }
  
    
  /**
   * Draws the gradient discs that mark the ends of a route, returning early when paint or startDot
   * is null. The end disc is drawn only when endDot is not null. padColor is the 1-based index
   * used by getPadColor and getRouteColor.
   */
  public static void drawDecorationOfRoute( Canvas canvas, Panel panel, Paint paint, Dot startDot, Dot endDot, int padColor )
  {
    if( paint==null )
    {
      return;
    }
    if( startDot==null )
    {
      return;
    }
    
    // The radius scales the pad radius by the route width rate as a percentage minus one percent;
    // a rate of 100 gives 0.99, so a pad radius of 20 yields (int)19.8 = 19, and a rate of 1 gives
    // radius 0.
    float rate=0.01f*Property.getRouteWidthRate()-0.01f;
    int   radius=(int)(panel.getPadRadius()*rate);
    int   color=Painter.getPadColor( padColor );
    int   routeColor=Painter.getRouteColor( padColor );
    int   endX;
    int   endY;
    int   startX=panel.toX( startDot.x );
    int   startY=panel.toY( startDot.y );

    // Each disc fades from the pad colour at its centre to the route colour at its radius, and
    // CLAMP keeps the route colour beyond that radius.
    Painter.drawGradientCircle( canvas, paint, startX, startY, radius, 
                                      new RadialGradient( startX, startY, radius, color, routeColor, Shader.TileMode.CLAMP ) );
    if( endDot!=null )
    {
      endX=panel.toX( endDot.x );
      endY=panel.toY( endDot.y );
      Painter.drawGradientCircle( canvas, paint, endX, endY, radius, 
                                        new RadialGradient( endX, endY, radius, color, routeColor, Shader.TileMode.CLAMP ) );
    }
  }
  
    
  /**
   * A fresh paint is built for each call, so basePaint and its shader stay untouched. With a
   * shader set, Android uses only the alpha of the copied colour, and the gradient should share
   * the circle's centre and radius to line up with it.
   */
  public static void drawGradientCircle( Canvas                 canvas, 
                                         Paint                  basePaint, 
                                         int                    x, 
                                         int                    y, 
                                         int                    radius, 
                                         RadialGradient         gradient )
  {
    Paint newPaint=Painter.generatePaint();
    newPaint.setColor( basePaint.getColor() );
    newPaint.setShader( gradient );
    canvas.drawCircle( x, y, radius, newPaint );
  }
  
    
  /**
   * Like drawGradientCircle, this uses a new paint so basePaint is not modified; x and y are the
   * left and top edges, right and bottom are absolute coordinates, and roundX and roundY are the
   * corner radii.
   */
  public static void drawGradientRoundRectangle( Canvas                 canvas, 
                                                 Paint                  basePaint, 
                                                 int                    x, 
                                                 int                    y,
                                                 int                    right,
                                                 int                    bottom,
                                                 int                    roundX,
                                                 int                    roundY,
                                                 LinearGradient         gradient )
  {
    Paint paint=Painter.generatePaint();
    paint.setColor( basePaint.getColor() );
    paint.setShader( gradient );
    canvas.drawRoundRect( new RectF( x, y, right, bottom ), roundX, roundY, paint );
  }
  
  
  /**
   * Quietly draws nothing when either canvas or paint is null, which also makes every public
   * helper that draws through this method skip its lines in that case.
   */
  private static void drawLine( Canvas canvas, Paint paint, int startX, int startY, int endX, int endY )
  {
    if( canvas==null || paint==null )
    {
      return;
    }

    canvas.drawLine( startX, startY, endX, endY, paint );
  }


  /**
   * Draws one pad centred on a grid cell. A plain pad is a single circle in padPaint. Any other
   * pad first draws a full-radius circle in outlinePaint, and only at high quality adds a gradient
   * fill on top, so at low quality it shows the outline circle alone. padColor is 1-based, as in
   * getPadColor.
   */
  public static void drawPad( Canvas  canvas, 
                              Panel   panel,
                              Paint   padPaint, 
                              Paint   outlinePaint, 
                              int     padColor,
                              int     gridX, 
                              int     gridY, 
                              int     radius, 
                              boolean isPlainPad, 
                              boolean isSelected )
  {
    int screenX=panel.toXFromGridX( gridX );
    int screenY=panel.toYFromGridY( gridY );

    if( isPlainPad )
    {
      Painter.drawCircle( canvas, padPaint, screenX, screenY, radius );
    }
    else
    {
      Painter.drawCircle( canvas, outlinePaint, screenX, screenY, radius );
      
      if( Property.getGraphicQuality()==Property.GRAPHIC_QUALITY_HIGH )
      {
        int color=Painter.getPadColor( padColor );
        if( isSelected  )
        {
          // The gradient covers 95% of the radius, so a ring of the circle drawn with
          // outlinePaint stays visible around it, for example radius 20 gives 19. Selected
          // pads fade from the pad colour at the centre to white at the edge.
          RadialGradient gradient=new RadialGradient( screenX, screenY, (int)(radius*0.95f), color, 0xffffffff, Shader.TileMode.CLAMP );
          Painter.drawGradientCircle( canvas, padPaint, screenX, screenY, (int)(radius*0.95f), gradient );
        }
        else
        {
          // Unselected pads fade from a whitened version of the pad colour at the centre to the
          // plain pad colour at the gradient's edge.
          int gradientColor=ColorUtil.generateWhitenColor( color, 120, 0xff );
          RadialGradient gradient=new RadialGradient( screenX, screenY, (int)(radius*0.95f), gradientColor, color, Shader.TileMode.CLAMP );
          Painter.drawGradientCircle( canvas, padPaint, screenX, screenY, (int)(radius*0.95f), gradient );
        }
      }
    }
  }


  /**
   * Draws the play area for one stage. At high graphic quality with a non-null tileBitmaps, every
   * grid cell is first filled with either a patterned board tile or a galaxy tile. Grid lines in
   * the given paint are then drawn over the whole grid at any quality.
   */
  public static void drawPanel( Canvas        canvas, 
                                Paint         paint, 
                                int           stageIndex, 
                                Bitmap[]      tileBitmaps,
                                Bitmap[]      galaxyTileBitmaps,
                                Panel         panel, 
                                Board         board, 
                                Vector<Dot[]> dotPair )
  {
    int     startX;
    int     startY;
    int     xSize=panel.getGridXSize();
    int     ySize=panel.getGridYSize();
    int     endX;
    int     endY;

    if( Property.getGraphicQuality()==Property.GRAPHIC_QUALITY_HIGH )
    {
      if( tileBitmaps!=null )
      {
        // stageIndex picks the pattern cyclically, so an index beyond the pattern count wraps around.
        // Every value in a pattern is used as an index into tileBitmaps, so patterns must only
        // hold 0 to 5 while tile sets have six bitmaps.
        int[][]   tilePattern=Painter.tilePatterns.get( stageIndex%Painter.tilePatterns.size() );
        int       galaxyTileIndex=0;
        for( int i=0; i < xSize; i++ )
        {
          // The one-pixel offset places each tile just inside the grid line at the cell's top-left
          // corner.
          int x=panel.toXFromGridX( i )+1;
          // Stretches column i proportionally across the pattern width; with 7 columns and a
          // 12-wide pattern, column 3 gives round(3*11/6) = round(5.5) = 6. A single column
          // divides 0 by 0 as a float, which gives NaN, and Math.round turns that into 0.
          int xPattern=Math.round( (float)i*(tilePattern[0].length-1)/(xSize-1) );
          for( int j=0; j < ySize; j++ )
          {
            int y=panel.toYFromGridY( j )+1;
            int yPattern=Math.round( (float)j*(tilePattern.length-1)/(ySize-1) );
            // Whether a cell counts as board is decided from its offset top-left pixel, not from
            // its centre.
            if( board.isIncludeArea( panel, x, y ) )
            {
              canvas.drawBitmap( tileBitmaps[tilePattern[yPattern][xPattern]], x, y, null );
            }
            else
            {  
                // Cells outside the board cycle through the galaxy tiles. The offset starts at
                // stageIndex, and galaxyTileIndex advances only on these cells, so neighbouring stages
                // start at different tiles.
                canvas.drawBitmap(
                    galaxyTileBitmaps[(stageIndex+galaxyTileIndex)%galaxyTileBitmaps.length],
                    x, y, null );
                galaxyTileIndex++;
            }
          }
        }
      }
    }

    // Lines come after the tiles so they stay visible on top of them; the panel's start Y down to
    // grid row ySize covers every cell.
    startY=panel.getStartY();
    endY=panel.toYFromGridY( ySize );
    // Using i up to and including xSize draws xSize+1 vertical lines, so both outer edges are
    // closed; the horizontal loop below does the same for ySize.
    for( int i=0; i <= xSize; i++ )
    {
      endX=startX=panel.toXFromGridX( i );
      Painter.drawLine( canvas, paint, startX, startY, endX, endY );
    }

    startX=panel.getStartX();
    endX=panel.toXFromGridX( xSize );
    for( int i=0; i <= ySize; i++ )
    {
      startY=endY=panel.toYFromGridY( i );
      Painter.drawLine( canvas, paint, startX, startY, endX, endY );
    }
  }


  /**
   * Route coordinates go through toX/toY, like board dots, not through the grid cell conversions.
   */
  public static void drawRoute( Canvas canvas, Panel panel, Paint paint, int fromGridX, int fromGridY, int toGridX, int toGridY )
  {
    Painter.drawLine( canvas, paint, panel.toX( fromGridX ), panel.toY( fromGridY ), panel.toX( toGridX ), panel.toY( toGridY ) );
  }
  
    
  /**
   * Connects consecutive route dots with linePaint without closing the path, then at high quality
   * adds end decorations in decorationPaint. An empty route draws nothing.
   */
  public static void drawRouteWithDecoration( Canvas                canvas, 
                                              Panel                 panel, 
                                              Paint                 linePaint,
                                              Paint                 decorationPaint,
                                              boolean               isCircle, 
                                              Vector<Dot>           route,
                                              int                   padColor )
  {
    if( route.isEmpty() )
    {
      return;
    }

    Dot         lastDot=null;
    for( Iterator<Dot> it=route.iterator(); it.hasNext(); )
    {
      Dot dot=it.next();
      if( lastDot!=null )
      {
        Painter.drawRoute( canvas, panel, linePaint, lastDot.x, lastDot.y, dot.x, dot.y );
      }
      lastDot=dot;
    }

    if( Property.getGraphicQuality()==Property.GRAPHIC_QUALITY_HIGH )
    {
      // The start of the route is always decorated. The last dot gets a disc only when isCircle is
      // set and the route has at least two dots, which stops a one-dot route from getting the same
      // disc twice.
      Painter.drawDecorationOfRoute( canvas, panel, decorationPaint, route.get(0), isCircle&&route.size()>=2 ? route.lastElement() : null, padColor );
    }
  }

  
  public static void drawText( Canvas canvas, Paint paint, String text, int x, int y )
  {
    canvas.drawText( text, x, y, paint );
  }

  
  /**
   * Anti-aliasing is on at every quality. High quality uses round caps and joins, while other
   * qualities use square caps and bevel joins. Because the quality is read on each call, paints
   * built earlier keep their old style.
   */
  public static Paint generatePaint()
  {
    Paint paint=new Paint();

    if( Property.getGraphicQuality()==Property.GRAPHIC_QUALITY_HIGH )
    {
      paint.setAntiAlias( true );
      paint.setStrokeCap( Paint.Cap.ROUND );
      paint.setStrokeJoin( Paint.Join.ROUND );
    }
    else
    {
      paint.setAntiAlias( true );
      paint.setStrokeCap( Paint.Cap.SQUARE );
      paint.setStrokeJoin( Paint.Join.BEVEL );
    }
    return paint;
  }
  
  
  /**
   * Starts from generatePaint's quality-dependent caps and joins and switches to outline-only
   * drawing at the given width.
   */
  public static Paint generateStrokePaint( float width )
  {
    Paint paint=Painter.generatePaint();
    paint.setStyle( Paint.Style.STROKE );
    paint.setStrokeWidth( width );
    return paint;
  }


  /**
   * Chapter numbers are 1-based, so chapter 1 returns the first set added by the constructor.
   * Values other than -1 that fall outside 1 to the set count make Vector.get throw.
   */
  public static Bitmap[] getBackgroundTileBitmaps( int chapter )
  {
    // -1 selects the last tile set
    if( chapter==-1 )
    {
      return backgroundTileBitmaps.lastElement();
    }
    return backgroundTileBitmaps.get( chapter-1 );
  }
  
  
  /**
   * Returns the shared array itself, which is null until the constructor has run.
   */
  public static Bitmap[] getBackgroundTileGalaxyBitmaps()
  {
    return backgroundTileGalaxyBitmaps;
  }


  /**
   * Decodes with the shared options. An Exception during decoding becomes null, so callers and the
   * arrays built from this method can hold null entries; BitmapFactory also returns null when it
   * cannot decode a resource. Errors such as OutOfMemoryError are not Exceptions and pass through
   * this catch.
   */
  public static Bitmap getBitmap( Resources r, int id )
  {
    try
    {
      return BitmapFactory.decodeResource( r, id, bitmapOption );
    }
    catch( Exception e )
    {
      return null;
    }
  }
  
  
  /**
   * Chapter is 1-based: chapter 3 gives index 2. Any chapter below 1 or above ten falls back to
   * the first colour, and after that check chapter-1 already lies in 0 to 9, so the modulo leaves
   * it unchanged.
   */
  public static int getChapterBoardColor( int chapter )
  {
    if( CHAPTER_BOARD_COLOURS==null )
    {
      return 0;
    }
    if( chapter < 1 || chapter > CHAPTER_BOARD_COLOURS.length )
    {
      return CHAPTER_BOARD_COLOURS[0];
    }
    return CHAPTER_BOARD_COLOURS[(chapter-1)%CHAPTER_BOARD_COLOURS.length];
  }
  

  /**
   * Uses the same 1-based mapping and first-entry fallback as getChapterBoardColor, applied to the
   * panel colours.
   */
  public static int getChapterPanelColor( int chapter )
  {
    if( CHAPTER_PANEL_COLOURS==null )
    {
      return 0;
    }
    if( chapter < 1 || chapter > CHAPTER_PANEL_COLOURS.length )
    {
      return CHAPTER_PANEL_COLOURS[0];
    }
    return CHAPTER_PANEL_COLOURS[(chapter-1)%CHAPTER_PANEL_COLOURS.length];
  }
  

  /**
   * colorIndex is 1-based: 2 gives PAD_COLORS[1]. Both 0 and out-of-range values fall back to
   * PAD_COLORS[0], so they give the same colour as index 1.
   */
  public static int getPadColor( int colorIndex )
  {
    if( PAD_COLORS==null )
    {
      return 0;
    }
    if( colorIndex < 1 || colorIndex > PAD_COLORS.length )
    {
      return PAD_COLORS[0];
    }
    return PAD_COLORS[(colorIndex-1)%PAD_COLORS.length];
  }
  
  
  /**
   * Mirrors getPadColor's mapping on ROUTE_COLORS, so the same index gives the matching whitened
   * colour. Before the constructor has filled ROUTE_COLORS, this returns 0.
   */
  public static int getRouteColor( int colorIndex )
  {
    if( ROUTE_COLORS==null )
    {
      return 0;
    }
    if( colorIndex < 1 || colorIndex > ROUTE_COLORS.length )
    {
      return ROUTE_COLORS[0];
    }
    return ROUTE_COLORS[(colorIndex-1)%ROUTE_COLORS.length];
  }
}
