package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The jobs, each through main as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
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
}
