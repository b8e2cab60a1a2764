package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The jobs, each through main as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	private static final int SKIN = 0xFFE0B090, BACKGROUND = 0xFF3060A0;

	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<main> controller;
	private main activity;

	private void start() {
		controller = Host.start();
		activity = controller.get();
	}

	@After
	public void stopRenderThread() {
		if (controller != null) controller.pause();
	}

	@Test
	public void startAddsTheSurfaceAndDrawsTheSampleAtTheAreaSize() throws Exception {
		start();
		LinearLayout area = activity.findViewById(R.id.linLaySurfView);
		assertSame(activity.sv, area.getChildAt(0));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(area.getWidth(), preferences.getInt("w", 0));
		assertEquals(area.getHeight(), preferences.getInt("h", 0));
		Bitmap picture = activity.sv.mBitmap;
		assertEquals(area.getWidth(), picture.getWidth());
		assertEquals(area.getHeight(), picture.getHeight());
		Bitmap frame = Host.screen(activity).nextFrame();
		assertEquals(picture.getPixel(160, 100), frame.getPixel(160, 100));
		assertEquals(picture.getPixel(20, 400), frame.getPixel(20, 400));
	}

	@Test
	public void rotateTurnsTheSampleAFurtherQuarterEachPress() throws Exception {
		start();
		// right of the upright face's oval, inside the turned one's
		assertEquals(BACKGROUND, activity.sv.mBitmap.getPixel(300, 210));
		activity.findViewById(R.id.linLayBtnRotate).performClick();
		assertEquals(SKIN, activity.sv.mBitmap.getPixel(300, 210));
		activity.findViewById(R.id.linLayBtnRotate).performClick();
		assertEquals(BACKGROUND, activity.sv.mBitmap.getPixel(300, 210));
	}

	@Test
	public void restartLoadsTheStoredPictureCroppedExactlyToTheArea() throws Exception {
		// 320x400 scaled to a 420 high area falls a pixel short when the size is truncated
		String path = picture(320, 400, 0xFFCC2020);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("picPat", path).commit();
		start();
		Bitmap picture = activity.sv.mBitmap;
		assertEquals(320, picture.getWidth());
		assertEquals(420, picture.getHeight());
		assertEquals(0xFFCC2020, picture.getPixel(0, 419));
	}

	@Test
	public void pauseStopsTheRenderThreadAndResumeStartsOne() {
		start();
		assertEquals(1, renderThreads());
		controller.pause();
		assertEquals(0, renderThreads());
		controller.resume();
		assertEquals(1, renderThreads());
	}

	private String picture(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private static long renderThreads() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(
						frame -> frame.getClassName().equals(MySurfaceView.class.getName())
								&& frame.getMethodName().equals("run")))
				.count();
	}
}
