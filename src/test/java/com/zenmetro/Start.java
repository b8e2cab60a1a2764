package com.zenmetro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start` opens main under Robolectric, waits for the surface's first
 * frame and writes target/screen.png, the window with that frame drawn in the surface's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ActivityController<main> controller = Host.start();
		main activity = controller.get();
		// Waits for the first frame so the surface has content to place.
		Bitmap frame = Host.screen(activity).nextFrame();

		// The window's own drawing leaves out the surface's content, so the frame is drawn into it
		// below.
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		window.draw(canvas);
		// the surface lies under the window, and the drawer's handle over it
		draw(canvas, activity.sv, frame);
		View drawer = activity.findViewById(R.id.slidingDrawer1);
		// The handle is drawn again so it covers the frame instead of lying beneath it.
		Bitmap handle = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
		drawer.draw(new Canvas(handle));
		draw(canvas, drawer, handle);
		// The relative path resolves against the working directory, which under Maven is the
		// project root.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.stop(controller);
	}

	private static void draw(Canvas canvas, View view, Bitmap picture) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// getLocationInWindow gives the view's offset in the decor view, which this canvas covers.
		canvas.drawBitmap(picture, at[0], at[1], null);
	}
}
