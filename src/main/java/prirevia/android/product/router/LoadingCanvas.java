/*
 * View on the loading screen whose first onDraw launches one background thread. That thread builds
 * Property, loads saved data and saves ranking information, then pauses 300 ms. It then picks a
 * resume point from the last chapter and stage and starts ChapterActivity or PlayActivity with
 * chapter and stage extras.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

/**
 * 並行して実行される進行状況等を表示する領域。
 * 裏側で行っている初期化が終わったら次の画面に遷移するメソッドをここで動かす。
 */
 public class LoadingCanvas extends View {
   /**
    * 親クラスの参照。
    */
   private LoadingActivity parentActivity;
   /**
    * このインスタンスのスレッドが起動しているかどうかを表すフラグ。
    */
   private boolean isRunningThread;
   
   /**
    * コンストラクタ。
    * @param loadingActivity 親クラス
    */
   public LoadingCanvas(LoadingActivity loadingActivity) {
     super(loadingActivity);
     parentActivity = loadingActivity;
   }

   /**
    * スレッドを起動して、アプリケーション固有の初期化と
    * 次のActivityの呼び出しを行う。
    */
   public void actionPlay() {
     // The flag is set on the UI thread before the thread starts, so later onDraw calls do not
     // start a second one.
     isRunningThread = true;
     Thread thread = new Thread(new Runnable() {
       public void run() {
         Activity activity = parentActivity;
         Context context = activity.getWindow().getContext();
         new Property(parentActivity);
         Property.loadAll(context);
         Property.saveRankingInformation(context);
         SystemClock.sleep(300);
           // Chapter 1, stage 1 is the default when nothing was saved, that is, when the load
           // returns null.
           int nextChapterNumber = 1;
           int nextStageNumber = 1;
           int[] latestChapterAndStage = Property.loadLatestPlayChapterAndStage(context);
           if (latestChapterAndStage != null) {
             // A stored chapter of 0 becomes 1. The stage is taken as stored, and 0 is allowed.
             if (latestChapterAndStage[0] != 0) {
               nextChapterNumber = latestChapterAndStage[0];
             } else {
               nextChapterNumber = 1;
             }
             nextStageNumber = latestChapterAndStage[1];
           }
           Intent intent;
           // If every board in the chapter is routed, the app goes to ChapterActivity.
           if (Property.isAllPcbsRouted(nextChapterNumber)) {
             intent = new Intent(activity, ChapterActivity.class);
           } else {
             // Stage 0, or a stage that is already routed, is replaced by
             // getNotCompletedFirstStageNumber. For example, chapter 2 with stage 4 routed asks
             // for chapter 2's first uncompleted stage.
             if (nextStageNumber != 0) {
               if (Property.getPcb(
                 nextChapterNumber, nextStageNumber).isAllRouted()) {
                 nextStageNumber = Property.getNotCompletedFirstStageNumber(
                   nextChapterNumber);
                }
             } else {
               nextStageNumber = Property.getNotCompletedFirstStageNumber(
                 nextChapterNumber);
             }
             // A stage of 0 at this point sends the user to ChapterActivity instead of
             // PlayActivity.
             if (nextStageNumber == 0) {
               intent = new Intent(activity, ChapterActivity.class);
             } else {
               intent = new Intent(activity, PlayActivity.class);
             }
           }
           // Both extras are sent whichever activity was chosen.
           intent.putExtra("chapter", nextChapterNumber);
           intent.putExtra("stage", nextStageNumber);
           activity.startActivity(intent);
       }
     });
     thread.start();    
   }
   
   @Override
   public void onDraw(Canvas canvas) {
     super.onDraw(canvas);
     if (!isRunningThread) {
       actionPlay();
     }
   }
   
 }
