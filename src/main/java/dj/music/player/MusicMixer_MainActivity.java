/*
 * Runs a two-deck mixing screen. Each deck loads a track picked from a list built by scanning
 * external storage, plays it through its own player with a five-band equalizer and a speed slider,
 * and shows a spinning disc and an elapsed/total readout. Twelve pad buttons fire short bundled
 * clips, and the record button toggles a microphone recording into a timestamped file. onCreate
 * starts the background scan, looks up views in init, wires the listeners and then sizes the views
 * in setLayout. The deck players, equalizers and disc animators are shared fields read by the
 * click handlers, the self-repeating seek updaters and the lifecycle methods.
 */
package dj.music.player;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dj.dj.mixer.customplayer.MediaPlayer;
import dj.dj.mixer.verticalseekbar.VerticalSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "SdCardPath", "SimpleDateFormat", "InlinedApi", "CutPasteId" })
public class MusicMixer_MainActivity extends Activity implements MediaPlayer.OnCompletionListener {

	// Rotate the disc images through 360 degrees once a second without end. Besides the animation,
	// their started and paused state is what the play/pause listeners read to decide whether a
	// deck is running.
	ObjectAnimator roundleft, roundright;

	// defaultImage is the fallback thumbnail when a file's embedded art cannot be read; songImage
	// is overwritten for each scanned file before it is stored with that song.
	Bitmap defaultImage, songImage;

	// One equalizer per deck, created on the loaded player's audio session each time a track is
	// picked, released when the next track replaces it and again in onDestroy.
	Equalizer lefteq, righteq;

	ProgressDialog progress;

	ImageView eq, repeat, rec, bass1, bass2, drum1, drum2, loop1, loop2, synth1, synth2, vocal1, vocal2, lead1, lead2, addleft, addright, discleft, discright, playpauseleft, playpauseright;

	// Recreated for each scanned file and released right after its art is read.
	MediaMetadataRetriever metaRetriver;

	// Rebuilt over the shared songs list every time the picker dialog opens; the search box
	// filters through it.
	M_Song_Adapter adapter;

	MediaRecorder mediaRecorder;

	Typeface typeface;

	TextView lefttitle, righttitle, lefttempo, righttempo, eq1txt, eq2txt, eq3txt, eq4txt, eq5txt, eq6txt, eq7txt, eq8txt, eq9txt, eq10txt, lefttime, righttime;

	// ASSORDER gives each character's sort rank for NameASS by its position: digits, then upper
	// case, then lower case. AudioSavePathInDevice and fileName are set per recording in
	// startRecording, and folder_name is read from the app name in onCreate.
	String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", AudioSavePathInDevice = null, fileName, folder_name;

	VerticalSeekBar leftverticalseek, rightverticalseek, leftnormal, leftclassic, leftdance, leftflat, leftfolk, rightnormal, rightclassic, rightdance, rightflat, rightfolk;

	// Created when the activity is built, so it posts to that thread; both seek updaters
	// reschedule themselves through it.
	Handler handler = new Handler();

	LinearLayout layeq;

	// The two decks; null until a track is picked, and set back to null when released on a track
	// change or back press.
	MediaPlayer leftplayer, rightplayer;

	SeekBar leftseek, rightseek;
	
	// player1playing and player2playing record in onPause whether each deck was playing, so
	// onResume restarts just those; repeatEnabled is read by onCompletion.
	boolean player1playing = false, player2playing = false, repeatEnabled = false;

	// Posted by leftSeekUpdation to itself, forming a loop that refreshes the left deck's bar and
	// time; it keeps running with no track loaded and is removed only on a new left track or in
	// onDestroy.
	Runnable leftrun = new Runnable() {

		@Override
		public void run() {

			leftSeekUpdation();
		}
	};

	Runnable rightrun = new Runnable() {

		@Override
		public void run() {

			rightSeekUpdation();
		}
	};

	// Filled by the background scan, sorted once the scan ends, and read by the picker dialog,
	// whose click position is used directly as an index into it.
	ArrayList<DjMixer_Songs134> songs = new ArrayList<DjMixer_Songs134>();

	ListView songView;

	// Folder of the current or last recording, also used in the saved-file toast.
	File myDir;

	// Toggles the right deck, using the disc animator as its state: not started means first play,
	// paused means resume, otherwise pause. Pausing and resuming the animator need KitKat, so
	// below it, taps after the first start change nothing.
	class RightPlayPauseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// A tap before any track is picked only shows a hint.
			if (rightplayer == null)

				Toast.makeText(getApplicationContext(), "Please Select Audio", Toast.LENGTH_SHORT).show();

			else if (!(roundright.isStarted())) {

				playpauseright.setImageResource(R.drawable.pause);

				roundright.start();

				if (rightplayer != null) rightplayer.start();

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				if (roundright.isPaused()) {

					playpauseright.setImageResource(R.drawable.pause);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.resume();

					if (rightplayer != null) rightplayer.start();

				} else {

					playpauseright.setImageResource(R.drawable.play);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.pause();

					rightplayer.pause();
				}
			}
		}
	}

	// Same three-way toggle as the right deck, on the left deck's player, animator and icon.
	class LeftPlayPauseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (leftplayer == null)

				Toast.makeText(getApplicationContext(), "Please Select Audio", Toast.LENGTH_SHORT).show();

			else if (!(roundleft.isStarted())) {

				playpauseleft.setImageResource(R.drawable.pause);

				roundleft.start();

				if (leftplayer != null) leftplayer.start();

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				// After a track is loaded the animator is paused, so the next tap lands here and
				// starts the new player.
				if (roundleft.isPaused()) {

					playpauseleft.setImageResource(R.drawable.pause);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.resume();

					if (leftplayer != null) leftplayer.start();

				} else {

					playpauseleft.setImageResource(R.drawable.play);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.pause();

					leftplayer.pause();
				}
			}
		}
	}

	// Opens the track picker; sel says which deck receives the chosen song, 1 for left and 2 for
	// right. The list view and adapter it builds replace those stored by any earlier dialog.
	void dialog(final int sel) {

		final Dialog dialog = new Dialog(this);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.song_popup);

		TextView title;
		EditText search;
		ImageView close;

		title = (TextView) dialog.findViewById(R.id.title);
		songView = (ListView) dialog.findViewById(R.id.songlist);
		search = (EditText) dialog.findViewById(R.id.search);
		close = (ImageView) dialog.findViewById(R.id.close);

		title.setTypeface(typeface);

		search.setTypeface(typeface);

		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.search_icon);

		// The icon is scaled against a 1920x1080 base; a 64 pixel wide icon on a 1280 pixel wide
		// screen becomes 1280*64/1920 = 42 pixels. Multiplying before dividing keeps integer
		// division from rounding small ratios to zero.
		int w = getResources().getDisplayMetrics().widthPixels * bm.getWidth() / 1920;

		int h = getResources().getDisplayMetrics().heightPixels * bm.getHeight() / 1080;

		Bitmap newbm = Bitmap.createScaledBitmap(bm, w, h, true);

		search.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), newbm), null);

		adapter = new M_Song_Adapter(getApplicationContext(), songs);

		songView.setAdapter(adapter);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Cleared before dismissing so the text listener passes an empty query to the
				// adapter's filter before the dialog goes.
				search.setText("");

				dialog.dismiss();
			}
		});

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Lowercased with the default locale, so the adapter always receives the query in
				// that form.
				String text = search.getText().toString().toLowerCase(Locale.getDefault());

				adapter.filter(text);
			}
		});

		songView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A new player is built, prepared synchronously and given an equalizer before the
				// seek updates restart; the deck does not play until its play button is tapped.
				if (sel == 1) {

					lefttitle.setText(songs.get(position).getTitle());

					if (leftplayer != null) {

						// The previous track's player and equalizer are released before new ones
						// replace them, so only one player per deck holds the audio.
						leftplayer.release();

						leftplayer = null;

						if (lefteq != null) lefteq.release();

						lefteq = null;
					}

					leftplayer = new MediaPlayer();

					// One listener, this activity, serves both decks.
					leftplayer.setOnCompletionListener(MusicMixer_MainActivity.this);

					try {

						leftplayer.setDataSource(getApplicationContext(), Uri.parse(songs.get(position).getPath()));

						// prepare blocks until the file is ready, so getDuration below has a value
						// to size the seek bar.
						leftplayer.prepare();

						// Pausing a running disc leaves it in the paused state, which the play
						// button reads as resume, so the next tap starts the new player.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.pause();

						playpauseleft.setImageResource(R.drawable.play);

						leftseek.setMax(leftplayer.getDuration());

						// Priority 0 and this player's session id tie the effect to this deck
						// only. The new equalizer starts at its own levels; the band sliders apply
						// their positions only when moved again.
						lefteq = new Equalizer(0, leftplayer.getAudioSessionId());

						lefteq.setEnabled(true);

						// Drops the pending left update before starting a fresh one, so only one
						// self-posting loop runs for the deck.
						handler.removeCallbacks(leftrun);

						leftSeekUpdation();

					} catch (Exception e) {

						// Load errors are swallowed here, and the dialog still closes further
						// down.
						e.toString();
					}
				}

				// The right-deck branch and the dismiss share this outer try, and an error in
				// either is dropped.
				try {

					if (sel == 2) {

						righttitle.setText(songs.get(position).getTitle());

						if (rightplayer != null) {

							rightplayer.release();

							rightplayer = null;

							if (righteq != null) righteq.release();

							righteq = null;
						}

						rightplayer = new MediaPlayer();

						rightplayer.setOnCompletionListener(MusicMixer_MainActivity.this);

						try {

							rightplayer.setDataSource(getApplicationContext(), Uri.parse(songs.get(position).getPath()));

							rightplayer.prepare();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.pause();

							playpauseright.setImageResource(R.drawable.play);

							rightseek.setMax(rightplayer.getDuration());

							righteq = new Equalizer(0, rightplayer.getAudioSessionId());

							righteq.setEnabled(true);

							handler.removeCallbacks(rightrun);

							rightSeekUpdation();

						} catch (Exception e) {

							e.toString();
						}
					}

					search.setText("");

					dialog.dismiss();

				} catch (Exception e) {

					e.toString();
				}
			}
		});

		dialog.show();
	}

	// Sets the left bar to the current position and writes elapsed/total as mm:ss, then posts
	// leftrun to run this again about a millisecond later.
	public void leftSeekUpdation() {

		if (leftplayer != null) {

			long minutes, seconds;

			leftseek.setProgress(leftplayer.getCurrentPosition());

			long totalDuration = leftplayer.getDuration();

			long currentDuration = leftplayer.getCurrentPosition();

			minutes = TimeUnit.MILLISECONDS.toMinutes(currentDuration);

			// Whole seconds minus the whole minutes in seconds: for 125000 ms that is 125 - 120 =
			// 5, shown with minutes 2 as 02:05. Minutes are not wrapped into hours, so 3725000 ms
			// shows as 62:05.
			seconds = TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration));

			String elapsed = String.format("%02d:%02d", minutes, seconds) + "/";

			minutes = TimeUnit.MILLISECONDS.toMinutes(totalDuration);

			seconds = TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration));

			lefttime.setText(elapsed + String.format("%02d:%02d", minutes, seconds));
		}

		// Posted whether or not a track is loaded, so the loop keeps going from the first call.
		handler.postDelayed(leftrun, 1);
	}

	// Right-deck twin of leftSeekUpdation, rescheduling itself through rightrun.
	public void rightSeekUpdation() {

		if (rightplayer != null) {

			long minutes, seconds;

			rightseek.setProgress(rightplayer.getCurrentPosition());

			long totalDuration = rightplayer.getDuration();

			long currentDuration = rightplayer.getCurrentPosition();

			minutes = TimeUnit.MILLISECONDS.toMinutes(currentDuration);

			seconds = TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration));

			String elapsed = String.format("%02d:%02d", minutes, seconds) + "/";

			minutes = TimeUnit.MILLISECONDS.toMinutes(totalDuration);

			seconds = TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration));

			righttime.setText(elapsed + String.format("%02d:%02d", minutes, seconds));
		}

		handler.postDelayed(rightrun, 1);
	}

	// SDCARD MUSIC Search
	class SongFinder extends AsyncTask<String, String, String> {

		/**
		 * Shows the modal loading dialog; it cannot be cancelled, so it stays until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {

			progress.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			// The sort runs once on the main thread after the whole tree has been walked.
			Collections.sort(songs, new NameASS());

			progress.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {

			// Walks the whole external storage tree on the background thread, appending to songs.
			File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "");

			checkDirectory(SDCardRoot);

			return null;
		}
	}

	// Depth-first walk: subfolders recurse, and files with one of five audio extensions are added
	// with their embedded art. The extension check is case sensitive, so a name ending in .MP3 is
	// skipped.
	void checkDirectory(File dir) {

		File[] files = dir.listFiles();

		// unreadable directories have no listing
		if (files == null) return;

		for (File file : files) {

			if (file.isDirectory()) checkDirectory(file);

			else if (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a") || file.getName().endsWith(".3gp") || file.getName().endsWith(".wav") || file.getName().endsWith(".aac")) {

				// A file passes if any one of these three checks holds.
				if (file.isFile() || file.canRead() || file.getTotalSpace() > 0) {

					try {

						metaRetriver = new MediaMetadataRetriever();

						metaRetriver.setDataSource(file.getAbsolutePath());

						// With no embedded art, getEmbeddedPicture returns null, art.length
						// throws, and the catch sets the default thumbnail. Bytes that fail to
						// decode make decodeByteArray return null instead of throwing.
						byte[] art = metaRetriver.getEmbeddedPicture();

						metaRetriver.release();

						songImage = BitmapFactory.decodeByteArray(art, 0, art.length);

					} catch (Exception e) {

						songImage = defaultImage;
					}

					// Stored with its full name and absolute path; the path is what a deck later
					// parses as a Uri.
					songs.add(new DjMixer_Songs134(file.getName(), file.getAbsolutePath(), songImage));
				}
			}
		}
	}

	// Orders songs by the ASSORDER rank of each title character, then by title length.
	class NameASS implements Comparator<DjMixer_Songs134> {

		public int compare(DjMixer_Songs134 left, DjMixer_Songs134 right) {

			int i = 0, leftIndex = 0, rightIndex = 0;

			// Compares position by position and stops after the first pair whose ranks differ. For
			// ab against ac, the ranks of a are equal, then b is 11 and c is 12, so the result is
			// 11 - 12 = -1.
			while ((i < Math.min(left.getTitle().length(), right.getTitle().length())) && (leftIndex == rightIndex)) {

				leftIndex = ASSORDER.indexOf(left.getTitle().charAt(i));

				rightIndex = ASSORDER.indexOf(right.getTitle().charAt(i));

				i++;
			}

			// When every compared rank is equal but the lengths differ, the shorter title goes
			// first; ab against abc gives 2 - 3 = -1.
			if ((leftIndex == rightIndex) && (left.getTitle().length() != right.getTitle().length())) {

				return (left.getTitle().length() - right.getTitle().length());
			}

			// Characters missing from ASSORDER, such as spaces, rank -1 and sort ahead of digits,
			// and two different missing characters compare as equal.
			return (leftIndex - rightIndex);
		}
	}

	// Releases both decks, resets every pad and stops a running recording so its file is finished
	// before the screen closes. Equalizers, seek loops and pad players are freed in onDestroy.
	@Override
	public void onBackPressed() {

		if (leftplayer != null) {

			leftplayer.release();

			leftplayer = null;
		}

		if (rightplayer != null) {

			rightplayer.release();

			rightplayer = null;
		}

		plybass1.reset();
		plybass2.reset();
		plydrum1.reset();
		plydrum2.reset();
		plyloop1.reset();
		plyloop2.reset();
		plysynth1.reset();
		plysynth2.reset();
		plyvocal1.reset();
		plyvocal2.reset();
		plylead1.reset();
		plylead2.reset();

		// Same stop steps as startRecording uses, so the recorder is not left running.
		if (startrecord) {

			mediaRecorder.stop();
			mediaRecorder.release();
			Toast.makeText(getApplicationContext(), "Saved : " + myDir + fileName, Toast.LENGTH_LONG).show();
			startrecord = false;
			rec.setImageResource(R.drawable.record_unpressed);
		}

		super.onBackPressed();
	}

	// Flips repeatEnabled and its icon; the flag is read only when a track completes.
	class RepeatClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (repeatEnabled) {

				repeatEnabled = false;

				repeat.setImageResource(R.drawable.repeat_unpressed);

			} else {

				repeatEnabled = true;

				repeat.setImageResource(R.drawable.repeat_pressed);
			}
		}
	}

	// Shows or hides the equalizer panel, with the icon following the panel's visibility.
	class EqClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			showFBInterstitial();

			if (layeq.getVisibility() == View.GONE) {

				eq.setImageResource(R.drawable.equilizer_pressed);

				layeq.setVisibility(View.VISIBLE);

			} else {

				eq.setImageResource(R.drawable.equilizer_unpressed);

				layeq.setVisibility(View.GONE);
			}
		}
	}

	class RecClickListener implements OnClickListener {

		@SuppressLint("CutPasteId")
		@Override
		public void onClick(View v) {

			try {

				// Recording is toggled once while either deck or both are playing; with neither deck
				// playing the tap does nothing.
				if ((leftplayer != null && leftplayer.isPlaying()) || (rightplayer != null && rightplayer.isPlaying())) startRecording();

			} catch (Exception e) {

				e.toString();
			}
		}
	}

	// Opens the picker for the left deck (sel 1), after showing an ad if one is loaded.
	class AddLeftClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			showFBInterstitial();

			dialog(1);
		}
	}

	// Opens the picker for the right deck (sel 2), after showing an ad if one is loaded.
	class AddRightClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			showFBInterstitial();

			dialog(2);
		}
	}

	// Order matters here: the loading dialog must exist before SongFinder shows it, defaultImage
	// before the scan reads it, and init before any listener is attached to the views it looks up.
	// setLayout, which also loads the typeface the picker uses, comes last.
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.mixer_activity_main);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initFBInterstitial(this);

		folder_name = getResources().getString(R.string.app_name);

		progress = new ProgressDialog(this);

		progress.setMessage("Loading...");

		progress.setCancelable(false);

		songs.clear();

		// Decoded before the scan starts so checkDirectory can fall back to it for files without
		// art.
		defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_thumb);

		new SongFinder().execute();

		init();

		rec.setOnClickListener(new RecClickListener());

		repeat.setOnClickListener(new RepeatClickListener());

		eq.setOnClickListener(new EqClickListener());

		addleft.setOnClickListener(new AddLeftClickListener());

		addright.setOnClickListener(new AddRightClickListener());

		playpauseleft.setOnClickListener(new LeftPlayPauseClickListener());

		playpauseright.setOnClickListener(new RightPlayPauseClickListener());

		// Each pad starts its own clip player, created in init.
		bass1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plybass1.start();
			}
		});

		bass2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plybass2.start();
			}
		});

		drum1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plydrum1.start();
			}
		});

		drum2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plydrum2.start();
			}
		});

		loop1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plyloop1.start();
			}
		});

		loop2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plyloop2.start();
			}
		});

		synth1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plysynth1.start();
			}
		});

		synth2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plysynth2.start();
			}
		});

		vocal1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plyvocal1.start();
			}
		});

		vocal2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plyvocal2.start();
			}
		});

		lead1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plylead1.start();
			}
		});

		lead2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				plylead2.start();
			}
		});

		// Only user drags seek; the updater's own setProgress calls arrive with fromUser false and
		// would otherwise seek the track on every tick.
		leftseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (leftplayer != null) {

					if (fromUser) {

						leftplayer.seekTo(progress);

						leftseek.setProgress(progress);
					}
				}
			}
		});

		rightseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (rightplayer != null) {

					if (fromUser) {

						rightplayer.seekTo(progress);

						rightseek.setProgress(progress);
					}
				}
			}
		});

		// Speed slider: progress 0..50 maps to (progress + 100) / 100, so 0 gives 1.0, 25 gives
		// 1.25 and 50 gives 1.5. The cast to float comes first, so the division is not an integer
		// division.
		leftverticalseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (leftplayer != null) {

					leftplayer.setPlaybackSpeed((float) (progress + 100) / 100);
				}
			}
		});

		rightverticalseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (rightplayer != null) {

					rightplayer.setPlaybackSpeed((float) (progress + 100) / 100);
				}
			}
		});

		// Band sliders: progress 0..3000 minus 1500 gives -1500..1500 millibels. The start
		// position, 1500, gives 0, and 2100 gives +600 millibels (6 dB). The five sliders of each
		// deck map to bands 0 to 4 in order.
		leftnormal.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (lefteq != null) lefteq.setBandLevel((short) 0, (short) (progress - 1500));
			}
		});

		leftclassic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (lefteq != null) lefteq.setBandLevel((short) 1, (short) (progress - 1500));
			}
		});

		leftdance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (lefteq != null) lefteq.setBandLevel((short) 2, (short) (progress - 1500));
			}
		});

		leftflat.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (lefteq != null) lefteq.setBandLevel((short) 3, (short) (progress - 1500));
			}
		});

		leftfolk.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (lefteq != null) lefteq.setBandLevel((short) 4, (short) (progress - 1500));
			}
		});

		rightnormal.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (righteq != null) righteq.setBandLevel((short) 0, (short) (progress - 1500));
			}
		});

		rightclassic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (righteq != null) righteq.setBandLevel((short) 1, (short) (progress - 1500));
			}
		});

		rightdance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (righteq != null) righteq.setBandLevel((short) 2, (short) (progress - 1500));
			}
		});

		rightflat.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (righteq != null) righteq.setBandLevel((short) 3, (short) (progress - 1500));
			}
		});

		rightfolk.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (righteq != null) righteq.setBandLevel((short) 4, (short) (progress - 1500));
			}
		});

		setLayout();
	}

	// Shared by both decks, and it ignores which player finished. With repeat on, it starts every
	// loaded deck again; with repeat off, it shows play and pauses the disc for each loaded deck
	// that is no longer playing.
	@Override
	public void onCompletion(MediaPlayer mp) {

		if (repeatEnabled) {

			if (leftplayer != null) {

				leftplayer.start();

				playpauseleft.setImageResource(R.drawable.pause);
			}

			if (rightplayer != null) {

				rightplayer.start();

				playpauseright.setImageResource(R.drawable.pause);
			}

		} else {

			if (leftplayer != null) {

				playpauseleft.setImageResource(R.drawable.pause);

				if (!leftplayer.isPlaying()) {

					playpauseleft.setImageResource(R.drawable.play);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.pause();

				}
			}

			if (rightplayer != null) {

				playpauseright.setImageResource(R.drawable.pause);

				if (!rightplayer.isPlaying()) {

					playpauseright.setImageResource(R.drawable.play);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.pause();
				}
			}
		}
	}

	// Microphone : Recording
	public void MediaRecorderReady() {

		// MediaRecorder needs its setters in this order: source, output format, encoder, then
		// output file, all before prepare.
		mediaRecorder = new MediaRecorder();

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		mediaRecorder.setOutputFile(AudioSavePathInDevice);
	}

	// True between a successful start and the next stop; both startRecording and onBackPressed
	// clear it.
	boolean startrecord = false;

	void startRecording() {

		// Each call toggles: it stops and announces the saved file if recording, otherwise it
		// starts a new one, unless the recorder fails to prepare or start.
		if (startrecord) {

			mediaRecorder.stop();
			mediaRecorder.release();
			Toast.makeText(getApplicationContext(), "Saved : " + myDir + fileName, Toast.LENGTH_LONG).show();
			startrecord = false;
			rec.setImageResource(R.drawable.record_unpressed);

		} else {

			// Recordings go under external storage in a folder named by the app name, then by the
			// speech_synthesis string; mkdirs creates both levels if they are missing.
			myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + getString(R.string.speech_synthesis) + "/");

			myDir.mkdirs();

			// Starts with a slash so it joins directly onto myDir. The pattern gives a 14-digit
			// stamp to the second, so two recordings started in the same second share a name.
			fileName = "/DJ_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".3gp";

			AudioSavePathInDevice = myDir + fileName;

			MediaRecorderReady();

			try {

				// If prepare or start throws, the recorder is released and the flag and icon stay
				// unset, so the next tap tries again from scratch.
				mediaRecorder.prepare();

				mediaRecorder.start();

			} catch (Exception e) {

				e.toString();

				mediaRecorder.release();

				return;
			}

			Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();

			startrecord = true;

			rec.setImageResource(R.drawable.record_pressed);
		}
	}

	// Looks up every view, builds the disc animators and pad players, and sets the slider ranges;
	// it must run before listeners attach or setLayout resizes anything.
	void init() {

		layeq = (LinearLayout) findViewById(R.id.layeq);

		leftseek = (SeekBar) findViewById(R.id.leftseek);
		rightseek = (SeekBar) findViewById(R.id.rightseek);

		leftverticalseek = (VerticalSeekBar) findViewById(R.id.leftverticalseek);
		rightverticalseek = (VerticalSeekBar) findViewById(R.id.rightverticalseek);

		leftnormal = (VerticalSeekBar) findViewById(R.id.leftnormal);
		leftclassic = (VerticalSeekBar) findViewById(R.id.leftclassic);
		leftdance = (VerticalSeekBar) findViewById(R.id.leftdance);
		leftflat = (VerticalSeekBar) findViewById(R.id.leftflat);
		leftfolk = (VerticalSeekBar) findViewById(R.id.leftfolk);

		rightnormal = (VerticalSeekBar) findViewById(R.id.rightnormal);
		rightclassic = (VerticalSeekBar) findViewById(R.id.rightclassic);
		rightdance = (VerticalSeekBar) findViewById(R.id.rightdance);
		rightflat = (VerticalSeekBar) findViewById(R.id.rightflat);
		rightfolk = (VerticalSeekBar) findViewById(R.id.rightfolk);

		addleft = (ImageView) findViewById(R.id.addleft);
		addright = (ImageView) findViewById(R.id.addright);
		discleft = (ImageView) findViewById(R.id.discleft);
		discright = (ImageView) findViewById(R.id.discright);
		playpauseleft = (ImageView) findViewById(R.id.playpauseleft);
		playpauseright = (ImageView) findViewById(R.id.playpauseright);
		eq = (ImageView) findViewById(R.id.eq);
		repeat = (ImageView) findViewById(R.id.repeat);
		rec = (ImageView) findViewById(R.id.rec);
		bass1 = (ImageView) findViewById(R.id.bass1);
		bass2 = (ImageView) findViewById(R.id.bass2);
		drum1 = (ImageView) findViewById(R.id.drum1);
		drum2 = (ImageView) findViewById(R.id.drum2);
		loop1 = (ImageView) findViewById(R.id.loop1);
		loop2 = (ImageView) findViewById(R.id.loop2);
		synth1 = (ImageView) findViewById(R.id.synth1);
		synth2 = (ImageView) findViewById(R.id.synth2);
		vocal1 = (ImageView) findViewById(R.id.vocal1);
		vocal2 = (ImageView) findViewById(R.id.vocal2);
		lead1 = (ImageView) findViewById(R.id.lead1);
		lead2 = (ImageView) findViewById(R.id.lead2);

		lefttitle = (TextView) findViewById(R.id.lefttitle);
		righttitle = (TextView) findViewById(R.id.righttitle);
		lefttempo = (TextView) findViewById(R.id.lefttempo);
		righttempo = (TextView) findViewById(R.id.righttempo);
		eq1txt = (TextView) findViewById(R.id.eq1txt);
		eq2txt = (TextView) findViewById(R.id.eq2txt);
		eq3txt = (TextView) findViewById(R.id.eq3txt);
		eq4txt = (TextView) findViewById(R.id.eq4txt);
		eq5txt = (TextView) findViewById(R.id.eq5txt);
		eq6txt = (TextView) findViewById(R.id.eq6txt);
		eq7txt = (TextView) findViewById(R.id.eq7txt);
		eq8txt = (TextView) findViewById(R.id.eq8txt);
		eq9txt = (TextView) findViewById(R.id.eq9txt);
		eq10txt = (TextView) findViewById(R.id.eq10txt);
		lefttime = (TextView) findViewById(R.id.lefttime);
		righttime = (TextView) findViewById(R.id.righttime);

		// LinearInterpolator with RESTART gives a steady spin from 0 to 360 degrees each second,
		// with the jump back to 0 invisible.
		roundleft = ObjectAnimator.ofFloat(discleft, "rotation", 0f, 360f);
		roundleft.setInterpolator(new LinearInterpolator());
		roundleft.setDuration(1000);
		roundleft.setRepeatCount(Animation.INFINITE);
		roundleft.setRepeatMode(ObjectAnimator.RESTART);

		roundright = ObjectAnimator.ofFloat(discright, "rotation", 0f, 360f);
		roundright.setInterpolator(new LinearInterpolator());
		roundright.setDuration(1000);
		roundright.setRepeatCount(Animation.INFINITE);
		roundright.setRepeatMode(ObjectAnimator.RESTART);

		// Created already prepared from raw resources; they live until onDestroy, and a back press
		// only resets them.
		plybass1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.bass1);
		plybass2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.bass2);
		plydrum1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.drum2);
		plydrum2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.drum4);
		plyloop1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.loop1);
		plyloop2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.loop4);
		plysynth1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.synth4);
		plysynth2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.synth5);
		plyvocal1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.vocal0);
		plyvocal2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.vocal5);
		plylead1 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.lead4);
		plylead2 = android.media.MediaPlayer.create(getApplicationContext(), R.raw.lead5);

		// Range 0..50 feeds the (progress + 100) / 100 speed mapping; the slider starts at 0,
		// normal speed.
		leftverticalseek.setMax(50);
		rightverticalseek.setMax(50);

		// Range 0..3000 centred on 1500, so the band listeners' offset of 1500 gives a level of 0
		// at the start position.
		leftnormal.setMax(3000);
		leftclassic.setMax(3000);
		leftdance.setMax(3000);
		leftflat.setMax(3000);
		leftfolk.setMax(3000);

		leftnormal.setProgress(1500);
		leftclassic.setProgress(1500);
		leftdance.setProgress(1500);
		leftflat.setProgress(1500);
		leftfolk.setProgress(1500);

		rightnormal.setMax(3000);
		rightclassic.setMax(3000);
		rightdance.setMax(3000);
		rightflat.setMax(3000);
		rightfolk.setMax(3000);

		rightnormal.setProgress(1500);
		rightclassic.setProgress(1500);
		rightdance.setProgress(1500);
		rightflat.setProgress(1500);
		rightfolk.setProgress(1500);
	}

	// Sizes views from a 1920x1080 design base: each width is the screen width times design pixels
	// over 1920, and each height uses 1080. On a 1280x720 screen the discs become 1280*460/1920 =
	// 306 by 720*460/1080 = 306 pixels.
	void setLayout() {

		int w, h;

		// discleft and discright
		w = getResources().getDisplayMetrics().widthPixels * 460 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 460 / 1080;

		RelativeLayout.LayoutParams pdiscleft = new RelativeLayout.LayoutParams(w, h);

		pdiscleft.addRule(RelativeLayout.CENTER_IN_PARENT);

		discleft.setLayoutParams(pdiscleft);

		RelativeLayout.LayoutParams pdiscright = new RelativeLayout.LayoutParams(w, h);

		pdiscright.addRule(RelativeLayout.CENTER_IN_PARENT);

		discright.setLayoutParams(pdiscright);

		// playpauseleft and playpauseright
		w = getResources().getDisplayMetrics().widthPixels * 160 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 160 / 1080;

		RelativeLayout.LayoutParams pplayleft = new RelativeLayout.LayoutParams(w, h);

		pplayleft.addRule(RelativeLayout.CENTER_IN_PARENT);

		playpauseleft.setLayoutParams(pplayleft);

		RelativeLayout.LayoutParams pplayright = new RelativeLayout.LayoutParams(w, h);

		pplayright.addRule(RelativeLayout.CENTER_IN_PARENT);

		playpauseright.setLayoutParams(pplayright);

		// eq,repeat and rec
		w = getResources().getDisplayMetrics().widthPixels * 222 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 92 / 1080;

		LinearLayout.LayoutParams peq = new LinearLayout.LayoutParams(w, h);

		// The 25 pixel top margin is not scaled with the screen.
		peq.setMargins(0, 25, 0, 0);

		eq.setLayoutParams(peq);

		repeat.setLayoutParams(peq);

		rec.setLayoutParams(peq);

		w = getResources().getDisplayMetrics().widthPixels * 65 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 50 / 1080;

		RelativeLayout.LayoutParams prepeat = new RelativeLayout.LayoutParams(w, h);

		prepeat.addRule(RelativeLayout.CENTER_IN_PARENT);

		// addleft and addright
		w = getResources().getDisplayMetrics().widthPixels * 122 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 92 / 1080;

		RelativeLayout.LayoutParams paddleft = new RelativeLayout.LayoutParams(w, h);

		paddleft.addRule(RelativeLayout.CENTER_IN_PARENT);

		addleft.setLayoutParams(paddleft);

		RelativeLayout.LayoutParams paddright = new RelativeLayout.LayoutParams(w, h);

		paddright.addRule(RelativeLayout.CENTER_IN_PARENT);

		addright.setLayoutParams(paddright);

		// Yellow thumbs go on every left slider and blue on every right one, scaled like the other
		// images; each slider gets its own drawable around the shared bitmap.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_controller_landscape);

		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.blue_controller_landscape);

		h = getResources().getDisplayMetrics().heightPixels * bm.getHeight() / 1080;

		w = getResources().getDisplayMetrics().widthPixels * bm.getWidth() / 1920;

		Bitmap newbm = Bitmap.createScaledBitmap(bm, w, h, true);

		Bitmap newbm2 = Bitmap.createScaledBitmap(bm2, w, h, true);

		leftverticalseek.setThumb(new BitmapDrawable(getResources(), newbm));

		rightverticalseek.setThumb(new BitmapDrawable(getResources(), newbm2));

		leftnormal.setThumb(new BitmapDrawable(getResources(), newbm));

		leftclassic.setThumb(new BitmapDrawable(getResources(), newbm));

		leftdance.setThumb(new BitmapDrawable(getResources(), newbm));

		leftflat.setThumb(new BitmapDrawable(getResources(), newbm));

		leftfolk.setThumb(new BitmapDrawable(getResources(), newbm));

		rightnormal.setThumb(new BitmapDrawable(getResources(), newbm2));

		rightclassic.setThumb(new BitmapDrawable(getResources(), newbm2));

		rightdance.setThumb(new BitmapDrawable(getResources(), newbm2));

		rightflat.setThumb(new BitmapDrawable(getResources(), newbm2));

		rightfolk.setThumb(new BitmapDrawable(getResources(), newbm2));

		leftseek.setThumb(new BitmapDrawable(getResources(), newbm));

		rightseek.setThumb(new BitmapDrawable(getResources(), newbm2));

		// bass,drum,loop Buttons
		w = getResources().getDisplayMetrics().widthPixels * 225 / 1920;

		h = getResources().getDisplayMetrics().heightPixels * 82 / 1080;

		// One params object is shared by all twelve pads, since they are all the same size and
		// centred.
		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(w, h);

		plp.addRule(RelativeLayout.CENTER_IN_PARENT);

		bass1.setLayoutParams(plp);

		bass2.setLayoutParams(plp);

		drum1.setLayoutParams(plp);

		drum2.setLayoutParams(plp);

		loop1.setLayoutParams(plp);

		loop2.setLayoutParams(plp);

		synth1.setLayoutParams(plp);

		synth2.setLayoutParams(plp);

		vocal1.setLayoutParams(plp);

		vocal2.setLayoutParams(plp);

		lead1.setLayoutParams(plp);

		lead2.setLayoutParams(plp);

		// Loaded here and also used by the picker dialog, which can only open after onCreate has
		// called this.
		typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Light_0.otf");

		lefttitle.setTypeface(typeface);

		righttitle.setTypeface(typeface);

		lefttempo.setTypeface(typeface);

		righttempo.setTypeface(typeface);

		eq1txt.setTypeface(typeface);

		eq2txt.setTypeface(typeface);

		eq3txt.setTypeface(typeface);

		eq4txt.setTypeface(typeface);

		eq5txt.setTypeface(typeface);

		eq6txt.setTypeface(typeface);

		eq7txt.setTypeface(typeface);

		eq8txt.setTypeface(typeface);

		eq9txt.setTypeface(typeface);

		eq10txt.setTypeface(typeface);

		lefttime.setTypeface(typeface);

		righttime.setTypeface(typeface);
	}

	// Saves each loaded deck's playing state, then pauses it and its disc; onResume restarts only
	// the decks that were playing.
	@Override
	protected void onPause() {

		if (leftplayer != null) {

			player1playing = leftplayer.isPlaying();

			if (player1playing) {

				leftplayer.pause();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.pause();

			}
		}

		if (rightplayer != null) {

			player2playing = rightplayer.isPlaying();

			if (player2playing) {

				rightplayer.pause();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.pause();
			}
		}

		super.onPause();
	}

	// Restarts the decks that onPause found playing, then loads an ad if none is ready.
	@Override
	protected void onResume() {

		if (leftplayer != null && player1playing) {

			leftplayer.start();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundleft.resume();
		}

		if (rightplayer != null && player2playing) {

			rightplayer.start();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) roundright.resume();
		}

		super.onResume();

		loadFBInterstitial();
	}

	@Override
	protected void onDestroy() {

		// Back only resets the pads, and the screen can come back after it, so the seek updates,
		// equalizers and pad players are let go only here.
		handler.removeCallbacks(leftrun);

		handler.removeCallbacks(rightrun);

		if (lefteq != null) lefteq.release();

		if (righteq != null) righteq.release();

		plybass1.release();
		plybass2.release();
		plydrum1.release();
		plydrum2.release();
		plyloop1.release();
		plyloop2.release();
		plysynth1.release();
		plysynth2.release();
		plyvocal1.release();
		plyvocal2.release();
		plylead1.release();
		plylead2.release();

		super.onDestroy();
	}
	
	// Created in onCreate, loaded on each resume, and shown from the eq and add buttons.
	private InterstitialAd interstitialAd;

	// The placement id is read from a string resource. Every listener callback is empty, so load
	// errors and dismissals change nothing on this screen.
	private void initFBInterstitial(Context context) {

		interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fbintmixer));

		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onLoggingImpression(Ad arg0) {

			}

			@Override
			public void onInterstitialDisplayed(Ad arg0) {

			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {

			}

			@Override
			public void onError(Ad arg0, AdError arg1) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {

			}

			@Override
			public void onAdClicked(Ad arg0) {

			}
		});
	}

	// Requests an ad only when none is loaded yet, so repeated resumes do not request again.
	private void loadFBInterstitial() {

		if (interstitialAd != null) {

			if (!interstitialAd.isAdLoaded()) {

				interstitialAd.loadAd();

			}
		}
	}

	// Shows only an ad that has already loaded; otherwise the tap goes ahead without one.
	public void showFBInterstitial() {

		if (interstitialAd != null) {

			if (interstitialAd.isAdLoaded()) {

				interstitialAd.show();

			}
		}
	}
	
	// Pad clip players, one per pad button, created in init, reset on back press and released in
	// onDestroy.
	android.media.MediaPlayer plybass1, plybass2, plydrum1, plydrum2, plyloop1, plyloop2, plysynth1, plysynth2, plyvocal1, plyvocal2, plylead1, plylead2;
}
