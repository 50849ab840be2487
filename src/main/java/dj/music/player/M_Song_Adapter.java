package dj.music.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

// The song popup's rows: each song's image and title.
public class M_Song_Adapter extends BaseAdapter {

	Context context;

	// The list shown, which filter() refills in place, and a copy of all the songs.
	ArrayList<DjMixer_Songs134> songs, allSongs;

	public M_Song_Adapter(Context context, ArrayList<DjMixer_Songs134> songs) {

		this.context = context;

		this.songs = songs;

		allSongs = new ArrayList<DjMixer_Songs134>(songs);
	}

	@Override
	public int getCount() {

		return songs.size();
	}

	@Override
	public Object getItem(int position) {

		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.song_row, parent, false);

		((ImageView) convertView.findViewById(R.id.songimage)).setImageBitmap(songs.get(position).getImage());

		((TextView) convertView.findViewById(R.id.songtitle)).setText(songs.get(position).getTitle());

		return convertView;
	}

	// Keeps the songs whose title contains text, ignoring case; "" keeps them all.
	public void filter(String text) {

		text = text.toLowerCase(Locale.getDefault());

		songs.clear();

		for (DjMixer_Songs134 song : allSongs) {

			if (song.getTitle().toLowerCase(Locale.getDefault()).contains(text)) songs.add(song);
		}

		notifyDataSetChanged();
	}
}
