package dj.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

// Test helpers: the app started from its launcher intent, songs on the storage, taps and touches.
class Mixer {

	static final int[] SAMPLES = { R.raw.bass1, R.raw.bass2, R.raw.drum2, R.raw.drum4, R.raw.loop1, R.raw.loop4, R.raw.synth4, R.raw.synth5, R.raw.vocal0, R.raw.vocal5, R.raw.lead4, R.raw.lead5 };

	static DataSource sample(int id) {

		return DataSource.toDataSource("android.resource://dj.music.player/" + id);
	}

	// Resolves the launcher activity through the package manager and starts it; the song scan
	// runs in place of its background thread, so it has ended when this returns.
	@SuppressWarnings("unchecked")
	static ActivityController<MusicMixer_MainActivity> start() throws Exception {

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		for (int id : SAMPLES) ShadowMediaPlayer.addMediaInfo(sample(id), new MediaInfo(300, 0));

		Context context = RuntimeEnvironment.getApplication();

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());

		return (ActivityController<MusicMixer_MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
	}

	// A song file under external storage that the player can open, lasting ms.
	static void song(String path, int ms) throws Exception {

		File file = new File(Environment.getExternalStorageDirectory(), path);

		file.getParentFile().mkdirs();

		file.createNewFile();

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(ms, 0));
	}

	// Taps a deck's "+" and returns the song popup's list.
	static ListView popup(View add) {

		add.performClick();

		shadowOf(Looper.getMainLooper()).idle();

		return ShadowDialog.getLatestDialog().findViewById(R.id.songlist);
	}

	static void load(View add, int row) {

		shadowOf(popup(add)).performItemClick(row);
	}

	// A touch that goes down and up at height y of the view.
	static void touch(View view, float y) {

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
	}
}
