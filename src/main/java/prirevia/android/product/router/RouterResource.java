/*
 * Holds app-wide audio and font resources in static fields. The constructor fills the sound-effect
 * pool and both typefaces, so it must run once before any sound or font is used. Every sound
 * method checks Property's sound setting and then plays its preloaded ID. The background track is
 * a single MediaPlayer that is created lazily and shared by play, pause, volume and release
 * methods. The isPausableBGM flag decides whether pauseBGM actually pauses.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.util.Log;

import java.security.SecureRandom;

public class RouterResource {
	/**
	 * Created with room for one stream, so at most one effect plays at a time.
	 */
	private static SoundPool soundPool;
	/**
	 * Null until soundBGM or createBGM builds it, and set back to null by releaseMediaPlayer and
	 * stopBGM so the next soundBGM creates a new one.
	 */
	private static MediaPlayer bgmPlayMediaPlayer;
	
	private static int soundIDPadSelected;
	private static int soundIDAllPadConnected;
	private static int soundIDUndo;
	private static int soundIDToPlayActivity;
	private static int soundIDScoreChanged;
	private static int soundIDStageEnded;
	private static int soundIDAcquireExcellentScore;
	private static int soundIDNotifyStarPoint;
	private static int soundIDUseHint;
	private static int soundIDLackOfStarPoint;
	private static int soundIDButtonClick;
	
	/**
	 * When false, pauseBGM leaves the music playing; pauseBGMForcely ignores this flag.
	 */
	private static boolean isPausableBGM;
	
	public static Typeface typefaceFontDroidSans;
	public static Typeface typefaceFontDroidSansBold;
	
	
	/**
	 * Every field is static, so each construction replaces the shared pool, sound IDs and
	 * typefaces.
	 */
	public RouterResource(Activity a){
		// The pool plays on the music stream, and the last argument is the sample-rate quality
		// value.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// 색 선택해서 PAD에 붙었을 때 소리
		soundIDPadSelected = soundPool.load(a, R.raw.select_pad_sound_drip,1);
		// load returns an ID that play uses later; loading is asynchronous, so a play issued
		// before loading finishes may produce no sound.
		soundIDAllPadConnected = soundPool.load(a, R.raw.route_end_sound_chimes2,1);
		soundIDUndo = soundPool.load(a, R.raw.undo_fx0242,1);
		soundIDToPlayActivity = soundPool.load(a, R.raw.to_play_activity_fx0247,1);
		soundIDScoreChanged = soundPool.load(a, R.raw.score_changed_sound_fx0199,1);
		soundIDStageEnded = soundPool.load(a, R.raw.stage_end_sound_applau,1);
		soundIDAcquireExcellentScore = soundPool.load(a, R.raw.dingdong,1);
		soundIDNotifyStarPoint = soundPool.load(a, R.raw.notify_star_point,1);
		soundIDUseHint = soundPool.load(a, R.raw.fx0145,1);
		soundIDLackOfStarPoint = soundPool.load(a, R.raw.lack_of_star_point_doorb2,1);
		soundIDButtonClick = soundPool.load(a, R.raw.button_click_fx0072,1);

		AssetManager assets = a.getAssets();
		typefaceFontDroidSansBold = Typeface.createFromAsset(assets,"font/DroidSans-Bold.ttf");
		typefaceFontDroidSans = Typeface.createFromAsset(assets,"font/DroidSans.ttf");
	}
	
	private static void createBGM( Activity a, OnCompletionListener listener ){
		if( bgmPlayMediaPlayer == null ){
			// nextInt(2) returns 0 or 1, so each new player takes one of the two tracks with equal
			// chance.
			int randInt = new SecureRandom().nextInt(2);
			
			if( randInt == 0 ){
				bgmPlayMediaPlayer = MediaPlayer.create(a, R.raw.bgm_piano_short_climax);
			}else{
				bgmPlayMediaPlayer = MediaPlayer.create(a, R.raw.bgm_piano_long_climax);
			}
		}
		
		// A null listener keeps any listener already set on the player.
		if( listener != null ){
			bgmPlayMediaPlayer.setOnCompletionListener(listener);
		}
	}
	////////////////////////	
	// 배경음악 실행관련
	///////////////////////
	public static boolean isBGMPlaying(){
		
		// Reports false when there is no player or when isPlaying throws.
		boolean isPlaying = false;
		
		if( bgmPlayMediaPlayer != null ){
			try{
				isPlaying = bgmPlayMediaPlayer.isPlaying();
				
			}catch(Exception e){
				Log.w("isBGMPlaying error",""+e);
			}
		}
		
		return isPlaying;
	}
	
	public static void pauseBGM(){
		try{
			if( bgmPlayMediaPlayer != null && isPausableBGM ){
				bgmPlayMediaPlayer.pause();
			}

		}catch(Exception e){
			Log.w("setBackgroundMusicPause error",""+e);
		}

		return;
	}
	
	/**
	 * Pauses whenever a player exists, regardless of isPausableBGM.
	 */
	public static void pauseBGMForcely(){
		try{
			if( bgmPlayMediaPlayer != null  ){
				bgmPlayMediaPlayer.pause();
			}
		}catch(Exception e){
			Log.w("setBackgroundMusicPause2 error",""+e);
		}
		
		return;
	}
	
	/**
	 * With no player the resulting exception is caught and only logged.
	 */
	public static void prepareBGM(){
		try{
			bgmPlayMediaPlayer.prepare();
			
		}catch(Exception e){
			Log.w("prepareBGM error",""+e);
		}
		
		return;
	}
	
	public static void releaseMediaPlayer(){
		if( bgmPlayMediaPlayer != null ){
			try{
				bgmPlayMediaPlayer.release();
				// Cleared only after release succeeds, so a failing release leaves the field set.
				bgmPlayMediaPlayer = null;
			}catch(Exception e){
				Log.w("error4",""+e);
			}
		}

		return;
	}
	
	public static void setBGMLooping(boolean isLooping){
		if( bgmPlayMediaPlayer != null ){
			try{
				bgmPlayMediaPlayer.setLooping(isLooping);
			}catch(Exception e){
				Log.e("setBGMLoopeing error",""+e);
			}
		}
		return;
	}
	
	public static void setBGMVolume(){
		// The volume is read from Property on every call and applied to both channels; with no
		// player the exception is only logged.
		float bgmVolume = Property.getExecutableBGMVolume();
		
		try{
			bgmPlayMediaPlayer.setVolume(bgmVolume,bgmVolume);
		
		}catch(Exception e){
			Log.w("setBGMVolume error",""+e);
		}

		return;
	}
	
	public static void setPausableBGM(boolean isPausable){
		isPausableBGM = isPausable;
	}

	public static void soundAcquireExcellentScore(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				// Play arguments: full left and right volume, priority 0, no repeat, normal speed.
				soundPool.play(soundIDAcquireExcellentScore, 1, 1, 0,  0, 1);
			}
		}
		return;
	}

	public static void soundAllPadConnected(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDAllPadConnected, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	
	/**
	 * Does nothing when Property reports music off; otherwise it creates the player if needed,
	 * reapplies the volume and starts playback.
	 */
	public static void soundBGM(Activity a){
		if( Property.isBGMOn() == true ){
			if( bgmPlayMediaPlayer == null ){
				createBGM(a,null);
			}
			
			RouterResource.setBGMVolume();
			
			try{
				bgmPlayMediaPlayer.start();
			}catch(Exception e){
				Log.w("soundBGMPlay error2",""+e);
			}
		}
		
		return;
	}
	
	public static void soundButtonClick() {
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				// Unlike the other effects, the click is played from a new thread.
				new Thread(new Runnable(){
					public void run(){
						soundPool.play(soundIDButtonClick, 1, 1, 0, 0, 1);
					}
				}).start();
			}
		}
		return;
	}
	
	public static void soundLackOfStarPoint(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDLackOfStarPoint, 1, 1, 0,  0, 1);
			}
		}
		return;	
	}

	public static void soundNotifyStarPoint(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDNotifyStarPoint, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	
	public static void soundPadSelected(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDPadSelected, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	
	public static void soundScoreChanged(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDScoreChanged, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	
	public static void soundStageEnded(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDStageEnded, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	public static void soundToPlayActivity(){
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDToPlayActivity, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	public static void soundUndo() {
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDUndo, 1, 1, 0,  0, 1);	
			}
		}
		return;
	}
	public static void soundUseHint() {
		if( Property.isSoundOn() == false ){
			return;
		}else{
			if( soundPool != null ){
				soundPool.play(soundIDUseHint, 1, 1, 0,  0, 1);
			}
		}
		return;
	}
	
	public static void stopBGM(){
		if( bgmPlayMediaPlayer != null ){
			try{
				// Stops, releases and clears the player in that order; if stop throws, the player
				// is neither released nor cleared.
				bgmPlayMediaPlayer.stop();
				bgmPlayMediaPlayer.release();
				bgmPlayMediaPlayer = null;
				
			}catch(Exception e){
				Log.e("Exception stopBGM",""+e);
			}
		}

		return;
	}
}
