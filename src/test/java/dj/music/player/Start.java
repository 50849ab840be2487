package dj.music.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// Starts the mixer from its launcher intent and draws its screen into target/screen.png.
// Run by the README's start command; surefire's default includes leave it out of the tests.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {

		View screen = Mixer.start().get().getWindow().getDecorView();

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);

		screen.draw(new Canvas(bitmap));

		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
