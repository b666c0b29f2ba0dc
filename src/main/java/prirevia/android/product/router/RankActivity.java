/*
 * Shows an online score ranking in a WebView and lets the player switch between a personal-rank
 * page and a top-ranking page. onCreateRankActivity builds startURL from saved progress in
 * Property, or falls back to the top-ranking page when the last chapter has not been cleared, then
 * loads it. The WebChromeClient reports load progress and reveals the right button only after a
 * full load. currentPage is shared by setTitle and rightButtonClicked, which toggles between the
 * two URLs. Lifecycle callbacks forward to RouterResource so background music pauses and resumes
 * with this screen.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import prirevia.android.product.router.util.SAlertDialog;

public class RankActivity extends Activity {

	/**
	 * Values held in currentPage; setTitle maps each one to a title string and rightButtonClicked
	 * flips between them.
	 */
	final static public int PAGE_START = 0;
	final static public int PAGE_TOP_RANKING = 1;
	private static final String URL_POST = "http://www.router-rank.example/router_c10";
	/**
	 * Built once in onCreateRankActivity with the query string for whichever page opens first;
	 * rightButtonClicked reloads it when returning from the top-ranking page.
	 */
	private  String startURL;
	/**
	 * Base address of the top-ranking page; a "?type=" query is appended wherever it is loaded.
	 */
	private final String topRankingURL =  URL_POST+"/page/list_rank_top.php";
	private int currentPage = PAGE_START;
	
	ImageButton buttonRight;
	/**
	 * Stays false unless Property reports the last playable chapter as applauded; it decides both
	 * the first page and whether the right button may ever appear.
	 */
	boolean isLastChapterFinished;
	
	public Activity getIdentity(){
		return this;
	}

	/**
	 * Reads the "chapter" extra from the most recent activity in Property's list, using 1 when the
	 * extra is absent, and opens ChapterActivity at that chapter.
	 */
	public void leftButtonClicked(){
		Activity lastActivity = Property.getActivities().lastElement();
		Intent lastIntent = lastActivity.getIntent();
		int lastPlayedChapter = lastIntent.getIntExtra("chapter", 1);
			
		Intent chapterActivity= new Intent(getIdentity(), ChapterActivity.class);
		chapterActivity.putExtra("chapter", lastPlayedChapter);
		getIdentity().startActivity(chapterActivity);
		RouterResource.soundButtonClick();

		return;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Does not call super, so Back never closes this screen directly; only the Yes answer in the
	 * dialog ends all tracked activities.
	 */
	@Override
    public void onBackPressed(){
		new SAlertDialog(){
			@Override
			public void pressedYes(){
				Property.finishAllActivities();
			}
		}.showYesNo(this, 0, R.string.REQUEST_EXIT);

		return;
	}
	
	/**
	 * Delegates all setup to onCreateRankActivity, which is the one that calls super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateRankActivity(savedInstanceState);
		
		return;
	}
	
	@Override
	public Dialog onCreateDialog(int id){
		return super.onCreateDialog(id);
	}	
	

    public void onCreateRankActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress window feature must be requested before setContentView, or Android rejects
		// the request.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.rank);
		
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		LinearLayout layoutbottom = (LinearLayout)findViewById(R.id.layoutbottom);
		TextView textdescription = (TextView)findViewById(R.id.textdescription);
		
		// 하단 기기가 루터아쿠아인지 나타내는 텍스트를 삭제한다.
		if( ! ( (Property.BUILD_FOR_STORE == 5) || (Property.BUILD_FOR_STORE == 6) ) ){
			// Builds other than types 5 and 6 lose the description text and keep the shortcut
			// button; types 5 and 6 do the opposite.
			layoutbottom.removeView(textdescription);
		}else{
			// Default text size of 16, raised to 18 for Japanese and lowered to 14 for German.
			int textSize = 16;
			
			if( Property.isJapanese(getBaseContext()) ){
				textSize = 18;
			}else if( Property.isGermany(getBaseContext()) ){
				textSize = 14;
			}
			
			textdescription.setTextSize(textSize);
			textdescription.setTypeface(RouterResource.typefaceFontDroidSansBold);
			
			// After this removal findViewById returns null for the shortcut button, which is why
			// its listener setup is null-checked.
			layoutbottom.removeView(findViewById(R.id.imagebuttonrouteraquashortcut));
		}
		
		/////////////////////////
		// WebView 설정
		/////////////////////////
		WebView rankingWebView = (WebView)findViewById(R.id.webview);
		WebSettings wSetting = rankingWebView.getSettings();
		wSetting.setJavaScriptEnabled(true);
		wSetting.setDefaultFontSize(13);
		///////////////
		// 보너스 챕터 해금되면 오른쪽 버튼 활성화
		buttonRight = (ImageButton)findViewById(R.id.imagebuttonrankright);
		
		Context context = this.getBaseContext();
		int lastPlayableChapter = Property.getLastChapterNumber();
		
		if( Property.isOnceApplaudChapter(context, lastPlayableChapter) ){
			isLastChapterFinished = true;
		}
		
        rankingWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress){
            	// The title reads "loading" on every progress step and is replaced by the page
            	// title only once progress hits 100.
            	RankActivity.this.setTitle(RankActivity.this.getString(R.string.LOADING));

                // Window progress runs from 0 to 10000, so a WebView progress of 0 to 100 is
                // scaled by 100, for example 45 becomes 4500.
                RankActivity.this.setProgress(progress * 100);
                
            	if( progress == 100 ){
                	RankActivity.this.setTitle( );
            		
                	// The right button starts invisible and becomes visible only after a full
                	// load, and only for players who cleared the last chapter.
                	if( isLastChapterFinished ){
                		buttonRight.setVisibility(ImageButton.VISIBLE);
                	}
                }
            }
        });
        
        rankingWebView.setWebViewClient(new WebViewClient(){
        	@Override  
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		String receiveError = RankActivity.this.getString(R.string.ERROR_WHILE_RECEIVE_FROM_INTERNET);
        		Toast.makeText(RankActivity.this, receiveError +" : "+description,Toast.LENGTH_SHORT).show();                 
            }
        });
		
		/*
		 * 보너스 챕터가 해금되었다면 : 내 점수 랭킹 보는 페이지
		 * */
		if ( isLastChapterFinished == true ) {
			///////////////
			// 자신의 appID로 현재 기본 데이터(점수 ...)를 WebView로 context-Type 전송
			///////////////
			String uniqueID = Property.getApplicationUniqueID();
			// The first visit creates a random UUID as the app ID and saves it through Property so
			// later visits reuse the same ID.
			if( uniqueID == null ){
				uniqueID = UUID.randomUUID().toString();
				Property.setApplicationUniqueID(uniqueID);
				Property.saveRankingInformation(context);
			}
			
			int totalScore = Property.getTotalRouteScore();
			int availableStarPoint = Property.getAvailableStarPoint();
			// The query carries the app ID, total score, available star points and purchased star
			// points, followed by one parameter per chapter.
			this.startURL = URL_POST+"/page/start.php?appID=" + uniqueID + "&score=" + Integer.toString(totalScore) 
					+ "&point=" + availableStarPoint+ "&ppoint=" + Property.getPurchasedStarPoint();
			
			// Each chapter adds "&c<n>=" followed by "s<stage><score>" for stages 1 to 16 with no
			// separators; chapter 2 with stage scores 3, 0 and so on yields "&c2=s13s20...".
			for ( int c = 1 ; c <= lastPlayableChapter; c++ )
			{
				String stage = "";
				
				for ( int s = 1; s <= 16; s++ ){
					int scoreRouted = Property.getStageScore(c, s);

					stage += "s" + s + scoreRouted;
				}
				
				startURL += "&c" + c + "=" + stage;
			}
			
			// Derived from the total score and available star points; with a total of 100 and 10
			// points it is (100 + 77 - 30) * 2 = 294.
			int scoreKey = ( totalScore + 77 - availableStarPoint * 3 ) * 2 ;
			startURL += "&security=" +scoreKey;
			
			startURL = startURL + "&type="+ Property.BUILD_FOR_STORE;

			currentPage = PAGE_START;
		}else{
			// Without the bonus chapter the top-ranking page is shown first, with the build type
			// as its first query parameter so the later "&country=" append still forms a valid
			// query.
			startURL = this.topRankingURL +"?type="+Property.BUILD_FOR_STORE;
			currentPage = PAGE_TOP_RANKING;
		}
		
		/*
		 * 언어 코드를 붙임
		 * */
		
		startURL += "&country="+getResources().getConfiguration().locale;
		
		/*
		 * 웹뷰 셋팅
		 * */
		rankingWebView.setBackgroundColor(Color.BLACK);
		// The page loads as soon as settings are applied; the buttons are wired afterwards but
		// stay hidden until load progress reaches 100.
		rankingWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		rankingWebView.loadUrl(startURL);
		
		
		///////////////////////////////////////
		// button listener지정
		//////////////////////////////////// 
		ImageButton buttonLeft = (ImageButton)findViewById(R.id.imagebuttonrankleft);
		buttonLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				leftButtonClicked();
			}
		});
		
		buttonRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rightButtonClicked();
			}
		});
		// Hidden here so that only the progress callback, after a full load, can show it.
		buttonRight.setVisibility(ImageButton.INVISIBLE);
		///////////////////////////////////////
		///////////////////////////////////////
		// button중 루터 아쿠아 참조 단축키에 참조
		ImageButton buttonRAShortcut = (ImageButton)findViewById(R.id.imagebuttonrouteraquashortcut);
		
		// Null when the shortcut button was removed for build types 5 and 6.
		if( buttonRAShortcut != null ){
			buttonRAShortcut.setOnTouchListener(new View.OnTouchListener(){
	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						float x = event.getX();
						
						// The button acts as three zones: touches within 50 px of the left edge
						// act as the left button, within 50 px of the right edge as the right
						// button, and anywhere else opens a store page.
						if( x < 50 ){
							leftButtonClicked();
						}else if( x > (v.getWidth() - 50) ){
							rightButtonClicked();
						}else{
							Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.GO_TO_INTRODUCTION_PAGE_OF_ROUTER_AQUA), Toast.LENGTH_LONG).show();
							
							// Each build type from 0 to 4 opens its own store listing by intent;
							// other types only show the toast.
							if(Property.BUILD_FOR_STORE == 0){
								PackageManager pm = getBaseContext().getPackageManager();
		
								if( pm != null ){
									
									String appIDGStar = "A000Z00040";
									
									Intent pi = pm.getLaunchIntentForPackage("com.skt.skaf."+ appIDGStar); 
									
									if( pi != null ){
										pi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );  
										pi.setClassName("com.skt.skaf."+ appIDGStar, "com.skt.skaf."+ appIDGStar + "." + appIDGStar);  
								  
										pi.setAction("COLLAB_ACTION");  
										String productID = "0000257950";
										
										byte[] bytes = ("PRODUCT_VIEW/"+ productID + "/" +0).getBytes();
										pi.putExtra("com.skt.skaf.COL.URI",bytes);
										
										pi.putExtra("com.skt.skaf.COL.REQUESTER",appIDGStar);  
		
										startActivity(pi);
									}
								}
							// lgt apps	
							}else if(Property.BUILD_FOR_STORE == 2){
								Intent intent = new Intent();
								intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("payload","PID=Q02010054622");
								startActivity(intent);
							// OLLEH apps	
							}else if(Property.BUILD_FOR_STORE == 1){
							    Intent i = new Intent(Intent.ACTION_VIEW); i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
								i.putExtra("CONTENT_TYPE", "APPLICATION");
								i.putExtra("P_TYPE", "c");
								i.putExtra("P_ID", "51200005989022"); 
								i.putExtra("N_ID", "A001001");
								startActivity(i);
							}else if(Property.BUILD_FOR_STORE == 3){
								Intent i = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse("market://details?id=prirevia.android.product.routeraqua");
								i.setData(uri);
								startActivity(i);
							// amazon store	
							}else if(Property.BUILD_FOR_STORE == 4){
								Intent i = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=prirevia.android.product.routeraqua");
								i.setData(uri);
								startActivity(i);
							}
						}
					}
	
					// Returning false leaves the touch unconsumed, so the view's normal touch
					// handling still runs.
					return false;
				}
			});
		}
		
		// The title follows currentPage, which was set while the start URL was built.
		setTitle();
		// Registers this screen so Property.finishAllActivities, triggered from the Back dialog,
		// can close it.
		Property.addActivity(this);
		Toast.makeText(this, R.string.CONNECTING_TO_THE_INTERNET,Toast.LENGTH_LONG).show();
    }

	@Override
	public void onDestroy() {
		onDestroyRankActivity();
	}
	
	/**
	 * Split out from onDestroy in the same way as the other lifecycle handlers.
	 */
	public void onDestroyRankActivity() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		onPauseRankActivity();
	}
	
	/**
	 * Music pauses only if the pausable flag is set, and onResume sets that flag for this screen.
	 */
	public void onPauseRankActivity() {
		super.onPause();
		
		RouterResource.pauseBGM();
	}
	
	@Override
	public void onResume() {
		onResumeRankActivity();
	}
	
	/**
	 * Turns off looping and allows pausing, so onPause can stop the music while this screen is
	 * hidden.
	 */
	public void onResumeRankActivity() {
		super.onResume();
		
		RouterResource.setBGMLooping(false);
		RouterResource.setPausableBGM(true);

		return;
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
	 * Hides the right button again; the WebChromeClient shows it once the new page finishes
	 * loading.
	 */
	public void rightButtonClicked(){
		// Runs before currentPage changes, so the title shows the old page until the load reaches
		// 100 and the progress callback calls setTitle again.
		setTitle();

		buttonRight.setVisibility(ImageButton.INVISIBLE);

		/////////////////
		// 랭킹화면 토글
		////////////////
		WebView rankingWebView = (WebView)findViewById(R.id.webview);
		
		// From the top-ranking page it reloads the stored personal URL; otherwise it rebuilds the
		// top-ranking URL with the build type and locale.
		if( currentPage == RankActivity.PAGE_TOP_RANKING ){
			// 내 점수 랭킹 보여줌
			rankingWebView.loadUrl(this.startURL);
			currentPage = RankActivity.PAGE_START;
		}else{
			rankingWebView.loadUrl(topRankingURL + "?type=" + Property.BUILD_FOR_STORE + "&country=" + getResources().getConfiguration().locale);
			currentPage = RankActivity.PAGE_TOP_RANKING;
		}
		
		RouterResource.soundButtonClick();

		return;
	}
	
	/**
	 * Any currentPage value other than the two page constants falls back to the app name.
	 */
	public void setTitle(){
		if( currentPage == RankActivity.PAGE_START ){
			setTitle(R.string.TITLE_MY_SCORE_RANK);
		}else if( currentPage == RankActivity.PAGE_TOP_RANKING ){
			setTitle(R.string.TITLE_TOP_SCORE_RANK);
		}else{
			setTitle(R.string.app_name);
		}
		
		return;
	}
}
