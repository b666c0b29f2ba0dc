/*
 * Startup activity: it sets the loading layout, attaches a LoadingCanvas, derives UI scale factors
 * from screen density and registers itself with Property. The canvas's first draw starts the
 * background initialization that opens the next screen. The remaining lifecycle overrides only
 * pass through to Activity.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import prirevia.android.product.router.util.FNDView;

/**
 * アプリ起動時に表示されるActivity.<br>
 * LoadingCanvasのインスタンスを生成して実体化させ、ロード画面の表示中に行う初期化を
 * Thread上で並行処理する。
 */
 public class LoadingActivity extends Activity {
   /**
    * エラー無し。処理は正常に完了した。
    */
   public static final int NO_ERROR = 0;
   /**
    * メモリ不足を表す定数。
    */
   public static final int MEMORY_ERROR = 1;
   /**
    * ファイルからのロード処理でエラーが発生したことを表す定数。
    */
   public static final int LOADING_ERROR = 2;
   
   /**
    * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * @see android.app.Activity#onCreate(Bundle)
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
     // super.onCreate is called inside onCreateLoadingActivity, which satisfies Activity's
     // requirement that it be called.
     onCreateLoadingActivity(savedInstanceState);
   }

   /**
    * @see android.app.Activity#onCreateDialog(int)
    */
   @Override
   public Dialog onCreateDialog(int id) {
     return(super.onCreateDialog(id));
   }

   /**
    * onCreateのオーバーライドメソッド。
    * アプリ起動時にこのメソッドが呼び出される。
    * @param savedInstanceState onCreate参照。
    */
   public void onCreateLoadingActivity(final Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     //レイアウトを設定
     setContentView();
     //フェードインを開始させる
     overridePendingTransition(R.anim.loadingfadein, R.anim.fadeout);
     
     // setLoadingCanvas must follow setContentView, because it looks up splash_main_layout in that
     // layout. For density 1.5, location = 0.9 + (3 − 2)/10 = 1.0, size = 1.0, chapter margin =
     // 1.075 and play margin = 1.2.
     float dpi = setLoadingCanvas().getResources().
       getDisplayMetrics().density;
     FNDView.locationScaleFactor = 0.9f + ((dpi / 0.5f) - 2f) / 10f;
     FNDView.sizeScaleFactor = dpi / 1.5f;
     ChapterCanvas.marginScaleFactor = (dpi / 0.8f) - 0.8f;
     PlayCanvas.marginScaleFactor = dpi - 0.3f;
     Property.addActivity(this);
}
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

   /**
    * @see android.app.Activity#onPause()
    */
   public void onPause() {
     // super.onPause is called inside onPauseLoadingActivity.
     onPauseLoadingActivity();
   }

   /**
    * onPauseのオーバーライドメソッド。
    */
   public void onPauseLoadingActivity() {
     super.onPause();
   }
   
   /**
    * @see android.app.Activity#onResume()
    */
   @Override
   public void onResume() {
     onResumeLoadingActivity();
   }

   /**
    * onResumeのオーバーライドメソッド。
    */
   public void onResumeLoadingActivity() {
     super.onResume();
   }

   @Override
   public void onStart() {
     super.onStart();
   }
   
   @Override
   public void onStop() {
     super.onStop();
   }
   
   /**
    * レイアウトの設定を行う。
    */
   public void setContentView() {
     setContentView(R.layout.loading);
   }
   
   /**
    * LoadingCanvasを生成してレイアウトXMLに張り付ける。
    * @return 生成したLoadingCanvasのインスタンス。
    */
   public LoadingCanvas setLoadingCanvas() {
     // Adding the canvas to the layout leads to its onDraw, which starts the loading work.
     LoadingCanvas canvas = new LoadingCanvas(this);
     ((LinearLayout)findViewById(R.id.splash_main_layout)).addView(canvas);
     return(canvas);
   }
 }
