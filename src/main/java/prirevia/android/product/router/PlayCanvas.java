/*
 * Runs the play screen of a grid puzzle in which each numbered pair of pads must be joined by a
 * route made of horizontal and vertical segments. Touch events build the route being drawn in
 * `points`, in board grid coordinates, and test each step against holes, other pads, the board
 * outline and routes already placed. Reaching the paired pad commits the route to the current Pcb,
 * and onDraw layers the board, pads, routes and any running animations on top of one another. When
 * every pad is routed, a worker thread plays the ball, score and star animations and then opens
 * the next stage or the chapter screen. Workers reach the UI only through the Handlers and shared
 * counters below, and they stop once `isCurrentActivityEnded` is set.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

import prirevia.android.product.router.pcb.Board;
import prirevia.android.product.router.pcb.Pad;
import prirevia.android.product.router.pcb.Panel;
import prirevia.android.product.router.pcb.Pcb;
import prirevia.android.product.router.util.ColorUtil;
import prirevia.android.product.router.util.Computer;
import prirevia.android.product.router.util.Dot;
import prirevia.android.product.router.util.FNDView;
import prirevia.android.product.router.util.Particle;

public class PlayCanvas extends IAPCanvasEntity {
	/**
	 * Result codes of addPointByBoardXY. mouseMove shows the forbidden mark only for
	 * ADD_FAIL_BY_COLLISION and silently ignores ADD_FAIL_BY_SAME_LOCATION.
	 */
	private final int ADD_OK = 0;
	private final int ADD_FAIL_BY_SAME_LOCATION = 1;
	private final int ADD_FAIL_BY_COLLISION = 2;
	/**
	 * Values 0 to 12 select a star trajectory in getStarScoreXY. initStage draws one with
	 * nextInt(13), so that bound has to match the number of these constants.
	 */
	private final int FINISH_EFFECT_COMMON_WAVE_1 = 0; 
	private final int FINISH_EFFECT_COMMON_WAVE_2 = 1;
	private final int FINISH_EFFECT_COMMON_WAVE_3 = 2;
	private final int FINISH_EFFECT_COMMON_WAVE_4 = 3;
	private final int FINISH_EFFECT_UP_DOWN_APPEAR = 4;
	private final int FINISH_EFFECT_DIAGONAL_APPEAR_1 = 5;
	private final int FINISH_EFFECT_DIAGONAL_APPEAR_2 = 6;
	private final int FINISH_EFFECT_DIAGONAL_APPEAR_3 = 7;
	private final int FINISH_EFFECT_DIAGONAL_APPEAR_4 = 8;
	private final int FINISH_EFFECT_LEFT_UPPER_WAVE = 9;
	private final int FINISH_EFFECT_LEFT_DOWN_WAVE = 10;
	private final int FINISH_EFFECT_RIGHT_UPPER_WAVE = 11;
	private final int FINISH_EFFECT_RIGHT_DOWN_WAVE = 12;
	
	/**
	 * excellentColor tints the five-star message, and forbiddenMarkColor tints the no-score
	 * message in showScoreDescription. forbiddenRouteColor paints the in-progress route on a frame
	 * where a collision was reported.
	 */
	private final int excellentColor = Color.rgb(100, 200, 50);
	private final int forbiddenMarkColor = Color.rgb(250, 50, 10);
	private final int forbiddenRouteColor = Color.rgb(255, 255, 255);
	/**
	 * Static and shared by all instances; multiplies the pixel offsets of the perfect, star-point
	 * and score bitmaps drawn during the star animation.
	 */
	public static float marginScaleFactor = 1;
	/**
	 * While non-negative, counts 100 ms ticks, and drawStageFinishThread uses it as the distance
	 * each ball has travelled along its route.
	 */
	private int threadTempCountForBallMovingAnimation = -1; //[-1 : don't run, 0~ : run] animation of total routes
	/**
	 * Holds the score points still to be counted up. The score handler reads it when it runs, so
	 * the number it shows may already be lower than when the message was sent.
	 */
	private int threadTempCountForScoreAnimation; //animation of score 
	/**
	 * Non-zero while the purchase animation runs; isThreadRunning uses it to block undo and hints.
	 */
	private int threadTempCountForPurchasedStarPoint;	
	/**
	 * Remaining frames of the hint animation. drawHintEffectThread decrements it once per onDraw,
	 * not the worker thread, so the hint worker only finishes while redraws keep happening.
	 */
	private int threadTempCountForHintAnimation;
	private Vector<Dot> tempHintRoutes;
	/**
	 * Frame number from which the star animation may end; also the reference for the frames at
	 * which the perfect, star-point and score bitmaps appear.
	 */
	private final int threadMaxCountForStarScore = 21;
	/**
	 * Frame counter of the star animation; any value of 0 or less makes drawStarScoreEffectThread
	 * draw nothing.
	 */
	private int threadTempCountForStarScoreAnimation; //animation of star score 
	private boolean isAllRouteFinishingThreadRunning;
	private boolean isHintThreadRunning;
	private boolean isFinishedStarScoreAnimation;
	/**
	 * Volatile because the back button sets it on the UI thread, while worker threads poll it to
	 * stop early.
	 */
	private volatile boolean isCurrentActivityEnded;
	/**
	 * Tiles scaled to the current grid size by initStage; set to null when scaling throws.
	 */
	private Bitmap[] scaledBackgroundTileBitmaps; 
	private Bitmap[] scaledBackgroundTileGalaxyBitmaps; 
	/**
	 * Set only when this stage reaches five stars for the first time; it allows the star-point
	 * bitmap to show near the end of the star animation.
	 */
	private boolean isIncreasedStarPoint;

	/**
	 * Canvas handed to the latest onDraw; the draw helpers use it, so they are only meaningful
	 * during a draw pass.
	 */
	private Canvas canvas;

	/**
	 * One-based stage index within the current chapter.
	 */
	private int currentStage = 1;
	/**
	 * Pad at which the route in progress started; null means no route is being drawn.
	 * isPcbCollisionLine reads its number without a null check.
	 */
	private Pad selectedFirstPad;
	private Panel panel;
	/**
	 * Route in progress in board grid coordinates. The add methods keep consecutive dots on a
	 * shared row or column, so every segment is axis-aligned.
	 */
	private Vector<Dot> points = new Vector<Dot>();

	/**
	 * Each array holds one paint per pad colour, where index i belongs to colour number i + 1.
	 */
	private Paint[] animationPaints;
	private Paint[] routePaints;
	private Paint[] routeStartEndPointPaints;
	private Paint[] padPaints;
	private Paint[] padOutlinePaints;
	private Paint boardPaint;
	private Paint panelPaint;
	private Paint holePaint;
	private Paint forbiddenRoutePaint;
	private Paint forbiddenMarkPaintCircle;
	private Paint forbiddenMarkPaintLine;
	private Paint tempPaint;

	/**
	 * Particles get appended while the star animation is in its early frames; each is drawn and
	 * moved only while its life is non-negative.
	 */
	private Vector<Particle> starParticles = new Vector<Particle>();
	/**
	 * Chosen at random in initStage: the star trajectory, and which of two particle bitmap sets to
	 * use.
	 */
	private int finishEffectType;
	private int particleType;
	
	/**
	 * Set when a step collides. draw paints the mark once and then clears this field, so the mark
	 * lasts only until the next redraw.
	 */
	private Dot forbiddenMarkGridLocation;
	/**
	 * Sum of the base scores of earlier stages, raised one point at a time during the score
	 * animation.
	 */
	private int totalScore;

	private TextView textStage;
	private FNDView fndViewStageScore;
	private FNDView fndViewTotalScore;
	private TextView textStarPoint;
	private ImageButton imageButtonUndo;
	private ImageButton imageButtonHint;
	private TextView textDescription;

	/**
	 * Handlers created with the no-argument constructor are bound to the constructing thread's
	 * Looper. Worker threads post to them so that views and sounds are touched on that thread.
	 */
	private Handler threadHandlerPadSelected = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RouterResource.soundPadSelected();
			showDescriptionText();
		}
	};

	private Handler threadHandlerApplyTotalScore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showStageScore(threadTempCountForScoreAnimation);
			showTotalScore();
		}
	};

	/**
	 * Shows the custom congratulation toast that appears when a chapter is first completed.
	 */
	private Handler threadHandlerSendAllStageEndMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = getParentActivity();

			Toast toast = new Toast(activity);
			toast.setView(activity.getLayoutInflater().inflate(R.layout.toast_congratulation, null));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();	
			RouterResource.soundStageEnded();
		}
	};
	
	private Handler threadHandlerNotifyAvailableStarPoint = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = getParentActivity();

			Toast toast = new Toast(activity);
			toast.setView(activity.getLayoutInflater().inflate(R.layout.toast_acquire_5_star, null));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();			
		}
	};
	
	/**
	 * Clears the running flag only after nextStage has run, so undo and hints stay blocked until
	 * the new stage is set up.
	 */
	private Handler threadHandlerNextStage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			nextStage();
			isAllRouteFinishingThreadRunning = false;
		}
	};

	private Handler threadHandlerShowStarPointText = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showStarPointText();			
		}
	};

	/**
	 * Runs once a hint route has been committed. It refreshes the buttons, redraws and updates the
	 * score and description on the UI thread.
	 */
	private Handler threadHandlerAfterUseHint = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setUndoButtonEnable();
			setHintButtonEnable();
			requestDraw();
			showStageScore();		
			showDescriptionText();
		}
	};

	/**
	 * Keeps the view references and styles the text, but only styles textTotalScore without
	 * keeping it. Stage setup is not done here; it waits for the first onDraw, when the view size
	 * is known.
	 */
	public PlayCanvas(Activity activity, TextView textStage, TextView textTotalScore, FNDView fndViewStageScore, FNDView fndViewTotalScore, ImageButton imageButtonHint, TextView textStarPoint,ImageButton imageButtonUndo, TextView textDescription, ImageButton imageButtonBack) {
		super(activity);	

		this.textStage = textStage;

		this.fndViewStageScore = fndViewStageScore;
		this.fndViewTotalScore = fndViewTotalScore;
		this.textStarPoint = textStarPoint;
		this.imageButtonUndo = imageButtonUndo;
		this.imageButtonHint = imageButtonHint;
		this.textDescription = textDescription;

		this.textStage.setTypeface(RouterResource.typefaceFontDroidSansBold);
		this.textStage.setTextSize(18);

		textTotalScore.setTypeface(RouterResource.typefaceFontDroidSansBold);
		textTotalScore.setTextSize(18);

		this.textStarPoint.setTypeface(RouterResource.typefaceFontDroidSansBold);
		this.textStarPoint.setTextSize(18);		

		showStarPointText();

		imageButtonUndo.setOnClickListener(new OnClickListener() {
			public void onClick(View views) {
				undo();
			}
		});

		// Raises the end flag before leaving, so running worker threads return at their next check
		// instead of touching a closed screen.
		imageButtonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View views) {
				isCurrentActivityEnded = true;
				showupChapterActivity();
				RouterResource.soundButtonClick();
			}
		});

		imageButtonHint.setOnClickListener(new OnClickListener() {
			public void onClick(View views) {
				useHint();
			}
		});
	}

	/**
	 * Starts the end-of-stage sequence on a new thread. It records progress, runs the ball
	 * animation, counts down the score, plays the star animation, may notify about star points,
	 * and finally opens the next stage or the chapter screen. Every long step polls
	 * isCurrentActivityEnded.
	 */
	private void actionFinishAllRoute() {
		new Thread(new Runnable() {
			public void run() {
				isAllRouteFinishingThreadRunning = true;

				final int currentChapter = getCurrentChapter();
				Context context = getContext();

				/*
				 * save status that current chapter and stage completed
				 */
				boolean isFirstPassedStageThisChapter = Property.addPassedStage(currentChapter, currentStage);
				if (isFirstPassedStageThisChapter) {
					Property.savePassedStages(context);					
				}

				// A star score of five or more marks a perfect stage. The first such result also
				// sets isIncreasedStarPoint for the star animation.
				int starScore = getCurrentStageStarScore();
				if (starScore >= 5) {
					boolean isFirstPerfectStageThisChapter = Property.addPerfectStage(currentChapter, currentStage);
					if (isFirstPerfectStageThisChapter) {
						Property.savePerfectStages(context);
						isIncreasedStarPoint = true;
					}
				}

				/*
				 * ball animation running
				 */
				Pcb pcb = getCurrentPcb();
				if (pcb != null) {
					// The tick goes from 0 to maxCount + 1 inclusive. For example, a longest route
					// of 6 gives maxCount 7, so ticks 0 to 8 are drawn: nine redraws about 100 ms
					// apart.
					threadTempCountForBallMovingAnimation = 0;
					int sleepAdditionalCount = 1;
					int maxCount = pcb.getMaxRouteLength() + sleepAdditionalCount;

					for (;;) {
						if (threadTempCountForBallMovingAnimation > maxCount + 1) { //Ball Animation End
							break;
						}
						actionRedraw();
						SystemClock.sleep(100); //for ball animation 
						threadTempCountForBallMovingAnimation++;
						if (isCurrentActivityEnded) {
							return;
						}
					}
				} else {
					return;
				}

				// Setting -1 stops drawStageFinishThread from drawing balls.
				threadTempCountForBallMovingAnimation = -1;
				int routeLengthForCurrentRoute = Pcb.getRouteLength(points);
				int routeLengthForPcb = pcb.getTotalRouteLength();
				int totalRouteLength = routeLengthForPcb + routeLengthForCurrentRoute;
				// Leftover points are the stage base score minus all route length. For example, a
				// base of 40 with a total length of 32 leaves 8 points to count.
				threadTempCountForScoreAnimation = getCurrentStageScore() - totalRouteLength;

				/*
				 * score animation running
				 */
				int count = 0;
				for (;;count++) {
					if (threadTempCountForScoreAnimation > 0) {
						// Plays a sound on the first step, then every second step while more than
						// two points remain.
						if (count == 0 || (count % 2 == 0 && threadTempCountForScoreAnimation > 2)) {
							RouterResource.soundScoreChanged();
						}
						threadTempCountForScoreAnimation--;					
						totalScore++;

						threadHandlerApplyTotalScore.sendMessage(threadHandlerApplyTotalScore.obtainMessage());
						if (isCurrentActivityEnded) {
							return;
						}
						// 250 ms per point, so 8 points take about two seconds.
						SystemClock.sleep(250); //for score animation 
					} else {
						break;
					}
				}

				/*
				 * star animation running
				 */
				threadTempCountForStarScoreAnimation = 1;
				isFinishedStarScoreAnimation = false;
				for (;;) {
					if (isFinishedStarScoreAnimation) {
						break;
					}
					if (isCurrentActivityEnded) {
						return;
					}
					actionRedraw();

					SystemClock.sleep(95);
				}

				if (starScore >= 5) {
					RouterResource.soundAcquireExcellentScore();
				}

				SystemClock.sleep(1500); //for waiting animation 

				actionShowStarPointText();

				// Shows the star-point toast once, except on chapter 1 stage 1, when at least 5
				// points, the hint cost, are available. The flag is saved so the toast is not
				// shown again.
				if (!(currentChapter == 1 && currentStage == 1) && !Property.hasBeenNotifiedAvailableStarPoint() && Property.getAvailableStarPoint() >= 5) {
					RouterResource.soundNotifyStarPoint();
					threadHandlerNotifyAvailableStarPoint.sendMessage(threadHandlerNotifyAvailableStarPoint.obtainMessage());
					Property.setHasBeenNotifiedAvailableStarPoint();
					Property.saveHasBeenNotificationOfAvailableStarPoint(context);

					SystemClock.sleep(3000); //for Toast display
				}

				/*
				 * Check whether finished all stages of current chapter
				 */
				if (Property.isOnceApplaudChapter(context, currentChapter) || !isAllRoutedCurrentChapter()) {
					if (isCurrentActivityEnded) {
						return;
					}
					SystemClock.sleep(2000); //for waiting before showup next page(stage)

					// Resetting to 0 stops the star drawing before the next stage appears.
					threadTempCountForStarScoreAnimation = 0;
					threadHandlerNextStage.sendMessage(threadHandlerNextStage.obtainMessage()); //change next stage.
					return;
				} else {
					Property.addOnceApplaudChapter(currentChapter);
					Property.saveOnceApplaudChapters(context);
				}

				threadHandlerSendAllStageEndMessage.sendMessage(threadHandlerSendAllStageEndMessage.obtainMessage()); //make showing message "all stage ended"

				SystemClock.sleep(7000);
				if (isCurrentActivityEnded) {
					return;
				}
				// Calls showupChapterActivity(true) only when this is not the last chapter and
				// either the chapter score is at least 130 or the chapter is 1.
				if (currentChapter != Property.getLastChapterNumber() && (getCurrentChapterScore() >= 130 || currentChapter == 1)) { 
					showupChapterActivity(true);
				} else {
					showupChapterActivity();
				}
			}
		}).start();
	}

	/**
	 * Routes the pad-selected sound and description update through its Handler.
	 */
	private void actionPadSelected() {
		threadHandlerPadSelected.sendMessage(threadHandlerPadSelected.obtainMessage());
	}

	private void actionShowStarPointText() {
		threadHandlerShowStarPointText.sendMessage(threadHandlerShowStarPointText.obtainMessage());
	}

	/**
	 * Converts snapped pixels to grid cells; returns true only when the point was accepted.
	 */
	private boolean addPoint(int pixelX, int pixelY) {
		int x = panel.toBoardGridX(pixelX);
		int y = panel.toBoardGridY(pixelY);

		return addPointByBoardXY(x, y) == ADD_OK;
	}

	/**
	 * Adds a grid point to the route in progress. A point sharing a row or column with the last
	 * dot is reached by one straight, collision-checked segment. Any other point is reached by an
	 * L shape: first via corner (x, lastY), and if that collides, via corner (lastX, y). For
	 * example, from (2,3) to (5,7) it tries corner (5,3), then (2,7), and fails if both are
	 * blocked.
	 */
	private int addPointByBoardXY(int x, int y) {
		int result = ADD_OK;

		if (points.isEmpty()) {
			adjustPointsAndAddPoint(x, y);
		} else {
			Dot dot = points.lastElement();

			if (dot.x == x && dot.y == y) {
				result = ADD_FAIL_BY_SAME_LOCATION;				
			} else if (dot.x == x || dot.y == y) {
				if (!isPcbCollisionLine(dot.x, dot.y, x, y)) {
					adjustPointsAndAddPoint(x, y);
				} else {
					result = ADD_FAIL_BY_COLLISION;
				} 
			} else {
				if (isPcbCollisionLine(dot.x, dot.y, x, dot.y) || isPcbCollisionLine(x, dot.y, x, y)) {
					if (isPcbCollisionLine(dot.x, dot.y, dot.x, y) || isPcbCollisionLine(dot.x, y, x, y)) {
						result = ADD_FAIL_BY_COLLISION;										
					} else {
						adjustPointsAndAddTwoPoints(dot.x, y, x, y);
					}
				} else {
					adjustPointsAndAddTwoPoints(x, dot.y, x, y);
				}
			}
		}

		return result;
	}

	/**
	 * Appends a dot while ignoring an exact repeat of the last one. If the last dot lies strictly
	 * between the previous dot and the new one on the same row or column, the last dot is dropped
	 * so a straight run stays one segment. For example, (1,1),(1,3) plus (1,5) becomes
	 * (1,1),(1,5).
	 */
	private void addPointWithRemoveDuplication(int x, int y) {
		if (points.isEmpty()) {
			points.add(new Dot(x, y));			
		} else {
			Dot lastDot = points.lastElement();
			if (lastDot.x == x && lastDot.y == y) {
				return;
			}

			if (points.size() >= 2) {
				Dot prevDot = points.get(points.size() - 2);

				if ((lastDot.x == prevDot.x && lastDot.x == x 
						&& ((lastDot.y < y && lastDot.y > prevDot.y)
								|| (lastDot.y > y && lastDot.y < prevDot.y)))
								|| (lastDot.y == prevDot.y && lastDot.y == y 
								&& ((lastDot.x < x && lastDot.x > prevDot.x)
										|| (lastDot.x > x && lastDot.x < prevDot.x)))) {
					points.removeElementAt(points.size() - 1);							
				}
			}
			points.add(new Dot(x, y));
		}	
	}

	/**
	 * Appends a point, cutting the route back first when the new step doubles back over it. If the
	 * point lies on an existing segment, or the new segment from the last dot passes over a
	 * segment's start, every dot from index i on is removed and the point is appended. With four
	 * or more dots, a crossing of an earlier segment cuts the route at the intersection. Returns
	 * false when a cut happened. For example, (0,0),(4,0),(4,4) plus (4,2) becomes
	 * (0,0),(4,0),(4,2).
	 */
	private boolean adjustPointsAndAddPoint(int x, int y) {
		int size = points.size();

		if (size >= 2) {
			Dot lastDot = points.lastElement();

			for (int i = 1; i < size; i++) { 
				Dot dot0 = points.get(i - 1);
				Dot dot1 = points.get(i);

				if (Computer.isLineAndPointIntersect(dot0.x, dot0.y, dot1.x, dot1.y, x, y) || Computer.isLineAndPointIntersect(x, y, lastDot.x, lastDot.y, dot0.x, dot0.y)) {
					for (int j = size - 1; j >= i; j--) {
						points.removeElementAt(j);
					}

					addPointWithRemoveDuplication(x, y);
					return false;
				}

				if (size >= 4 && i < size - 1) {
					Dot intersectedDot = Computer.getIntersectedPoint(x, y, lastDot.x, lastDot.y, dot0.x, dot0.y, dot1.x, dot1.y);

					if (intersectedDot != null) {
						for (int j = size - 1; j >= i; j--) {
							points.removeElementAt(j);
						}

						addPointWithRemoveDuplication(intersectedDot.x, intersectedDot.y);
						return false;
					}
				}
			}
		}

		addPointWithRemoveDuplication(x, y);

		return true;
	}

	/**
	 * Appends an L-shaped step: corner (x0,y0), then target (x1,y1), with the same cut-back rules
	 * applied to both legs. If the second leg touches a dot, the route is kept up to that dot and
	 * the target is added. If it crosses a segment, the route is cut at the crossing point. If the
	 * first leg, from the last dot to the corner, touches or crosses the route, the route is cut
	 * there and the corner and target are added. Otherwise both points are appended.
	 */
	private void adjustPointsAndAddTwoPoints(int x0, int y0, int x1, int y1) {
		int size = points.size();

		if (size >= 2) {
			Dot lastDot = points.lastElement();

			for (int i = 0; i < size; i++) {
				Dot dot0 = points.get(i);

				if (Computer.isLineAndPointIntersect(x0, y0, x1, y1, dot0.x, dot0.y)) {
					for (int j = size - 1; j > i; j--) {
						points.removeElementAt(j);
					}

					points.add(new Dot(x1, y1));
					return;
				} 

				if (i >= 1) {
					Dot dot1 = points.get(i - 1);

					Dot intersectedDot = Computer.getIntersectedPoint(x0, y0, x1, y1, dot0.x, dot0.y, dot1.x, dot1.y);

					if (intersectedDot != null) {
						for (int j = size - 1; j >= i; j--) {
							points.removeElementAt(j);
						}

						addPointWithRemoveDuplication(intersectedDot.x, intersectedDot.y);
						points.add(new Dot(x1, y1));
						return;
					}
				}	

				if (i != size - 1) {
					if (Computer.isLineAndPointIntersect(x0, y0, lastDot.x, lastDot.y, dot0.x, dot0.y)) {
						for (int j = size - 1; j > i; j--) {
							points.removeElementAt(j);
						}
						addPointWithRemoveDuplication(x0, y0);
						points.add(new Dot(x1, y1));
						return;
					}

					if (i >= 1) {
						Dot dot1 = points.get(i - 1);
						Dot intersectedDot = Computer.getIntersectedPoint(x0, y0, lastDot.x, lastDot.y, dot0.x, dot0.y, dot1.x, dot1.y);

						if (intersectedDot != null) {
							for (int j = size - 1; j >= i; j--) {
								points.removeElementAt(j);
							}

							addPointWithRemoveDuplication(intersectedDot.x, intersectedDot.y);		
							points.add(new Dot(x0, y0));
							points.add(new Dot(x1, y1));
							return;
						} 
					}
				}
			}
		}

		addPointWithRemoveDuplication(x0, y0);
		points.add(new Dot(x1, y1));
	}

	/**
	 * Discards only the route in progress and the selection; routes already committed to the Pcb
	 * stay.
	 */
	private void clearCurrentRoute() {
		points.clear();
		selectedFirstPad = null;
	}

	private void drawCircle(Paint paint, int x, int y, int radius) {
		canvas.drawCircle(x, y, radius, paint);
	}

	/**
	 * Each half-diagonal of the cross is the radius divided by 2.2 and truncated. For example,
	 * radius 22 gives offsets of 10 pixels.
	 */
	private void drawForbiddenMark(int x, int y, int radius) {
		drawCircle(forbiddenMarkPaintCircle, x, y, radius);

		int x0 = (int)(radius / 2.2f);
		int y0 = (int)(radius / 2.2f);

		drawLine(forbiddenMarkPaintLine, x - x0, y + y0, x + x0, y - y0);
		drawLine(forbiddenMarkPaintLine, x - x0, y - y0, x + x0, y + y0);
	}

	/**
	 * Draws the hint route up to a moving end point, once per onDraw. forwardCount is the route
	 * length minus the remaining frames; for example, length 10 with 7 frames left draws 3 units.
	 * Whole segments are drawn until the one containing the stop point, which is drawn only up to
	 * it. The decrement at the end is what lets the hint worker leave its wait loop.
	 */
	private void drawHintEffectThread() {
		if (threadTempCountForHintAnimation > 0) {
			if (tempHintRoutes != null && !tempHintRoutes.isEmpty()) {
				Pcb pcb = getCurrentPcb();
				Dot firstDot = tempHintRoutes.get(0);
				int connectedPadNumber = pcb.getConnectedPadNumber(firstDot.x, firstDot.y); 
				int colorNumber = getColorNumber(connectedPadNumber, currentStage) - 1;

				int hintRouteLength = Pcb.getRouteLength(tempHintRoutes);
				int forwardCount = hintRouteLength - threadTempCountForHintAnimation;
				Dot stopDot = Pcb.getRoutedBoardGridXYFromStart(panel, tempHintRoutes, forwardCount);
				Dot previousDot = null;

				for (Dot currentDot : tempHintRoutes) {
					if (previousDot != null) {
						if (Computer.isLineAndPointIntersect(previousDot.x, previousDot.y, currentDot.x, currentDot.y, stopDot.x, stopDot.y)) {
							Painter.drawRoute(canvas, panel, routePaints[colorNumber], previousDot.x, previousDot.y, stopDot.x, stopDot.y);
							Painter.drawDecorationOfRoute(canvas, panel, routeStartEndPointPaints[colorNumber], tempHintRoutes.get(0), null, connectedPadNumber);
							break;
						} else if (!currentDot.equals(previousDot)) {
							Painter.drawRoute(canvas, panel, routePaints[colorNumber], previousDot.x, previousDot.y, currentDot.x, currentDot.y);
							Painter.drawDecorationOfRoute(canvas, panel, routeStartEndPointPaints[colorNumber], tempHintRoutes.get(0), null, connectedPadNumber);
						}
					}

					previousDot = currentDot;
				}
			}

			threadTempCountForHintAnimation--;
		}			
	}

	private void drawLine(Paint paint, int x0, int y0, int x1, int y1) {
		canvas.drawLine(x0, y0, x1, y1, paint);
	}

	/**
	 * For each pad number, draws a ball at the current tick distance from the start of its route.
	 * The radius is half the route width, truncated, then scaled; for example, width 20 at rate 50
	 * gives 10 × 1.0 = 10.
	 */
	private void drawStageFinishThread() {
		if (threadTempCountForBallMovingAnimation >= 0) {			
			int routeWidth = panel.getRouteWidth();
			int ballRadius = (int)((int)(routeWidth / 2.0f) * translateRouteWidthRate());
			Pcb pcb =getCurrentPcb();

			if (!pcb.hasRoute()) {
				return;
			}

			int maxPadNumber = pcb.getMaxPadNumber();
			for(int padNumber = 1; padNumber <= maxPadNumber; padNumber++) {
				int colorNumber = getColorNumber(padNumber, currentStage);
				int colorIndex = colorNumber - 1;

				Dot dot = pcb.getRoutedXYFromStartByPadNumber(panel, padNumber, threadTempCountForBallMovingAnimation);
				if (dot != null) {
					drawCircle(animationPaints[colorIndex], dot.x, dot.y, ballRadius);
				}
			}
		}
	}

	/**
	 * Draws one frame of the star animation and advances its counter. effectCount = 21 − counter −
	 * 10, with a floor of 1. So counter 1 gives 10, counter 9 gives 2, and from counter 10 on the
	 * stars stay at count 1, which for the linear effects means zero offset. Particles spawn while
	 * effectCount is at least 4.
	 */
	private void drawStarScoreEffectThread() {
		if (threadTempCountForStarScoreAnimation <= 0) {
			return; 
		}

		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		int starScore = getCurrentStageStarScore();
		if (starScore > 5) {
			starScore = 5;
		}

		int routeLengthForCurrentRoute = Pcb.getRouteLength(points);
		int routeLengthForPcb = getCurrentPcb().getTotalRouteLength();
		int totalRouteLength = routeLengthForPcb + routeLengthForCurrentRoute;
		int score = getCurrentStageScore() - totalRouteLength;

		int effectCount = threadMaxCountForStarScore - threadTempCountForStarScoreAnimation - 10;		
		if (effectCount <= 1) {
			effectCount = 1;
		}

		// The star bitmap frame cycles with the counter until the animation ends, and stays at
		// frame 0 after that.
		int index = isFinishedStarScoreAnimation ? 0 : threadTempCountForStarScoreAnimation % Painter.starBitmapsForPlay.length;
		Bitmap starBitmap = Painter.starBitmapsForPlay[index];
		int width = starBitmap.getWidth();
		int height = starBitmap.getHeight();

		int term = 2;
		// Centres the row of stars. For example, a width of 40, a gap of 2 and 5 stars start 42 ×
		// 5 / 2 = 105 pixels left of centre.
		int startX = centerX - (width + term) * (starScore) / 2;
		int startY = centerY - height / 2;

		for (int i=0; i<starScore; i++) {
			Dot dot = getStarScoreXY(finishEffectType, effectCount, startX, startY, starBitmap.getWidth(), term, i);
			canvas.drawBitmap(starBitmap, dot.x, dot.y, null);

			if (i == 0) {
				int perfectBitmapOffsetX = 4;

				// The perfect bitmap appears from counter 18 on (18 + 3 ≥ 21). The star-point
				// bitmap appears from counter 20 on, and only if isIncreasedStarPoint is set.
				int threadCount = threadTempCountForStarScoreAnimation + 3;
				int threadCountForPerfectBitmap = threadCount - threadMaxCountForStarScore;
				if (starScore >= 5) {
					if (threadCountForPerfectBitmap >= 0 && Painter.perfectBitmap != null) {
						canvas.drawBitmap(Painter.perfectBitmap, centerX - Painter.perfectBitmap.getWidth() / 2 + perfectBitmapOffsetX, dot.y + 60 * marginScaleFactor, null);
					}
					if (isIncreasedStarPoint && threadCountForPerfectBitmap >= 2 && Painter.starPointBitmap != null) {
						canvas.drawBitmap(Painter.starPointBitmap, centerX - Painter.starPointBitmap.getWidth() / 2, centerY - 70 * marginScaleFactor, null);
					}
				}

				// The score bitmap appears from counter 15. It stays opaque for five steps, then
				// fades by 6 alpha per step, with a floor of 1, while rising 10 ×
				// marginScaleFactor pixels per step.
				int threadCountForScoreBitmap = threadTempCountForStarScoreAnimation + 6 - threadMaxCountForStarScore;
				if (score >= 2 && threadCountForScoreBitmap >= 0) {
					int maxNumberOfScoreBitmaps = 30;				
					int alpha = 255;
					if (threadCountForScoreBitmap <= 4) {
						alpha = 255;
					} else {
						alpha = 255 - (threadCountForScoreBitmap * 6);
					}
					alpha = Math.max(1, alpha);
					tempPaint.setColor(Color.argb(alpha, 255, 255 , 255));

					int scoreBitmapIndex = 0;
					// One bitmap covers every two points: score 8 or 9 gives index 3, score 2
					// gives 0, and any score above 30 uses the last bitmap.
					if (score <= maxNumberOfScoreBitmaps) {
						scoreBitmapIndex = (score / 2) - 1;
					} else {
						scoreBitmapIndex = Painter.scoreBitmaps.length - 1;
					}

					Bitmap scoreBitmap = null;
					if (scoreBitmapIndex >= 0 && scoreBitmapIndex < Painter.scoreBitmaps.length) {
						scoreBitmap = Painter.scoreBitmaps[scoreBitmapIndex];
					}

					if (scoreBitmap != null) {
						float newMargin = marginScaleFactor * 10 * threadCountForScoreBitmap;
						canvas.drawBitmap(scoreBitmap, centerX - scoreBitmap.getWidth() / 2, dot.y - 70 - newMargin, tempPaint);
					}
				}
			}

			if (effectCount >= 4) {
				Dot nextDot = getStarScoreXY(finishEffectType, effectCount + 1, startX, startY, starBitmap.getWidth(), term, i);
				// Particles start moving toward the star's next position. UP_DOWN particles move
				// only vertically.
				float signX = nextDot.x > dot.x ? 1.0f : -1.0f;
				float signY = nextDot.y > dot.y ? 1.0f : -1.0f;

				float speedX, speedY;
				if (finishEffectType == FINISH_EFFECT_UP_DOWN_APPEAR) {
					speedX = 0;
				} else {
					speedX = 2.8f * signX;
				}
				speedY = 3.4f * signY;

				int particleEffectCount = 20;
				Random random = new Random();

				// The wave effects pass 100 to Particle.init, and the other effects pass 20.
				if (finishEffectType == FINISH_EFFECT_COMMON_WAVE_1 || finishEffectType == FINISH_EFFECT_COMMON_WAVE_2
						|| finishEffectType == FINISH_EFFECT_COMMON_WAVE_3 || finishEffectType == FINISH_EFFECT_COMMON_WAVE_4) {
					particleEffectCount = 100;
				}

				for (int j=0; j<10; j++) {
					Particle particle = new Particle(dot.x + (width / 4) + 10 * signX, dot.y + (height / 4) + 10 * signY, speedX, speedY);
					particle.init(random, particleEffectCount);					
					starParticles.add(particle);
				}
			}
		}

		for(Particle p:starParticles) {
			if (p.getLife() >= 0) {
				Bitmap bitmap = null;
				if (particleType == 0) {
					bitmap = Painter.particleBitmaps1[p.getLife()]; 
				} else {
					bitmap = Painter.particleBitmaps2[p.getLife()]; 					
				}

				if (bitmap != null) {
					canvas.drawBitmap(bitmap, p.getX(), p.getY(), null);					
				}

				p.move();
			}
		}

		threadTempCountForStarScoreAnimation++;
		// The index was taken before the increment, so the animation ends only on a frame that
		// used bitmap 0 at or after frame 21. The stars therefore come to rest on their first
		// frame.
		if (threadTempCountForStarScoreAnimation >= threadMaxCountForStarScore && index == 0) {
			isFinishedStarScoreAnimation = true;
		}
	}

	/**
	 * Builds paints for every pad colour from the panel's route width, so it must run after the
	 * Panel is created, as initStage does. Ball paints use half the route width.
	 */
	private void generatePaints() {
		int routeWidth = panel.getRouteWidth();
		animationPaints = new Paint[Painter.PAD_COLORS.length];
		routePaints = new Paint[Painter.PAD_COLORS.length];
		routeStartEndPointPaints = new Paint[Painter.PAD_COLORS.length];
		padPaints = new Paint[Painter.PAD_COLORS.length];
		padOutlinePaints = new Paint[Painter.PAD_COLORS.length];

		for (int i=0; i<Painter.PAD_COLORS.length; i++) {
			animationPaints[i] = Painter.generatePaint();
			int animationRouteWidth = (int)(routeWidth / 2.0f);
			animationPaints[i].setStrokeWidth(animationRouteWidth);

			int color = Painter.getPadColor(i + 1);
			padPaints[i] = Painter.generatePaint();
			padPaints[i].setColor(Painter.getPadColor(i + 1));

			padOutlinePaints[i] = Painter.generatePaint();
			padOutlinePaints[i].setColor(ColorUtil.generateWhitenColor(color, 50, 250));

			animationPaints[i].setColor(color);

			routePaints[i] = generateRoutePaint(panel, i + 1);

			routeStartEndPointPaints[i] = Painter.generatePaint();
			routeStartEndPointPaints[i].setColor(Painter.getRouteColor(i + 1));
			routeStartEndPointPaints[i].setStrokeWidth(routeWidth);
		}

		panelPaint = new Paint();
		panelPaint.setAntiAlias(false);
		panelPaint.setStrokeWidth(2.0f);
		panelPaint.setColor(getPanelColor());

		boardPaint = Painter.generatePaint();
		boardPaint.setColor(getBoardColor());
		boardPaint.setStrokeWidth(3.0f);

		holePaint = Painter.generatePaint();
		holePaint.setColor(getPanelColor());
		holePaint.setStrokeWidth(5.0f);

		forbiddenRoutePaint = Painter.generatePaint();
		forbiddenRoutePaint.setColor(forbiddenRouteColor);
		forbiddenRoutePaint.setStrokeWidth(routeWidth);

		forbiddenMarkPaintCircle = Painter.generatePaint();
		forbiddenMarkPaintCircle.setColor(Color.argb(200, 250, 50, 10));
		forbiddenMarkPaintCircle.setStrokeWidth(1);

		forbiddenMarkPaintLine = Painter.generatePaint();
		forbiddenMarkPaintLine.setColor(Color.rgb(250, 250, 250));
		forbiddenMarkPaintLine.setStrokeWidth(routeWidth / 4);

		tempPaint = Painter.generatePaint();
	}

	/**
	 * Scales the panel route width by the user's rate; for example, width 20 at rate 30 gives 20 ×
	 * 0.8 = 16.
	 */
	private Paint generateRoutePaint(Panel panel, int color) {
		Paint paint = Painter.generatePaint();
		paint.setColor(Painter.getRouteColor(color));		
		paint.setStrokeWidth((int)(panel.getRouteWidth() * translateRouteWidthRate()));	

		return paint;
	}

	/**
	 * Hints are used strictly in order. Any hint whose pad is already connected must match the
	 * committed route exactly, otherwise no hint is offered. The first hint whose pad is
	 * unconnected is returned when its segments cross none of the existing routes. Empty hints are
	 * skipped, and 0 means nothing usable was found.
	 */
	private int getAvailableHintOrder() {
		int chapter = getCurrentChapter();
		int maxHintSize = Property.getMaxHintSize(chapter, currentStage);
		if (maxHintSize < 1) {
			return 0;
		}

		Pcb pcb = getCurrentPcb();
		for(int hintOrder = 1; hintOrder <= maxHintSize; hintOrder++) {
			Vector<Dot> hints= Property.getHints(chapter, currentStage, hintOrder);
			if (hints == null || hints.size() < 1) {
				continue;
			}

			Dot firstDot = hints.get(0);

			int connectedPadNumber = pcb.getConnectedPadNumber(firstDot.x, firstDot.y);
			if (pcb.isConnectedPadNumber(connectedPadNumber)) {
				if (!pcb.isSameRoute(connectedPadNumber, hints)) {
					return 0;
				}
			} else {
				if (!pcb.isEmptyRoute()) {
					//check whether route collides
					
					Dot prevDot = null;
					boolean routable = true;
					for (Dot dot : hints) {
						if (prevDot != null) {
							for (Vector<Dot> usedRoute : pcb.getRouteByPadNumber().values()) {
								if(Computer.isLinesIntersectWithRoutes(usedRoute, prevDot.x, prevDot.y, dot.x, dot.y, false)) {
									routable = false;
									break;
								}
							}
							if (!routable) {
								break;
							}
						}

						prevDot = dot;
					}
				
					if (!routable) {
						return 0;
					}
				} 

				return hintOrder;
			}
		}

		return 0;
	}

	/**
	 * A stage beyond the table falls back to stage 1's score, in the same way getCurrentPcb falls
	 * back to the first Pcb.
	 */
	private int getCurrentStageScore() {
		int[] chapterStageScore = getCurrentChapterStageScores();
		return currentStage <= chapterStageScore.length ? chapterStageScore[currentStage - 1] : chapterStageScore[0];
	}

	/**
	 * The Pcb rates the stage against its base score, including the route in progress.
	 */
	private int getCurrentStageStarScore() {
		int stageScore = getCurrentStageScore();

		Pcb pcb = getCurrentPcb();
		return pcb.getRouteStarScore(stageScore, points);		
	}

	/**
	 * Returns 18 by default and a smaller size for the languages checked here.
	 */
	private int getDescriptionTextFontSizeOfCommon() {
		int fontSize = 18;

		if (Property.isGermany(getContext())) {
			fontSize = 14;
		} else if (Property.isSpanish(getContext())) {
			fontSize = 16;
		} else if (Property.isArab(getContext())) {
			fontSize = 14;
		}

		return fontSize;
	}

	private int getDescriptionTextFontSizeOfHintAvailable() {
		int fontSize = 18;

		if (Property.isJapanese(getContext())) {
			fontSize = 13;
		} else {
			fontSize = getDescriptionTextFontSizeOfCommon();
		}

		return fontSize;
	}

	/**
	 * Gives star `index`'s position at animation step `count`, starting from the resting slot
	 * startX + index × (width + term). The wave effects trace a spiral of radius count × 15 with
	 * angle steps of 45, 40, 35 or 30 degrees; WAVE_1 at count 2 gives offsets (30, 0). The other
	 * effects slide in a straight line by (count − 1) × span. Any type outside 0 to 12 returns
	 * null.
	 */
	private Dot getStarScoreXY(int eType, int count, int startX, int startY, int starBitmapWidth, int term, int index) {
		Dot dot = null;

		if (eType == FINISH_EFFECT_COMMON_WAVE_1) {
			double radianX = Math.toRadians(45.0 * count);
			double radianY = Math.toRadians(45.0 * count);

			int x = startX + (int)(Math.sin(radianX) * (count * 15)) + (starBitmapWidth + term) * index;
			int y = startY + (int)(Math.cos(radianY) * (count * 15));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_COMMON_WAVE_2) {
			double radianX = Math.toRadians(40.0 * count);
			double radianY = Math.toRadians(40.0 * count);

			int x = startX + (int)(Math.sin(radianX) * (count * 15)) + (starBitmapWidth + term) * index;
			int y = startY + (int)(Math.cos(radianY) * (count * 15));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_COMMON_WAVE_3) {
			double radianX = Math.toRadians(35.0 * count);
			double radianY = Math.toRadians(35.0 * count);

			int x = startX + (int)(Math.sin(radianX) * (count * 15)) + (starBitmapWidth + term) * index;
			int y = startY + (int)(Math.cos(radianY) * (count * 15));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_COMMON_WAVE_4) {
			double radianX = Math.toRadians(30.0 * count);
			double radianY = Math.toRadians(30.0 * count);

			int x = startX + (int)(Math.sin(radianX) * (count * 15)) + (starBitmapWidth + term) * index;
			int y = startY + (int)(Math.cos(radianY) * (count * 15));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_UP_DOWN_APPEAR) {
			int span = 35;
			int x = startX + (starBitmapWidth + term) * index;
			int y = startY - (int)(count - 1.0) * span;

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_DIAGONAL_APPEAR_1) {
			int span = 30;
			// For star indexes 0, 2 and 4, x moves to one side and for 1 and 3 to the other. Star
			// 4 stays on its row, while 1 and 2 move vertically opposite to 0 and 3.
			int x = startX + (int)(count - 1.0) * span * (index == 0 || index == 2 || index == 4 ? -1 : 1) + (starBitmapWidth + term) * index;
			int y = startY + (int)(count - 1.0) * span * (index == 4 ? 0 : (index == 1 || index == 2 ? -1 : 1));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_DIAGONAL_APPEAR_2) {
			int span = 30;
			int x =  startX + (int)(count - 1.0) * span * (index == 0 || index == 2 || index == 4 ? 1 : -1) + (starBitmapWidth + term) * index;
			int y = startY + (int)(count - 1.0) * span * (index == 4 ? 0 : (index == 1 || index == 2 ? 1 : -1));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_DIAGONAL_APPEAR_3) {
			int span = 30;
			int x = startX + (int)(count - 1.0) * 20 * (index == 0 || index == 2 || index == 4 ? -1 : 1) + (starBitmapWidth + term) * index;
			int y = startY + (int)(count - 1.0) * span * (index == 4 ? 0 : (index == 1 || index == 2 ? -1 : 1));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_DIAGONAL_APPEAR_4) {
			int span = 30;
			int x = startX + (int)(count - 1.0) * 20 * (index == 0 || index == 2 || index == 4 ? 1 : -1) + (starBitmapWidth + term) * index;
			int y = startY + (int)(count - 1.0) * span * (index == 4 ? 0 : (index == 1 || index == 2 ? 1 : -1));

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_LEFT_UPPER_WAVE) {
			int span = 20;
			int x = startX + (count - 1) * span + (starBitmapWidth + term) * index;
			int y = startY + (count - 1) * span;

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_LEFT_DOWN_WAVE) {
			int span = 20;
			int x = startX + (count - 1) * span + (starBitmapWidth + term) * index;
			int y = startY + (count - 1) * -span;

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_RIGHT_UPPER_WAVE) {
			int span = 20;
			int x = startX + (count - 1) * -span + (starBitmapWidth + term) * index;
			int y = startY + (count - 1) * span;

			dot = new Dot(x, y);
		} else if (eType == FINISH_EFFECT_RIGHT_DOWN_WAVE) {
			int span = 20;
			int x = startX + (count - 1) * -span + (starBitmapWidth + term) * index;
			int y = startY + (count - 1) * -span;

			dot = new Dot(x, y);
		}

		return dot;
	}

	/**
	 * Prepares the current stage. For an invalid stage it only refreshes the score and saves.
	 * Otherwise it picks random effects, clears selection and the route in progress, and
	 * optionally resets the Pcb routes. It then builds the Panel, refreshes the text and buttons,
	 * creates paints and scales the background tiles. The Panel must exist before generatePaints
	 * and getGridSize.
	 */
	private void initStage(int x, int y, int width, int height, boolean resetRoute) {
		Pcb[] pcbs = getCurrentChapterPcbs();
		if (pcbs == null || currentStage < 1 || currentStage > pcbs.length) {
			showStageScore();
			saveCurrentPlayStatus();
			return;	
		}
		SecureRandom r = new SecureRandom();
		finishEffectType = r.nextInt(13);
		particleType = r.nextInt(2);

		isIncreasedStarPoint = false;
		String stageStr = super.getContext().getString(R.string.STAGE);
		textStage.setText(stageStr + " " + currentStage);		

		selectedFirstPad = null;
		points.clear();
		panel = null;
		Pcb pcb = getCurrentPcb();
		// Routes are kept when the maintain-route option is on, even if a reset was requested.
		if (resetRoute && !Property.isMaintainStageRoute()) {
			pcb.initRoute();
		}

		showDescriptionText();

		panel = new Panel(x, y, width, height, pcb);

		showStageScore();
		updateTotalScore();

		showTotalScore();

		setUndoButtonEnable();
		setHintButtonEnable();

		generatePaints();		
		// Square tiles two pixels smaller than a grid cell; galaxy tiles use the full cell size.
		// Either array becomes null if scaling throws.
		int size = panel.getGridSize() - 2;
		try {
			System.gc();

			Bitmap[] bitmaps = Painter.getBackgroundTileBitmaps(getCurrentChapter());

			scaledBackgroundTileBitmaps = new Bitmap[bitmaps.length];
			for(int i=0;i<bitmaps.length;i++) {
				scaledBackgroundTileBitmaps[i] = Bitmap.createScaledBitmap(bitmaps[i], size, size, false);
			}
		} catch (Exception e) {
			scaledBackgroundTileBitmaps = null;
			Log.e("ERR1:",e.toString());
		}
		try {
			Bitmap[] bitmapsGalaxy = Painter.getBackgroundTileGalaxyBitmaps();
			scaledBackgroundTileGalaxyBitmaps = new Bitmap[bitmapsGalaxy.length];
			for(int i=0;i<bitmapsGalaxy.length;i++) {
				scaledBackgroundTileGalaxyBitmaps[i] = Bitmap.createScaledBitmap(bitmapsGalaxy[i], size + 2, size + 2, false);
			}
		} catch (Exception e) {
			scaledBackgroundTileGalaxyBitmaps = null;
			Log.e("ERR2:",e.toString());
		}
		saveCurrentPlayStatus();
	}

	/**
	 * Uses the whole view as the panel area.
	 */
	private void initStage(boolean resetRoute) {
		initStage(0, 0, getWidth(), getHeight(), resetRoute);
	}

	/**
	 * A hint is offered only when one is usable and the routed maximum pad number is below the
	 * maximum pad number minus one. For example, with 5 pads the routed maximum must be below 4.
	 * Store build 4 also requires 5 available star points, the hint cost.
	 */
	private boolean isHintAvailable() {
		int availableHintOrder = getAvailableHintOrder();
		Pcb pcb = getCurrentPcb();
		int currentMaxConnectedPadNumber = pcb.getRoutedMaxPadNumber();
		int maxPadNumber = pcb.getMaxPadNumber();

		boolean result =  availableHintOrder >= 1 && currentMaxConnectedPadNumber < maxPadNumber -1;

		if (Property.BUILD_FOR_STORE == 4) {
			result = result && Property.getAvailableStarPoint() >= 5;
		}

		return result;
	}

	/**
	 * Tests a grid segment against four things in turn. Holes are checked as closed polygons,
	 * including the edge from last to first vertex, and single-point holes are skipped. Next come
	 * both ends of every pad pair other than the selected one, then the board outline, then every
	 * committed route. Requires selectedFirstPad to be set.
	 */
	private boolean isPcbCollisionLine(int x0, int y0, int x1, int y1) {
		Pcb pcb = getCurrentPcb();

		if (!pcb.getBoard().isEmptyHole()) {
			for (Vector<Dot> hole : pcb.getBoard().getHoles()) {
				int size = hole.size();
				if (size == 1) {
					continue;
				}
				for (int i=0; i<size-1; i++) {
					Dot dot0 = hole.get(i);
					Dot dot1 = hole.get(i+1);
					if (Computer.isLinesIntersect(x0, y0, x1, y1, dot0.x, dot0.y, dot1.x, dot1.y)) {
						return true;
					}
				}

				Dot dot0 = hole.get(size - 1);
				Dot dot1 = hole.get(0);

				if (Computer.isLinesIntersect(x0, y0, x1, y1, dot0.x, dot0.y, dot1.x, dot1.y)) {
					return true;
				}
			}
		}

		for (Pad[] pads : pcb.getPads()) {
			if (pads[0].getNumber() != selectedFirstPad.getNumber()) {
				if (pads[0].isMeetLine(x0, y0, x1, y1) || pads[1].isMeetLine(x0, y0, x1, y1)) {
					return true;
				}				
			}
		}

		if (Computer.isLinesIntersectWithRoutes(pcb.getBoard().getPoints(), x0, y0, x1, y1, true)) {
			return true;
		}

		if (!pcb.isEmptyRoute()) {
			for(Vector<Dot> routes : pcb.getRouteByPadNumber().values()) {
				if(Computer.isLinesIntersectWithRoutes(routes, x0, y0, x1, y1, false)) {
					return true;
				}
			}			
		}

		return false;
	}

	/**
	 * True while the finishing, hint or purchase thread is active; undo and useHint do nothing
	 * during that time.
	 */
	private boolean isThreadRunning() {
		return isAllRouteFinishingThreadRunning || isHintThreadRunning || threadTempCountForPurchasedStarPoint != 0; 
	}

	/**
	 * Starts a route only when none is active. If the touched cell holds no pad or an
	 * already-connected pad, a nearby unrouted pad is tried and the touch snaps to it. The route
	 * then starts with that pad's cell.
	 */
	private void mouseDown(MotionEvent event) {
		if (selectedFirstPad != null || panel == null) {
			return;
		}

		Pcb pcb = getCurrentPcb();
		if (pcb == null) {
			return;
		}

		int pixelX = panel.snapToXOfGrid((int) event.getX());
		int pixelY = panel.snapToYOfGrid((int) event.getY());

		Pad selectedPad = pcb.getSelectedPad(panel, pixelX, pixelY); 
		if (selectedPad == null || pcb.isConnectedPadNumber(selectedPad.getNumber())) {
			selectedPad = pcb.getSelectedNonRoutedNearbyPad(panel, pixelX, pixelY);
			if (selectedPad != null) {
				pixelX = panel.toXFromBoardGridX(selectedPad.getX());
				pixelY = panel.toYFromBoardGridY(selectedPad.getY());				
			}
		}

		if (selectedPad != null) {
			selectedFirstPad = selectedPad;
			points.clear();

			if (addPoint(pixelX, pixelY)) {
				showStageScore();
				requestDraw();
			}

			actionPadSelected();
		}
	}

	/**
	 * Extends the route toward the finger. When the step would pass over the paired pad, the
	 * target snaps to the pad so the route ends there. A blocked step puts the forbidden mark on
	 * the last dot, or on the start pad if the route is empty. Reaching the paired pad commits the
	 * route and may start the end-of-stage sequence.
	 */
	private void mouseMove(MotionEvent event) {
		if (selectedFirstPad == null || panel == null) {
			return;
		}

		Pcb pcb = getCurrentPcb();
		if (pcb == null) {
			return;
		}

		int pixelX = panel.snapToXOfGrid((int) event.getX());
		int pixelY = panel.snapToYOfGrid((int) event.getY());
		int x = panel.toBoardGridX(pixelX);
		int y = panel.toBoardGridY(pixelY);

		Pad pairedPad = pcb.getAliasPad(selectedFirstPad); //get other pad who has same color
		Dot lastDot = null;

		if (!points.isEmpty()) {
			lastDot = points.lastElement();

			int pairedPadX = pairedPad.getX();
			int pairedPadY = pairedPad.getY();

			boolean isPadMeetLine = false;
			// The four tests cover both L orientations the add step may choose.
			if (lastDot.x == x || lastDot.y == y) {
				isPadMeetLine = Computer.isLineAndPointIntersect(lastDot.x, lastDot.y, x, y, pairedPadX, pairedPadY);									
			} else {
				isPadMeetLine = 
						Computer.isLineAndPointIntersect(lastDot.x, lastDot.y, lastDot.x, y, pairedPadX, pairedPadY) 
						|| Computer.isLineAndPointIntersect(lastDot.x, lastDot.y, x, lastDot.y, pairedPadX, pairedPadY)
						|| Computer.isLineAndPointIntersect(lastDot.x, y, x, y, pairedPadX, pairedPadY)
						|| Computer.isLineAndPointIntersect(x, lastDot.y, x, y, pairedPadX, pairedPadY);
			}

			if (isPadMeetLine) {
				x = pairedPadX;
				y = pairedPadY;
			}
		}

		if (pairedPad.getX() != x || pairedPad.getY() != y) { 
			int result = addPointByBoardXY(x, y);

			if (result == ADD_OK) {
				requestDraw();
				showStageScore();				
			} else if (result == ADD_FAIL_BY_COLLISION) {
				int markGridX = 0;
				int markGridY = 0;

				if (lastDot != null) {
					markGridX = lastDot.x;
					markGridY = lastDot.y;
				} else {
					markGridX = selectedFirstPad.getX();
					markGridY = selectedFirstPad.getY();
				}

				forbiddenMarkGridLocation = new Dot(markGridX, markGridY); 
				requestDraw();
			}			
		} else {
			if (addPointByBoardXY(x, y) == ADD_OK) {
				showStageScore();
				// Commits a copy, because `points` is cleared and reused for the next route.
				Vector<Dot> dots = new Vector<Dot>();
				dots.addAll(points);
				points.clear();
				pcb.setRouteByPadNumber(selectedFirstPad.getNumber(), dots);			
				selectedFirstPad = null;

				setUndoButtonEnable();
				setHintButtonEnable();
				requestDraw();

				showDescriptionText();

				RouterResource.soundPadSelected();
			}

			// Checked even when the final step failed, since completion depends only on the Pcb's
			// committed routes.
			if (pcb.isAllRouted()) {
				RouterResource.soundAllPadConnected();

				showScoreDescription();

				actionFinishAllRoute();
			}
		}
	}

	/**
	 * Lifting the finger strictly inside the board discards the unfinished route. Lifting on the
	 * edge or outside keeps it, and a later drag continues it, because mouseDown ignores touches
	 * while a pad is selected.
	 */
	private void mouseUp(MotionEvent event) {
		Pcb pcb = getCurrentPcb();
		if (pcb == null || panel == null) {
			return;
		}

		int pixelX = panel.snapToXOfGrid((int) event.getX());
		int pixelY = panel.snapToYOfGrid((int) event.getY());
		int boardGridX = panel.toBoardGridX(pixelX);
		int boardGridY = panel.toBoardGridY(pixelY);

		Board board = pcb.getBoard();

		if (boardGridX > 0 && boardGridY > 0 && boardGridX < board.getWidth() && boardGridY < board.getHeight()) {
			clearCurrentRoute();	

			requestDraw();
			showStageScore();
			showDescriptionText();
		}				
	}

	/**
	 * Because currentStage is one-based, pcbs[currentStage] is the next stage. After the last
	 * stage, or with auto-move on and the next stage already solved, the chapter screen opens
	 * instead.
	 */
	private void nextStage() {
		Pcb[] pcbs = getCurrentChapterPcbs();
		if (currentStage >= pcbs.length || (Property.isAutoMoveToChapterOn() && pcbs[currentStage].isAllRouted())) {
			showupChapterActivity();
		} else {
			currentStage++;
			initStage(true);
			requestDraw();			
		}
	}

	private void setHintButtonEnable() {
		boolean isEnabled = isHintAvailable();

		imageButtonHint.setEnabled(isEnabled);
	}

	/**
	 * Undo is enabled only while the Pcb holds at least one committed route.
	 */
	private void setUndoButtonEnable() {
		Pcb pcb = getCurrentPcb();

		imageButtonUndo.setEnabled(!pcb.isEmptyRoute());
	}

	/**
	 * Reads the chapter and stage from the launching Intent, each defaulting to 1. An
	 * "assignedstage" extra overrides the stage and resets routes only if that stage is already
	 * fully routed; without it, saved routes are kept. onDraw calls this while the panel is null.
	 */
	private void setup() {
		Activity activity = getParentActivity();
		Intent intent = activity.getIntent();

		int chapter = intent.getIntExtra("chapter", 1);
		currentStage = intent.getIntExtra("stage", 1);

		setCurrentChapter(chapter);

		Pcb pcb = getCurrentPcb();
		if (pcb != null) {
			int assignedStageNumber = intent.getIntExtra("assignedstage", -1);

			if (assignedStageNumber != -1) {
				currentStage = assignedStageNumber;
				pcb = getCurrentPcb();
				if (pcb != null) {
					initStage(pcb.isAllRouted());
				}
			} else {
				initStage(false);
			}

			if (pcb.isAllRouted()) {
				showScoreDescription();
			} else {
				showDescriptionText();
			}
		}
	}

	/**
	 * Leaves the score message in place once the stage is complete. Otherwise it prompts for a
	 * hint, for picking a ball, or for connecting the same colour.
	 */
	private void showDescriptionText() {
		if (getCurrentPcb().isAllRouted()) {
			return;
		}

		if (selectedFirstPad == null) {
			if (isHintAvailable()) {
				int fontSize = getDescriptionTextFontSizeOfHintAvailable();
				textDescription.setTextSize(fontSize);			

				String text = getContext().getString(R.string.HINT_IS_AVAILABLE);
				showDescriptionText(text);
			} else {
				int fontSize = getDescriptionTextFontSizeOfCommon();
				textDescription.setTextSize(fontSize);			

				String text = getContext().getString(R.string.SELECT_ONE_BALL);
				showDescriptionText(text);
			}
		} else {
			int fontSize = getDescriptionTextFontSizeOfCommon();
			textDescription.setTextSize(fontSize);			

			String text = getContext().getString(R.string.CONNECT_TO_THE_SAME_COLOR);
			showDescriptionText(text);
		}		
	}	

	private void showDescriptionText(int color, String text) {
		textDescription.setTextColor(color);
		textDescription.setText(text);
	}

	private void showDescriptionText(String text) {
		int color = Color.WHITE;

		showDescriptionText(color, text);
	}

	/**
	 * Five or more stars get the green message, two to four get neutral white messages, and
	 * anything lower gets the red no-score message.
	 */
	private void showScoreDescription() {
		int fontSize = getDescriptionTextFontSizeOfCommon();

		textDescription.setTextSize(fontSize);			

		int starScore = getCurrentStageStarScore();		
		if (starScore >= 5) {
			showDescriptionText(excellentColor, getContext().getString(R.string.EXCELLENT_SHORT_CONNECTION));
		} else if (starScore == 4) {
			showDescriptionText(getContext().getString(R.string.GOOD_CONNECTION));
		} else if (starScore == 3) {
			showDescriptionText(getContext().getString(R.string.NOT_BAD));				
		} else if (starScore == 2) {
			showDescriptionText(getContext().getString(R.string.SCORE_SO_LOW));
		} else {
			showDescriptionText(forbiddenMarkColor, getContext().getString(R.string.NO_SCORE));				
		}
	}	

	/**
	 * Remaining score is the base score minus committed and in-progress route length, floored at
	 * 0. For example, 40 − 25 − 6 = 9.
	 */
	private void showStageScore() {
		Pcb pcb = getCurrentPcb();
		if (pcb == null) {
			return;
		}

		int routeLengthForCurrentRoute = Pcb.getRouteLength(points);
		int routeLengthForPcb = pcb.getTotalRouteLength();
		int totalRouteLength = routeLengthForPcb + routeLengthForCurrentRoute;
		int score = getCurrentStageScore() - totalRouteLength;
		if (score < 0) {
			score = 0;
		}

		showStageScore(score);
	}

	private void showStageScore(int score) {
		fndViewStageScore.showNumber(score);
	}

	private void showStarPointText() {
		textStarPoint.setText(String.valueOf(Property.getAvailableStarPoint()));
	}

	private void showTotalScore() {
		fndViewTotalScore.showNumber(totalScore);
	}

	/**
	 * Maps the stored rate to a multiplier: 0 gives 0.5 and 50 gives 1.0.
	 */
	private float translateRouteWidthRate() {
		int rate = Property.getRouteWidthRate();

		return (50 + rate) / 100.0f;
	}

	/**
	 * The first undo drops the route in progress; with none, it removes the last committed route.
	 */
	private void undo() {
		Pcb pcb = getCurrentPcb();

		if (isThreadRunning() || pcb == null) {
			return;
		}

		RouterResource.soundUndo();

		if (points != null && !points.isEmpty()) {
			clearCurrentRoute();
		} else {
			pcb.removeLastRoute();					
		}

		setUndoButtonEnable();
		setHintButtonEnable();
		showStageScore();
		requestDraw();		
	}

	/**
	 * Rebuilds the total from the stages before the current one; for example, stage 3 sums the
	 * scores of stages 1 and 2.
	 */
	private void updateTotalScore() {
		totalScore = 0;

		if (currentStage >= 2) {
			Pcb[] pcbs = getCurrentChapterPcbs();

			for (int i=0; i<currentStage - 1; i++) {
				totalScore += getCurrentChapterStageScore(pcbs[i], i + 1);					
			}
		}
	}

	/**
	 * Spends 5 star points, then uses a worker thread to find the next usable hint and the pad at
	 * its first dot. The worker animates the hint through the frame counter and commits it as that
	 * pad's route. If the points cannot be spent, the purchase dialog opens instead.
	 */
	private void useHint() {
		if (isThreadRunning()) {
			return;
		}

		int amountOfStarPoint = 5;
		boolean consumed = Property.increaseUsedStarPoint(amountOfStarPoint);

		if (consumed) {
			isHintThreadRunning = true;
			RouterResource.soundUseHint();

			Property.saveStarPoints(getContext());

			showStarPointText();

			setHintButtonEnable();
			clearCurrentRoute();

			new Thread(new Runnable() {
				public void run() {
					int currentChapter = getCurrentChapter();
					int order = getAvailableHintOrder();
					if (order < 1) {
						isHintThreadRunning = false;
						return;
					}

					Pcb pcb = getCurrentPcb();
					Vector<Dot> hints = Property.getHints(currentChapter, currentStage, order);
					Dot firstDot = hints.get(0);

					selectedFirstPad = pcb.getConnectedPad(firstDot.x, firstDot.y);
					if (selectedFirstPad == null) {
						isHintThreadRunning = false;
						return;
					}

					tempHintRoutes = hints;
					threadTempCountForHintAnimation = Pcb.getRouteLength(hints);
					// Waits for drawHintEffectThread to count the frames down to zero, checking
					// the end flag after each 100 ms redraw.
					for (;;) {
						if (threadTempCountForHintAnimation > 0) {
							actionRedraw();
							SystemClock.sleep(100); //writing speed of pen
							if (isCurrentActivityEnded) {
								return;
							}
						} else {
							break;
						}
					}

					pcb.setRouteByPadNumber(selectedFirstPad.getNumber(), hints);
					selectedFirstPad = null;
					threadHandlerAfterUseHint.sendMessage(threadHandlerAfterUseHint.obtainMessage());
					RouterResource.soundPadSelected();

					isHintThreadRunning = false;
				}
			}).start();
		} else {
			RouterResource.soundLackOfStarPoint();
			showStarPointPurchaseDialog();
		}
	}

	/**
	 * Paints the board background, outline, pads, committed routes and the route in progress. The
	 * selected pad pair is highlighted, and a pending forbidden mark is drawn once.
	 */
	public void draw() {
		if (panel == null) {
			return;
		}

		Pcb pcb = getCurrentPcb();
		Vector<Pad[]> pads;
		Board board;			

		if (pcb != null) { 
			board = pcb.getBoard();

			Painter.drawPanel(canvas, panelPaint, currentStage - 1, scaledBackgroundTileBitmaps, scaledBackgroundTileGalaxyBitmaps, panel, board, null);

			int radius = panel.getPadRadius();

			Painter.drawBoard(canvas, boardPaint, panel, board.getPoints(), board.getHoles());

			pads = pcb.getPads();
			if (pads != null && !pads.isEmpty()) {
				for (Pad[] pad : pads) {
					int number = pad[0].getNumber();
					int colorNumber = getColorNumber(number, currentStage);
					int colorIndex = colorNumber - 1;
					Paint paint = padPaints[colorIndex];
					Paint outline = padOutlinePaints[colorIndex];
					boolean selected = false;

					if (selectedFirstPad != null && selectedFirstPad.getNumber() == number) {
						selected = true;
					}

					Painter.drawPad(canvas, panel, paint, outline, colorNumber, pad[0].getX(), pad[0].getY(), radius, false, selected);
					Painter.drawPad(canvas, panel, paint, outline, colorNumber, pad[1].getX(), pad[1].getY(), radius, false, selected);

					Vector<Dot> route = null;
					if (!pcb.isEmptyRoute()) {
						route = pcb.getRouteByPadNumber().get(number);
					}

					if (route != null) {
						Painter.drawRouteWithDecoration(canvas, panel, routePaints[colorIndex], routeStartEndPointPaints[colorIndex], true, route, colorNumber);
					}
				}				
			}
		}

		if (selectedFirstPad != null && !points.isEmpty()) {
			int colorNumber = getColorNumber(selectedFirstPad.getNumber(), currentStage);
			// On a frame after a collision, the route in progress is drawn in the white forbidden
			// paint instead of its colour.
			Paint routePaint = forbiddenMarkGridLocation == null ? routePaints[colorNumber - 1] : forbiddenRoutePaint;
			Paint routeStartEndPointPaint = forbiddenMarkGridLocation == null ? routeStartEndPointPaints[colorNumber - 1] : forbiddenRoutePaint;

			Painter.drawRouteWithDecoration(canvas, panel, routePaint, routeStartEndPointPaint, false, points, colorNumber);
		}

		if (forbiddenMarkGridLocation != null) {
			int x = panel.toX(forbiddenMarkGridLocation.x);
			int y = panel.toY(forbiddenMarkGridLocation.y);

			drawForbiddenMark(x, y, (int)(panel.getRouteWidth() * 0.7f));
			forbiddenMarkGridLocation = null;
		}
	}

	/**
	 * Returns null when the chapter has no Pcbs, and the first Pcb when the stage is out of range.
	 */
	public Pcb getCurrentPcb() {
		Pcb[] pcbs = getCurrentChapterPcbs();
		if (pcbs == null) {
			return null;
		}

		return currentStage <= pcbs.length ? pcbs[currentStage - 1] : pcbs[0];
	}

	public int getCurrentStage() {
		return currentStage;
	}

	/**
	 * Keeps the canvas for the helpers and runs setup on the first draw. The ball, star and hint
	 * layers are drawn after the board so they appear on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		this.canvas = canvas;

		if (panel == null) {
			setup();
		}

		if (getCurrentPcb() == null) {
			return;
		}

		draw();
		drawStageFinishThread();
		drawStarScoreEffectThread();
		drawHintEffectThread();
	}

	/**
	 * Touches are consumed without effect during a hint animation; down, move and up go to their
	 * handlers, and other actions are ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isHintThreadRunning) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mouseDown(event);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mouseMove(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mouseUp(event);
		}

		return true;
	}

	/**
	 * Saves the last played chapter and stage together with the chapter's routes.
	 */
	public void saveCurrentPlayStatus() {
		int chapter = getCurrentChapter();
		Property.saveLatestPlayChapterAndStage(getContext(), chapter, currentStage);
		Property.saveRoutes(getContext(), chapter);		
	}

	/**
	 * Plays the star-point purchase effect. Level 3 gives 20 steps of 10, level 2 gives 14 of 5,
	 * and anything else gives 10 of 3; for example, level 2 credits 70. Each 250 ms step calls
	 * decreaseUsedStarPoint with the step cost and refreshes the text. If the screen closes, all
	 * remaining steps are applied at once and saved.
	 */
	@Override
	public void threadAfterPurchaseStarPoint() {
		new Thread(new Runnable() {
			public void run() {
				int level = getPurchaseItemLevel();
				int count = 10;
				int positiveEffect = 0;

				int positiveCost = 0;
				if (level == 3) {
					count = 20;
				} else if (level == 2) {
					count = 14;
				} else {
					count = 10;
				}

				if (level == 3) {
					positiveCost = 10;
				} else if (level == 2) {
					positiveCost = 5;
				} else {
					positiveCost = 3;
				}				
				positiveEffect += count * positiveCost;

				Property.increasePurchasedStarPoint(positiveEffect);

				threadTempCountForPurchasedStarPoint = count;
				for (;;) {
					if (threadTempCountForPurchasedStarPoint > 0) {
						if (isCurrentActivityEnded) {
							Property.decreaseUsedStarPoint(threadTempCountForPurchasedStarPoint * positiveCost);
							Property.saveStarPoints(getContext());
							return;
						}

						// The notify sound plays on the first step, and the score sound plays from
						// the fourth step on.
						if (threadTempCountForPurchasedStarPoint == count) {
							RouterResource.soundNotifyStarPoint();	
						} else if (threadTempCountForPurchasedStarPoint <= count - 3) {
							RouterResource.soundScoreChanged();																
						} 

						SystemClock.sleep(250); //for star point animation
						threadTempCountForPurchasedStarPoint--;						
					} else {
						break;
					}

					Property.decreaseUsedStarPoint(positiveCost);
					threadHandlerShowStarPointText.sendMessage(threadHandlerShowStarPointText.obtainMessage());
				}

				Property.decreaseUsedStarPoint(0);
				threadHandlerShowStarPointText.sendMessage(threadHandlerShowStarPointText.obtainMessage());

				Property.saveStarPoints(getContext());
			}
		}).start();
	}

	/**
	 * Converts through the panel, which exists only after setup has run.
	 */
	public int toX(int x) {
		return panel.toX(x);
	}

	public int toY(int y) {
		return panel.toY(y);
	}	
}
