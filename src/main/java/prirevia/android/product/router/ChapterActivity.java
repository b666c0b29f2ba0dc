/*
 * Shows the chapter selection screen. It reads the chapter and slide direction from its intent and
 * builds a ChapterCanvas over the layout's buttons and text views. It picks a background by
 * chapter and registers itself with Property so it can be closed together with other activities.
 * If a routing-data check is pending and Property has no routes, it resets the check and finishes
 * every registered activity. On pause it stops music and saves the chapter with stage 0; on resume
 * it makes the music non-looping and pausable.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import prirevia.android.product.router.util.FNDView;
import prirevia.android.product.router.util.SAlertDialog;

public class ChapterActivity extends Activity{
	private ChapterCanvas canvas;
	
	/**
	 * Falls back to chapter 1 when the intent carries no "chapter" extra.
	 */
	public int getCurrentIntentChapter(){
		return getIntent().getIntExtra("chapter", 1);
	}
	
	public Activity getThis(){
		return this;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// A yes/no prompt; only "yes" closes the activities registered through
		// Property.addActivity.
		new SAlertDialog(){
			@Override
			public void pressedYes(){
				Property.finishAllActivities();
			}
		}.showYesNo(this, 0, R.string.REQUEST_EXIT);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateChapterActivity(savedInstanceState);
	}

	/**
	 * super.onCreate is called here rather than in onCreate, so this method must run first on
	 * creation or Android throws.
	 */
	public void onCreateChapterActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapter);
		
		// Activity를 실행할 때 애니메이션 데이터가 넘어왔는지 확인
		int relativePreviousChapter = getIntent().getIntExtra("relativePreviousChapter", 0);
		
		// -1 means the user moved to the next chapter, 1 means the previous one; any other value
		// keeps the system transition.
		if(relativePreviousChapter == -1)
			overridePendingTransition(R.anim.chapterleftin, R.anim.chapterleftout);
		else if(relativePreviousChapter == 1)
			overridePendingTransition(R.anim.chapterrightin, R.anim.chapterrightout);
		
		
		canvas = new ChapterCanvas(this, (ImageButton) findViewById(R.id.imagebuttontopscore), (TextView) findViewById(R.id.textstageactivityscore), (ImageButton) findViewById(R.id.imagebuttonsetting),
				(FNDView) findViewById(R.id.fndtotalscore), (ImageButton) findViewById(R.id.imagebuttonleftarrow),
				(TextView) findViewById(R.id.textDescription),
				(ImageButton) findViewById(R.id.imagebuttonrightarrow));
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.stage_main_layout);
		mainLayout.addView(canvas);

		//일단 현재 인덱스를 얻자.
		int currentChapter = getCurrentIntentChapter();
		
		if(currentChapter >= 1){
			int[] backgroundResources = new int[]{
				R.drawable.chapter_background1,
				R.drawable.chapter_background2,
			};

			LinearLayout mainLayout2 = (LinearLayout) findViewById(R.id.stage_main_layout2);
			// The index is chapter % 2, so chapter 1 uses background2 and chapter 2 uses
			// background1, alternating after that. Chapters below 1 keep the layout's own
			// background.
			mainLayout2.setBackgroundResource(backgroundResources[currentChapter % backgroundResources.length]);
		}
		
		//액티비티를 추가한다.
		Property.addActivity(this);
		
		//초기에 여기가 호출되었다면 한번 점검을 해주자.
		
		if(Property.isNeedToLoadRoutingNumberCheck()){
			//현재 데이터가 없다면...
			if(!Property.hasRoutes()){
				//점검 초기화
				Property.initIsNeedToLoadRoutingNumberCheck();
				
				//액티비티 종료!
				Property.finishAllActivities();
				
				return;
			}			
		}
	}
	
	
	@Override
	public Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		onPauseChapterActivity();
	}
	
	/**
	 * Carries the required super.onPause call; it is reached only through onPause.
	 */
	public void onPauseChapterActivity() {
		super.onPause();
		
		RouterResource.pauseBGM();

		//최근 플레이한 챕터와 스테이지를 기록
		Property.saveLatestPlayChapterAndStage(canvas.getContext(), getCurrentIntentChapter(), 0);
	}
	
	@Override
	public void onResume() {
		onResumeChapterActivity();
	}
	
	public void onResumeChapterActivity() {
		super.onResume();

		// Resume restores non-looping, pausable music after navigation methods cleared the
		// pausable flag.
		RouterResource.setBGMLooping(false);
		RouterResource.setPausableBGM(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
