/*
 * Drives the mixer activity under Robolectric in landscape: each test registers fake song files
 * through Mixer, starts the app, acts on its views by clicks, touches and popup picks, then checks
 * the activity's fields, the shadowed players and recorders, dialogs, toasts and the main looper's
 * queue. Time moves only when the main looper is idled, so position updates and song endings
 * happen only where idleFor is called.
 */
package dj.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dj.dj.mixer.customplayer.MediaPlayer;
import dj.dj.mixer.verticalseekbar.VerticalSeekBar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MusicMixer_MainActivityTest {

	/**
	 * Gives the resource id that the view's current drawable was created from, which tells the
	 * play, pause, pressed and unpressed icons apart.
	 */
	static int image(ImageView view) {

		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void idleFor(long ms) {

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reads the speed field by reflection, because a paused custom player holds its speed there
	 * without passing it to the platform player.
	 */
	static float speed(MediaPlayer player) {

		return ReflectionHelpers.getField(player, "speed");
	}

	// How many times r waits in the main thread's queue.
	static int pending(Runnable r) {

		int count = 0;

		// Walks the main queue's private message list by reflection and counts the messages whose
		// callback is r, so 1 means the runnable is scheduled once and 0 means not at all.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) if (m.getCallback() == r) count++;

		return count;
	}

	// Starts the app with a song of 5 s and one of 200 s on the storage, each loaded on a deck.
	static MusicMixer_MainActivity loaded() throws Exception {

		Mixer.song("a.mp3", 5000);

		Mixer.song("b.mp3", 200000);

		MusicMixer_MainActivity activity = Mixer.start().get();

		// The list is in name order, so row 0 is a.mp3 and row 1 is b.mp3: the left deck gets the
		// 5 s song and the right deck the 200 s one.
		Mixer.load(activity.addleft, 0);

		Mixer.load(activity.addright, 1);

		return activity;
	}

	@Test
	public void opensTheMixerWithALoadingDialogDuringTheScan() throws Exception {

		MusicMixer_MainActivity activity = Mixer.start().get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		assertEquals(View.GONE, activity.layeq.getVisibility());

		Dialog loading = ShadowDialog.getLatestDialog();

		assertTrue(loading instanceof ProgressDialog);

		assertFalse(shadowOf(loading).isCancelable());

		assertTrue(ShadowDialog.getShownDialogs().contains(loading));

		// The loading dialog was shown and is already dismissed, because Mixer.start runs the scan
		// on the calling thread.
		assertFalse(loading.isShowing());
	}

	@Test
	public void findsEverySongAtAnyDepthInNameOrder() throws Exception {

		for (String path : new String[] { "apple.m4a", "x/y/z/ab.3gp", "a/Zed.mp3", "abc.aac", "1.wav", "ab.wav.wav", "notes.txt", "x/cover.jpg" }) Mixer.song(path, 1000);

		MusicMixer_MainActivity activity = Mixer.start().get();

		List<String> titles = new ArrayList<String>();

		for (DjMixer_Songs134 song : activity.songs) {

			titles.add(song.getTitle());

			// Compares identity: every found song shares the activity's single default bitmap.
			assertTrue(song.getImage() == activity.defaultImage);
		}

		// notes.txt and cover.jpg are left out, titles drop their folders, and the order is
		// case-sensitive, so "Zed.mp3" sorts before "ab.3gp".
		assertEquals(List.of("1.wav", "Zed.mp3", "ab.3gp", "ab.wav.wav", "abc.aac", "apple.m4a"), titles);

		assertTrue(activity.songs.get(1).getPath().endsWith("/a/Zed.mp3"));
	}

	@Test
	public void loadsTheTappedSongOnEachDeck() throws Exception {

		Mixer.song("a.mp3", 5000);

		Mixer.song("b.mp3", 200000);

		MusicMixer_MainActivity activity = Mixer.start().get();

		ListView list = Mixer.popup(activity.addleft);

		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);

		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertEquals("b.mp3", activity.lefttitle.getText().toString());

		// 200000 ms is shown as 03:20, minutes and seconds with two digits each.
		assertEquals("00:00/03:20", activity.lefttime.getText().toString());

		assertEquals(200000, activity.leftseek.getMax());

		assertNotNull(activity.lefteq);

		Mixer.load(activity.addright, 0);

		assertEquals("a.mp3", activity.righttitle.getText().toString());

		assertEquals("00:00/00:05", activity.righttime.getText().toString());

		assertEquals(5000, activity.rightseek.getMax());

		assertNotNull(activity.righteq);

		MediaPlayer first = activity.leftplayer;

		Equalizer firsteq = activity.lefteq;

		Mixer.load(activity.addleft, 0);

		// Loading again on the left releases the previous player and its equalizer, which then
		// throws on use, while the new equalizer is enabled.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		assertThrows(IllegalStateException.class, firsteq::getEnabled);

		assertTrue(activity.lefteq.getEnabled());

		// The reload leaves a single left update runnable queued, not one per load.
		assertEquals(1, pending(activity.leftrun));
	}

	@Test
	public void searchFiltersTheListAndCloseRestoresIt() throws Exception {

		for (String path : new String[] { "Beat.mp3", "intro.mp3", "subBEAT.wav" }) Mixer.song(path, 1000);

		MusicMixer_MainActivity activity = Mixer.start().get();

		ListView list = Mixer.popup(activity.addleft);

		EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.search);

		search.setText("BeA");

		// "BeA" matches Beat.mp3 and subBEAT.wav whatever their case, so row 1 of the filtered
		// list is subBEAT.wav.
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(1);

		assertEquals("subBEAT.wav", activity.lefttitle.getText().toString());

		// activity.songs is the list that the adapter refills, and it holds all three songs again
		// once a song is picked.
		assertEquals(3, activity.songs.size());

		Mixer.popup(activity.addright);

		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search)).setText("intro");

		// The search in the second popup narrows the shared list to intro.mp3, and the close
		// button then restores all three songs.
		assertEquals(1, activity.songs.size());

		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

		assertEquals(3, activity.songs.size());

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playAndPauseADeck() throws Exception {

		Mixer.song("a.mp3", 5000);

		MusicMixer_MainActivity activity = Mixer.start().get();

		activity.playpauseleft.performClick();

		assertEquals("Please Select Audio", ShadowToast.getTextOfLatestToast());

		Mixer.load(activity.addleft, 0);

		activity.playpauseleft.performClick();

		assertTrue(activity.leftplayer.isPlaying());

		assertTrue(activity.roundleft.isStarted());

		assertEquals(R.drawable.pause, image(activity.playpauseleft));

		activity.playpauseleft.performClick();

		assertFalse(activity.leftplayer.isPlaying());

		assertTrue(activity.roundleft.isPaused());

		assertEquals(R.drawable.play, image(activity.playpauseleft));

		activity.playpauseleft.performClick();

		assertTrue(activity.leftplayer.isPlaying());
	}

	@Test
	public void seekingMovesPlaybackAndTheTimeFollows() throws Exception {

		MusicMixer_MainActivity activity = loaded();

		activity.playpauseright.performClick();

		View seek = activity.rightseek;

		seek.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));

		int target = activity.rightseek.getProgress();

		// A touch at the middle of the bar gives about half of 200000 ms.
		assertEquals(100000, target, 2000);

		idleFor(1);

		assertEquals(target, activity.rightplayer.getCurrentPosition(), 2500);

		idleFor(3000);

		int position = activity.rightplayer.getCurrentPosition();

		assertEquals(target + 3000, position, 2500);

		// The time text is the position as mm:ss over the length, for example 103000 ms gives
		// "01:43/03:20".
		assertEquals(String.format("%02d:%02d/03:20", position / 60000, position / 1000 % 60), activity.righttime.getText().toString());

		assertEquals(activity.rightplayer.getCurrentPosition(), activity.rightseek.getProgress());
	}

	@Test
	public void theTempoBarSetsTheSpeedAndKeepsAPausedDeckPaused() throws Exception {

		MusicMixer_MainActivity activity = loaded();

		VerticalSeekBar tempo = activity.leftverticalseek;

		Mixer.touch(tempo, 0);

		// The top of the tempo bar gives the maximum, 50, and speed 1.5; the middle gives 1.25 and
		// the bottom 1.0, so speed is 1 + progress / 100.
		assertEquals(50, tempo.getProgress());

		assertEquals(1.5f, speed(activity.leftplayer), 0.001f);

		// The new speed is only stored while the deck is paused, so the deck stays paused.
		assertFalse(activity.leftplayer.isPlaying());

		Mixer.touch(tempo, tempo.getHeight() / 2f);

		assertEquals(1.25f, speed(activity.leftplayer), 0.001f);

		Mixer.touch(tempo, tempo.getHeight());

		assertEquals(1f, speed(activity.leftplayer), 0.001f);

		// Only the touched deck's speed changes.
		assertEquals(1f, speed(activity.rightplayer), 0.001f);
	}

	@Test
	public void theEqButtonTogglesThePanelAndEachBarSetsItsBand() throws Exception {

		MusicMixer_MainActivity activity = loaded();

		activity.eq.performClick();

		assertEquals(View.VISIBLE, activity.layeq.getVisibility());

		assertEquals(R.drawable.equilizer_pressed, image(activity.eq));

		// Idling lays out the panel so the band bars have a height before they are touched.
		shadowOf(Looper.getMainLooper()).idle();

		VerticalSeekBar[] left = { activity.leftnormal, activity.leftclassic, activity.leftdance, activity.leftflat, activity.leftfolk };

		VerticalSeekBar[] right = { activity.rightnormal, activity.rightclassic, activity.rightdance, activity.rightflat, activity.rightfolk };

		for (short band = 0; band < 5; band++) {

			Mixer.touch(left[band], 0);

			// Each bar maps its top to 1500 and its bottom to -1500, with 0 at the middle; bars in
			// the order normal, classic, dance, flat, folk set bands 0 to 4.
			assertEquals(1500, activity.lefteq.getBandLevel(band));

			Mixer.touch(right[band], right[band].getHeight());

			assertEquals(-1500, activity.righteq.getBandLevel(band));

			Mixer.touch(left[band], left[band].getHeight() / 2f);

			assertEquals(0, activity.lefteq.getBandLevel(band));
		}

		activity.eq.performClick();

		assertEquals(View.GONE, activity.layeq.getVisibility());

		assertEquals(R.drawable.equilizer_unpressed, image(activity.eq));
	}

	@Test
	public void repeatRestartsEveryLoadedDeckAtAnEnd() throws Exception {

		MusicMixer_MainActivity activity = loaded();

		activity.repeat.performClick();

		assertEquals(R.drawable.repeat_pressed, image(activity.repeat));

		activity.playpauseleft.performClick();

		// 5500 ms passes the end of the 5 s left song; with repeat on, that end starts both decks,
		// including the right one that was never started.
		idleFor(5500);

		assertTrue(activity.leftplayer.isPlaying());

		assertTrue(activity.rightplayer.isPlaying());

		activity.repeat.performClick();

		assertEquals(R.drawable.repeat_unpressed, image(activity.repeat));

		// Repeat is off now: the restarted left song ends again and stops with the play icon,
		// while the 200 s right song keeps playing.
		idleFor(5500);

		assertFalse(activity.leftplayer.isPlaying());

		assertEquals(R.drawable.play, image(activity.playpauseleft));

		assertTrue(activity.rightplayer.isPlaying());

		assertEquals(R.drawable.pause, image(activity.playpauseright));
	}

	@Test
	public void recTogglesOnceWhileADeckPlaysAndBackSaves() throws Exception {

		MusicMixer_MainActivity activity = loaded();

		activity.rec.performClick();

		// With no deck playing, rec creates no recorder.
		assertNull(activity.mediaRecorder);

		activity.playpauseleft.performClick();

		activity.playpauseright.performClick();

		activity.rec.performClick();

		MediaRecorder recorder = activity.mediaRecorder;

		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());

		String path = shadowOf(recorder).getOutputPath();

		// Recordings go to DJ Music Mixer/Recordings on external storage, named DJ_ with 14 digits
		// and .3gp.
		assertTrue(path.matches(Environment.getExternalStorageDirectory() + "/DJ Music Mixer/Recordings/DJ_\\d{14}\\.3gp"));

		assertEquals("Recording started", ShadowToast.getTextOfLatestToast());

		assertEquals(R.drawable.record_pressed, image(activity.rec));

		activity.rec.performClick();

		assertEquals("Saved : " + path, ShadowToast.getTextOfLatestToast());

		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		assertEquals(R.drawable.record_unpressed, image(activity.rec));

		// A third tap starts a new recording, which back then saves and marks as stopped.
		activity.rec.performClick();

		path = shadowOf(activity.mediaRecorder).getOutputPath();

		activity.onBackPressed();

		assertEquals("Saved : " + path, ShadowToast.getTextOfLatestToast());

		assertFalse(activity.startrecord);
	}

	@Test
	public void eachPadPlaysItsOwnSample() throws Exception {

		MusicMixer_MainActivity activity = Mixer.start().get();

		View[] pads = { activity.bass1, activity.bass2, activity.drum1, activity.drum2, activity.loop1, activity.loop2, activity.synth1, activity.synth2, activity.vocal1, activity.vocal2, activity.lead1, activity.lead2 };

		android.media.MediaPlayer[] players = { activity.plybass1, activity.plybass2, activity.plydrum1, activity.plydrum2, activity.plyloop1, activity.plyloop2, activity.plysynth1, activity.plysynth2, activity.plyvocal1, activity.plyvocal2, activity.plylead1, activity.plylead2 };

		for (int i = 0; i < pads.length; i++) {

			// Pads and players are listed in the same order as Mixer.SAMPLES, so pad i must play
			// sample i.
			pads[i].performClick();

			assertTrue(players[i].isPlaying());

			assertEquals(Mixer.sample(Mixer.SAMPLES[i]), shadowOf(players[i]).getDataSource());
		}
	}

	@Test
	public void leavingPausesPlayingDecksAndComingBackPlaysThemAgain() throws Exception {

		Mixer.song("a.mp3", 5000);

		Mixer.song("b.mp3", 200000);

		ActivityController<MusicMixer_MainActivity> controller = Mixer.start();

		MusicMixer_MainActivity activity = controller.get();

		// The left deck gets the 200 s song, so it cannot end during the test.
		Mixer.load(activity.addleft, 1);

		Mixer.load(activity.addright, 0);

		activity.playpauseleft.performClick();

		// Pausing the activity stops the playing deck and pauses its spinning image.
		controller.pause();

		assertFalse(activity.leftplayer.isPlaying());

		assertTrue(activity.roundleft.isPaused());

		controller.resume();

		assertTrue(activity.leftplayer.isPlaying());

		assertFalse(activity.roundleft.isPaused());

		// Resuming restarts only the deck that was playing before the pause.
		assertFalse(activity.rightplayer.isPlaying());
	}

	@Test
	public void backReleasesTheDecksAndResetsThePadsAndDestroyReleasesTheRest() throws Exception {

		Mixer.song("a.mp3", 5000);

		ActivityController<MusicMixer_MainActivity> controller = Mixer.start();

		MusicMixer_MainActivity activity = controller.get();

		Mixer.load(activity.addleft, 0);

		Mixer.load(activity.addright, 0);

		MediaPlayer left = activity.leftplayer;

		activity.playpauseleft.performClick();

		activity.bass1.performClick();

		activity.onBackPressed();

		// Back releases both deck players and clears their fields, resets the pad players to idle
		// and finishes the activity.
		assertNull(activity.leftplayer);

		assertNull(activity.rightplayer);

		assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());

		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.plybass1).getState());

		assertTrue(activity.isFinishing());

		// Destroying then releases the pad players and the left equalizer and removes both decks'
		// update runnables from the queue.
		controller.pause().stop().destroy();

		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.plybass1).getState());

		assertEquals(0, pending(activity.leftrun) + pending(activity.rightrun));

		assertThrows(IllegalStateException.class, activity.lefteq::getEnabled);
	}
}
