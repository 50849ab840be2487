package dj.dj.mixer.customplayer;

import android.media.PlaybackParams;

// A deck's player: android's MediaPlayer with a playback speed that a paused deck keeps until
// start(), and a completion listener that is handed this player.
public class MediaPlayer extends android.media.MediaPlayer {

	public interface OnCompletionListener {

		void onCompletion(MediaPlayer mp);
	}

	private float speed = 1f;

	public void setOnCompletionListener(final OnCompletionListener listener) {

		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(android.media.MediaPlayer mp) {

				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	// A non-zero speed starts a paused player, so it is applied at once only while playing.
	public void setPlaybackSpeed(float speed) {

		this.speed = speed;

		if (isPlaying()) setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}

	@Override
	public void start() {

		super.start();

		setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
