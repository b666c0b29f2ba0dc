/*
 * A custom View holding the current chapter and its parent activity, which other screens use to
 * read chapter data and to move between screens. Chapter number is the key for every lookup:
 * colors come from Painter, PCBs and stage base scores come from Property. Scores are computed
 * from each PCB's routing state. Navigation methods build an Intent carrying the chapter, set
 * RouterResource.setPausableBGM(false), then start the target activity from the parent.
 * setCurrentChapter should be called before any chapter-based getter, since the field starts at 0.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import prirevia.android.product.router.pcb.Pcb;

public class CanvasEntity extends View{
	private Activity parentActivity;
	private int currentChapter;
	
	/**
	 * Handler created with the View, so handleMessage runs on the thread that built it;
	 * actionRedraw can post here from another thread to get invalidate called on that thread.
	 */
	private Handler threadHandlerRedraw = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			requestDraw();
		}
	};
	
	public CanvasEntity(Activity activity){
		super(activity);
		parentActivity = activity;
	}

	public void actionRedraw(){
		threadHandlerRedraw.sendMessage(threadHandlerRedraw.obtainMessage());
	}
	
	public int getBoardColor(){
		return Painter.getChapterBoardColor(currentChapter);
	}
	
	/**
	 * Returns a 1-based index into Painter.PAD_COLORS that wraps around its length. In chapter 1,
	 * stages 1 to 3 shift the color by stageNumber - 1. For example, pcb 1 in stage 3 gives
	 * (1+3-2) % L + 1, which is 3 when L > 2. Elsewhere the pcb number alone picks the color.
	 */
	public int getColorNumber(int pcbNumber, int stageNumber){
		if(currentChapter == 1 && stageNumber <= 3){
			return ((pcbNumber + stageNumber - 2) % Painter.PAD_COLORS.length) + 1;
		}else{
			return ((pcbNumber - 1) % Painter.PAD_COLORS.length) + 1;
		}
	}
	
	public int getCurrentChapter(){
		return this.currentChapter;
	}
	
	/**
	 * stageNumber is 1-based; values below 1 or above the PCB count throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Pcb getCurrentChapterPcb(int stageNumber){
		return getCurrentChapterPcbs()[stageNumber-1];
	}

	public Pcb[] getCurrentChapterPcbs(){
		return Property.getPcbs(this.currentChapter);
	}
	
	/**
	 * A null PCB array gives 0; array index i is passed as stage i + 1.
	 */
	public int getCurrentChapterScore(){
			Pcb[] pcbs = getCurrentChapterPcbs();
			int score = 0;
			
			if(pcbs != null){
				for(int i = 0; i < pcbs.length; ++i){
					score += getCurrentChapterStageScore(pcbs[i], 1 + i);
				}
			}
			
			return score;
	}
	
	public int getCurrentChapterStageScore(int stageNo){
		return getCurrentChapterStageScores()[stageNo-1];
	}
	
	/**
	 * Only fully routed PCBs score: stage base minus total route length, so shorter routing scores
	 * higher. For example, base 500 with length 120 gives 380, and a length above the base gives a
	 * negative score.
	 */
	public int getCurrentChapterStageScore(Pcb pcb, int stageNumber){
		int score = 0;
		
		if(pcb.isAllRouted()){
			int totalRouteLength = pcb.getTotalRouteLength();
			int[] chapterStageScores = getCurrentChapterStageScores();
			score = chapterStageScores[stageNumber - 1] - totalRouteLength;
		}
		
		return score;
	}
	
	public int[] getCurrentChapterStageScores(){
		return Property.getStageScores(this.currentChapter);
	}
	
	public int getPanelColor(){
		return Painter.getChapterPanelColor(currentChapter);
	}
	
	public Activity getParentActivity(){
		return parentActivity;
	}
	
	/**
	 * Unlike the score method, the array is not null-checked. An empty array yields true, and the
	 * loop stops at the first unrouted PCB.
	 */
	public boolean isAllRoutedCurrentChapter(){
		boolean allRouted = true;
		Pcb[] pcbs = getCurrentChapterPcbs();
		
		//먼저 현재 페인을 점검하자.
		for(int i = 0; i < pcbs.length; ++i){
			if(!pcbs[i].isAllRouted()){
				allRouted = false;
				break;
			}
		}
		
		return allRouted;
	}

	public void requestDraw(){
		invalidate();
	}

	
	public void setCurrentChapter(int chapter){
		this.currentChapter = chapter;
	}
	
	public void showToast(int id){
		Toast.makeText(getContext(), String.valueOf(id), Toast.LENGTH_LONG).show();		
	}
	public void showToast(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();		
	}
	
	public void showToastShort(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();		
	}
	public void showupChapterActivity(){
		showupChapterActivity(getCurrentChapter(), 0);
	}
	/**
	 * ChapterActivity reads the "relativePreviousChapter" extra to choose its slide-in animation;
	 * 0 keeps the default transition.
	 */
	public void showupChapterActivity(int chapter, int relativePreviousChapter){
		try{
			System.gc();
		}catch(Exception e){
			Log.w("Error", "showupChapterActivity");
		}
		
		//일단 챕터 화면을 보여주자
		Intent intent = new Intent(parentActivity, ChapterActivity.class);
		
		//여기서 챕터를 넘겨주자.
		intent.putExtra("chapter", chapter);
		intent.putExtra("relativePreviousChapter", relativePreviousChapter);
		
		//배경음악이용
		RouterResource.setPausableBGM(false);
		
		//이제 실행한다.
		parentActivity.startActivity(intent);
	}

	/**
	 * Moving forward opens chapter + 1 with -1, so ChapterActivity plays the left animation.
	 * Moving back opens chapter - 1 with 1, for the right animation.
	 */
	public void showupChapterActivity(boolean nextChapterFlag){
		//일단 챕터 화면을 보여주자
		showupChapterActivity(currentChapter + (nextChapterFlag ? 1 : -1), !nextChapterFlag ? 1 : -1);
	}
	public void showupPlayActivity(int stageNumber){
		//일단 플레이 화면을 보여주자.
		Intent intent = new Intent(parentActivity, PlayActivity.class);

		//여기서 현재 챕터를 넘겨주자.
		int currentChapter = getCurrentChapter();
		intent.putExtra("chapter", currentChapter);
		// The stage number goes under the key "assignedstage" alongside the current chapter.
		intent.putExtra("assignedstage", stageNumber);

		//베경음악이용
		RouterResource.setPausableBGM(false);

		//이제 실행한다.
		parentActivity.startActivity(intent);
	}

	public void showupRankActivity(){
		//일단 랭킹 화면을 보여주자.
		Intent intent = new Intent(parentActivity, RankActivity.class);

		intent.putExtra("chapter", currentChapter);

		//베경음악이용
		RouterResource.setPausableBGM(false);
		
		//이제 실행한다.
		parentActivity.startActivity(intent);	
	}
	
	public void showupSettingActivity(int chapter){
		//셋팅 액티비티를 보여주자.
		Intent intent = new Intent(parentActivity, SettingActivity.class);

		intent.putExtra("chapter", chapter);
		
		//베경음악이용
		RouterResource.setPausableBGM(false);
		
		//이제 실행한다.
		parentActivity.startActivity(intent);
	}
}
