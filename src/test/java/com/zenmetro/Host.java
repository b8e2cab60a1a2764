package com.zenmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric, for the start and the tests: the click sound's media info and a
 * screen for MySurfaceView, whose holder gives a valid surface and a canvas on a bitmap. Register
 * {@link ShadowScreenView} with @Config(shadows = ...).
 */
final class Host {
	private Host() {}

	/** Starts main as Robolectric does and runs the posted start, which adds the surface and loads the picture. */
	static ActivityController<main> start() {
		// Robolectric's media player rejects a data source it has no media info for, so this
		// answers every source, the click sound's included.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		// setup() runs create, start and resume, but what they post waits on the paused main
		// looper until idle() runs it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Pauses main, which stops the render loop, and lets the face detection's threads dismiss their
	 * dialogs, so that nothing posts to the main looper after the test.
	 */
	static void stop(ActivityController<main> controller) throws InterruptedException {
		controller.pause();
		// Gives up after 10 s so a dialog that never closes cannot hang the test.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Dismissals that the detection threads post only take effect once the main looper
			// runs them.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen behind a surface. */
	static Screen screen(main activity) {
		return (Screen) activity.sv.surfaceHolder;
	}

	@Implements(SurfaceView.class)
	public static class ShadowScreenView extends ShadowSurfaceView {
		@RealObject SurfaceView view;
		private Screen screen;

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			// One holder per view, so the holder a test waits on is the one the render loop draws
			// to.
			if (screen == null) screen = new Screen(view);
			return screen;
		}
	}

	/** A holder whose surface is always valid; each posted canvas becomes the shown frame. */
	static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		private final SurfaceView view;
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private Bitmap back;
		private Bitmap shown;
		private int frames;

		Screen(SurfaceView view) {
			this.view = view;
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public synchronized Canvas lockCanvas() {
			// Before layout the view can be 0 wide or high, and a bitmap needs at least 1 by 1.
			int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
			// Reallocated only when the size changes, so frames normally reuse one bitmap.
			if (back == null || back.getWidth() != w || back.getHeight() != h) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// Copied because the next lockCanvas draws into the same back bitmap.
			shown = back.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
			notifyAll();
		}

		/** Waits for a frame drawn wholly after this call and returns it. */
		synchronized Bitmap nextFrame() throws InterruptedException {
			// The frame under way at this call may have begun before it, so it waits for the
			// second frame posted after it: with frames at 5 it waits for 7.
			int wanted = frames + 2;
			long end = System.currentTimeMillis() + 10000;
			while (frames < wanted && System.currentTimeMillis() < end) wait(100);
			if (frames < wanted) throw new AssertionError("the render loop drew no frame");
			return shown;
		}
	}
}
