/*
 * The start on the TV box stand-in: serves the content server stand-in, starts the app from its
 * launcher, lets the splash and the catalogue load, then prints what the home screen shows and
 * writes a picture of it to target/home.png. Run it as the README says.
 */
package tv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.example.ContentServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		HttpServer server = ContentServer.start();
		try {
			Device device = new Device();
			System.out.println("started: " + device.start().getClass().getSimpleName());
			device.run(6000);
			Activity home = device.top();
			System.out.println("on screen: " + home.getClass().getSimpleName());
			View root = home.getWindow().getDecorView();
			print(root);
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (OutputStream out = new FileOutputStream("target/home.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: target/home.png");
		} finally {
			server.stop(0);
		}
	}

	/** Prints each text that shows, and what shows an image, with where it stands. */
	private static void print(View view) {
		Rect rect = new Rect();
		if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  text \"" + ((TextView) view).getText() + "\" at " + rect.toShortString());
		} else if (view instanceof android.widget.ImageView) {
			System.out.println("  image at " + rect.toShortString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
