package dj.music.player;

import android.graphics.Bitmap;

// One song found on the storage: its file name as title, its path and its art.
public class DjMixer_Songs134 {

	private String title, path;

	private Bitmap image;

	public DjMixer_Songs134(String title, String path, Bitmap image) {

		this.title = title;

		this.path = path;

		this.image = image;
	}

	public String getTitle() {

		return title;
	}

	public String getPath() {

		return path;
	}

	public Bitmap getImage() {

		return image;
	}
}
