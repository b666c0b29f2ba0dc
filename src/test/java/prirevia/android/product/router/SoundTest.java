/*
 * Checks sound effects and background music. Effects are seen through Robolectric's shadow of the
 * static SoundPool in RouterResource, which records every resource played. Music is seen through
 * RouterResource.isBGMPlaying and the static MediaPlayer. Restricted input mode on the
 * KeyguardManager shadow stands for a locked screen. An ACTION_USER_PRESENT broadcast stands for
 * the unlock.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Sound effects and music. */
public class SoundTest extends AppTest {
	private static ShadowSoundPool effects() {
		// The pool is static, so the record of played sounds spans every activity until
		// clearPlayed empties it.
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(RouterResource.class, "soundPool"));
	}

	@Test
	public void effectsPlayOnEachActionUnlessSoundIsOff() {
		Activity play = startApp();
		PlayCanvas canvas = playCanvas(play);
		// Routing stage 1 plays the pad and route-end sounds; the move to stage 2 plays the two
		// sounds checked after the wait.
		routeStage(canvas);
		assertTrue(effects().wasResourcePlayed(R.raw.select_pad_sound_drip));
		assertTrue(effects().wasResourcePlayed(R.raw.route_end_sound_chimes2));
		waitUntil("stage 2", () -> canvas.getCurrentStage() == 2);
		assertTrue(effects().wasResourcePlayed(R.raw.score_changed_sound_fx0199));
		assertTrue(effects().wasResourcePlayed(R.raw.dingdong));

		Activity settings = openFromChapter(play, R.id.imagebuttonsetting);
		click(settings, R.id.checkSoundOn);
		// Clearing after sound is switched off makes the checks below see only the sounds asked
		// for from here on.
		effects().clearPlayed();
		click(settings, R.id.imagebuttonsettingleftarrow);
		Activity chapter = next();
		device.drag(chapterCanvas(chapter), panelCentre(chapterCanvas(chapter), 2));
		Activity again = next();
		dragHint(playCanvas(again), 1);
		click(again, R.id.imagebuttonundo);
		// Opening the play screen, dragging a hint and undoing would each play a sound, but none
		// is heard now.
		assertFalse(effects().wasResourcePlayed(R.raw.to_play_activity_fx0247));
		assertFalse(effects().wasResourcePlayed(R.raw.select_pad_sound_drip));
		assertFalse(effects().wasResourcePlayed(R.raw.undo_fx0242));
	}

	@Test
	public void musicWaitsForTheUnlockPausesWithTheAppFollowsTheVolumeAndStopsWhenSwitchedOff() {
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Activity play = startApp();
		// Thirty frames pass with the screen locked and no music starts.
		device.frames(30);
		assertFalse(RouterResource.isBGMPlaying());
		shadowOf(keyguard).setinRestrictedInputMode(false);
		// Music starts only once the unlock is broadcast.
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		waitUntil("music after the unlock", RouterResource::isBGMPlaying);
		MediaPlayer music = ReflectionHelpers.getStaticField(RouterResource.class, "bgmPlayMediaPlayer");
		assertTrue(music.isLooping());
		// The music plays on a loop and starts at half volume.
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);

		device.leave();
		assertFalse(RouterResource.isBGMPlaying());
		play = startApp();
		// This time the screen is not locked, so the music starts without a broadcast.
		waitUntil("music again", RouterResource::isBGMPlaying);

		Activity settings = openFromChapter(play, R.id.imagebuttonsetting);
		assertTrue(RouterResource.isBGMPlaying());
		SettingTest.slide(device, settings, R.id.seekbarBGMVolume, false);
		// Sliding the volume bar to its left end mutes the playing player at once.
		assertEquals(0f, shadowOf(music).getLeftVolume(), 0.001f);
		click(settings, R.id.checkBGMOn);
		assertFalse(RouterResource.isBGMPlaying());
	}

	@Test
	public void musicDoesNotStartOnceThePlayScreenIsLeft() {
		// The test follows the launch to the play screen and leaves it before any music could
		// start.
		device.launch();
		device.follow(30000);
		assertTrue(device.follow(30000) instanceof PlayActivity);
		device.leave();
		device.frames(100);
		assertFalse(RouterResource.isBGMPlaying());

		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		startApp();
		device.leave();
		// Leaving while locked takes down the unlock receiver, so the later broadcast starts
		// nothing.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
		shadowOf(keyguard).setinRestrictedInputMode(false);
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		device.frames(100);
		assertFalse(RouterResource.isBGMPlaying());
	}
}
