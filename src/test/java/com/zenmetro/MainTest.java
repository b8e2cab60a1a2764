/*
 * These Robolectric tests drive main through its real start: Host.start lays out the activity and
 * adds the surface, and each test then clicks, touches or sends keys and checks the preferences,
 * the bitmaps on activity.sv, or the frames Host.Screen records. Rendering runs on its own thread,
 * so frame checks go through nextFrame and saving through saved(), which both poll with a ten
 * second limit. Pictures are written as PNGs into a temporary folder. The Media provider stands in
 * for the media store in the gallery and camera tests. The @After hook pauses main so no thread
 * outlives its test.
 */
package com.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The jobs, each through main as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowScreenView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	/**
	 * Skin and background colours of the sample picture; striped() paints with the same two
	 * values, so its rows match what the rotate test expects.
	 */
	private static final int SKIN = 0xFFE0B090, BACKGROUND = 0xFF3060A0;

	/**
	 * Each picture() or striped() call writes a new file here, and JUnit removes the folder after
	 * every test, so tests never see each other's files.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set by start(); it stays null in tests that never start main, which is how stop() knows
	 * there is nothing to pause.
	 */
	private ActivityController<main> controller;
	private main activity;

	private void start() {
		controller = Host.start();
		activity = controller.get();
	}

	@After
	public void stop() throws InterruptedException {
		// Host.stop pauses main, stopping the render loop, and waits up to ten seconds for the
		// face detection dialogs to close, so nothing posts to the looper once the test ends.
		if (controller != null) Host.stop(controller);
	}

	@Test
	public void startAddsTheSurfaceAndDrawsTheSampleAtTheAreaSize() throws Exception {
		start();
		LinearLayout area = activity.findViewById(R.id.linLaySurfView);
		assertSame(activity.sv, area.getChildAt(0));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The area's laid-out size is stored under "w" and "h"; the picture must be built at that
		// size too.
		assertEquals(area.getWidth(), preferences.getInt("w", 0));
		assertEquals(area.getHeight(), preferences.getInt("h", 0));
		Bitmap picture = activity.sv.mBitmap;
		assertEquals(area.getWidth(), picture.getWidth());
		assertEquals(area.getHeight(), picture.getHeight());
		// nextFrame waits for a frame begun after this call, so the frame shows the loaded picture
		// and not an earlier one.
		Bitmap frame = Host.screen(activity).nextFrame();
		assertEquals(picture.getPixel(160, 100), frame.getPixel(160, 100));
		assertEquals(picture.getPixel(20, 400), frame.getPixel(20, 400));
	}

	@Test
	public void rotateTurnsTheSampleAFurtherQuarterEachPress() throws Exception {
		start();
		// right of the upright face's oval, inside the turned one's
		assertEquals(BACKGROUND, activity.sv.mBitmap.getPixel(300, 210));
		// The second click must return the pixel to background: two quarter turns give a half
		// turn, whose oval covers the same point as the upright one.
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
	public void pauseStopsTheRenderThreadAndResumeStartsOne() throws Exception {
		start();
		// renderThreads sleeps 300 ms before counting, which gives a thread just started by resume
		// time to enter run.
		assertEquals(1, renderThreads());
		controller.pause();
		assertEquals(0, renderThreads());
		controller.resume();
		assertEquals(1, renderThreads());
	}

	@Test
	public void galleryPickIsLoadedStoredAndClosesTheDrawer() throws Exception {
		start();
		SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer1);
		drawer.open();
		activity.findViewById(R.id.linLayBtnLoadPic).performClick();
		// The gallery pick goes through a chooser with request code 1; the real GET_CONTENT intent
		// is wrapped inside it as EXTRA_INTENT.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Bitmap sample = activity.sv.mBitmap;
		// A cancelled pick must keep the very same bitmap instance and leave the drawer open.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertSame(sample, activity.sv.mBitmap);
		assertTrue(drawer.isOpened());

		// The path must be set before the provider is registered, because query answers every
		// known row with this static field.
		Media.path = picture(400, 600, 0xFF20A020);
		Robolectric.setupContentProvider(Media.class, "media");
		// a pick that no provider answers, and one that the media store has no row for, change nothing
		for (String unknown : new String[] {"content://documents/7", "content://media/external/images/media/0"}) {
			shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(unknown)));
			assertSame(sample, activity.sv.mBitmap);
			assertTrue(drawer.isOpened());
		}
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A picked URI is turned into a file path through the provider's DATA column, and that
		// path, not the URI, is what gets stored under "picPat".
		assertEquals(Media.path, preferences().getString("picPat", null));
		assertEquals(0xFF20A020, Host.screen(activity).nextFrame().getPixel(20, 20));
		assertFalse(drawer.isOpened());
	}

	@Test
	public void cameraShotIsLoadedAndStored() throws Exception {
		start();
		Robolectric.setupContentProvider(Media.class, "media");
		SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer1);
		drawer.open();
		activity.findViewById(R.id.linLayBtnCam).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera uses request code 0 and writes its shot to BaldMaker.jpg in external storage,
		// so the test moves a blue picture there before sending the result.
		assertEquals(0, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(Environment.getExternalStorageDirectory(), "BaldMaker.jpg");
		assertEquals(Uri.fromFile(shot), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		new File(picture(400, 600, 0xFF2020C0)).renameTo(shot);
		// The result carries no data intent, so the picture can only come from the file named in
		// EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), preferences().getString("picPat", null));
		assertEquals(0xFF2020C0, activity.sv.mBitmap.getPixel(20, 20));
		assertFalse(drawer.isOpened());
	}

	@Test
	public void saveWritesTheAgedPicture() throws Exception {
		start();
		activity.findViewById(R.id.linLayBtnSave).performClick();
		// The toast names only the folder; the file name is a run of digits, checked below.
		assertEquals("File saved to:\r\n/sdcard/AgeMaker/", ShadowToast.getTextOfLatestToast());
		File saved = saved();
		assertTrue(saved.getName().matches("\\d+\\.jpg"));
		try (FileInputStream in = new FileInputStream(saved)) {
			Bitmap picture = BitmapFactory.decodeStream(in);
			// The saved JPEG has the size of mBitmapOld, the aged picture, not of the shown one.
			assertEquals(activity.sv.mBitmapOld.getWidth(), picture.getWidth());
			assertEquals(activity.sv.mBitmapOld.getHeight(), picture.getHeight());
		}
	}

	@Test
	public void shareSavesAndOffersTheFile() throws Exception {
		start();
		activity.findViewById(R.id.linLayBtnShare).performClick();
		File saved = saved();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		// Sharing saves first; the stream sent is the file URI of that same saved file, which
		// saved() finds as the only file in AgeMaker.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void touchAtTopRightTogglesTheAgedPicture() throws Exception {
		start();
		Host.Screen screen = Host.screen(activity);
		Bitmap young = screen.nextFrame();
		// (300, 40) lies at the top right of the 320-wide area; each touch there flips between the
		// young and the aged frame.
		touch(MotionEvent.ACTION_DOWN, 300, 40);
		Bitmap old = screen.nextFrame();
		assertNotEquals(young.getPixel(160, 100), old.getPixel(160, 100));
		assertNotEquals(young.getPixel(280, 50), old.getPixel(280, 50));
		touch(MotionEvent.ACTION_DOWN, 300, 40);
		Bitmap back = screen.nextFrame();
		// After two touches both sample points must again match the young frame exactly.
		assertEquals(young.getPixel(160, 100), back.getPixel(160, 100));
		assertEquals(young.getPixel(280, 50), back.getPixel(280, 50));
	}

	@Test
	public void draggedMarkerSetsTheFaceCentreAndEyeDistance() {
		start();
		MySurfaceView sv = activity.sv;
		assertEquals(120, sv.pEye1.x);
		// The drag starts at (130, 220) and ends at (100, 300); the asserts below pin where the
		// first marker, the centre and the eye distance end up after the up event.
		touch(MotionEvent.ACTION_DOWN, 130, 220);
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		touch(MotionEvent.ACTION_UP, 100, 300);
		assertEquals(100, sv.pEye1.x);
		assertEquals(240, sv.pEye1.y);
		assertEquals(150, sv.pCenter.x);
		assertEquals(225, sv.pCenter.y);
		assertEquals(100f, sv.eyeDist, 0f);
	}

	@Test
	public void menuTogglesTheDrawerAndBackClosesItThenFinishes() {
		start();
		SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer1);
		// key() sends only key-up events, which is all main's onKeyUp needs.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(drawer.isOpened());
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(drawer.isOpened());
		// Reopening the drawer here lets the first BACK close it without finishing the activity;
		// only the second BACK, with the drawer shut, finishes.
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(drawer.isOpened());
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerHeightStepsWithScreenWidth() throws Exception {
		int[][] steps = {{479, 50}, {480, 100}, {720, 150}};
		for (int[] step : steps) {
			// The qualifier must be set before start() so main lays out at that width; 479 dp
			// gives 50, and 480 and 720 start the higher steps of 100 and 150.
			RuntimeEnvironment.setQualifiers("w" + step[0] + "dp");
			start();
			assertEquals(step[1], activity.findViewById(R.id.linLayBanner).getLayoutParams().height);
			// Each start() replaces controller, so every activity is stopped inside the loop.
			Host.stop(controller);
		}
		// Nulling the controller stops the @After hook from stopping the last activity a second
		// time.
		controller = null;
	}

	@Test
	public void decodeHalvesLargePicturesWhileBothSidesStayFrom750() throws Exception {
		start();
		// decodeFile is private, so it is reached through reflection and run on the live view.
		Method decode = MySurfaceView.class.getDeclaredMethod("decodeFile", String.class);
		decode.setAccessible(true);
		Bitmap large = (Bitmap) decode.invoke(activity.sv, picture(3000, 2000, 0xFF808080));
		// 3000x2000 halves once to 1500x1000; a further halving would give 500 rows, under 750, so
		// it stops there.
		assertEquals(1500, large.getWidth());
		assertEquals(1000, large.getHeight());
		Bitmap small = (Bitmap) decode.invoke(activity.sv, picture(1499, 3000, 0xFF808080));
		// 1499 halved would give 749, under 750, so this picture is not halved at all, however
		// tall it is.
		assertEquals(1499, small.getWidth());
		assertEquals(3000, small.getHeight());
	}

	@Test
	public void meshHasAPointPerGridCornerScaledByEyeDistance() {
		start();
		float[] template = activity.sv.getMatrix(1f);
		// 80/125 is 0.64, so every coordinate of the scaled mesh must be the template's times
		// 0.64.
		float[] scaled = activity.sv.getMatrix(80f / 125f);
		assertEquals(MySurfaceView.COUNT * 2, template.length);
		// The last pair of values is the last grid corner, (448, 577) in the template.
		assertEquals(448f, template[template.length - 2], 0f);
		assertEquals(577f, template[template.length - 1], 0f);
		for (int i = 0; i < template.length; i++) assertEquals(template[i] * 0.64f, scaled[i], 1e-3f);
	}

	@Test
	public void colorizeSetsHueShiftsSaturationAndValueAndKeepsAlpha() {
		// The second pixel has alpha 0x80, so the test also shows that partial alpha passes
		// through colorize unchanged.
		Bitmap src = Bitmap.createBitmap(new int[] {0xFFC08060, 0x80406080}, 2, 1, Bitmap.Config.ARGB_8888);
		Bitmap out = MySurfaceView.colorize(src, 200f, 0.1f, -0.2f);
		for (int x = 0; x < 2; x++) {
			float[] before = new float[3], after = new float[3];
			Color.colorToHSV(src.getPixel(x, 0), before);
			Color.colorToHSV(out.getPixel(x, 0), after);
			// The hue is set to 200 whatever the source hue; saturation rises by 0.1 and value
			// falls by 0.2, within 0.02 to allow for 8-bit rounding.
			assertEquals(200f, after[0], 1f);
			assertEquals(before[1] + 0.1f, after[1], 0.02f);
			assertEquals(before[2] - 0.2f, after[2], 0.02f);
			assertEquals(Color.alpha(src.getPixel(x, 0)), Color.alpha(out.getPixel(x, 0)));
		}
	}

	@Test
	public void aFaceAtTheTopIsWarpedAsTheSameFaceLowerDown() throws Exception {
		start();
		MySurfaceView sv = activity.sv;
		// Each buffer holds 370 of the 420 rows: rows 0 to 369 for the high face and rows 50 to
		// 419 for the low one.
		int[] high = new int[320 * 370], low = new int[320 * 370];
		// the face box reaches 33 rows above the picture at (160, 100) and lies wholly inside it 50 rows lower
		for (int shift : new int[] {0, 50}) {
			// striped(shift) moves the whole pattern down by shift rows, so both windows hold the
			// same picture around the same relative face position.
			sv.next(striped(shift), 0);
			sv.pCenter.set(160, 100 + shift);
			sv.eyeDist = 62f;
			sv.makeOld();
			sv.mBitmapOld.getPixels(shift == 0 ? high : low, 0, 320, 0, shift, 320, 370);
		}
		// Equal buffers mean the rows the face box cuts off above the picture do not change how
		// the face is warped.
		assertTrue(Arrays.equals(high, low));
	}

	@Test
	public void makeOldTakesItsSkinSamplesInsideThePicture() {
		start();
		MySurfaceView sv = activity.sv;
		// centre x, centre y, eye distance: between 120 and 150 scaled pixels under the top, at either side, both eyes at one x
		int[][] faces = {{160, 70, 62}, {10, 200, 62}, {310, 200, 62}, {160, 200, 0}};
		for (int[] face : faces) {
			sv.pCenter.set(face[0], face[1]);
			sv.eyeDist = face[2];
			sv.makeOld();
			// showOld set on each case shows makeOld ran to its end for a face touching the top,
			// either side edge, or with zero eye distance.
			assertTrue(sv.showOld);
		}
	}

	@Test
	@Config(shadows = OneFace.class)
	public void aFoundFacePlacesTheMarkersHalfTheEyeDistanceAroundItsMidpoint() throws Exception {
		start();
		MySurfaceView sv = activity.sv;
		long end = SystemClock.uptimeMillis() + 10000;
		// the detector's thread sets the right marker last
		while (sv.pEye2.x != 170 && SystemClock.uptimeMillis() < end) Thread.sleep(20);
		assertEquals(60f, sv.eyeDist, 0f);
		assertEquals(140, sv.pCenter.x);
		assertEquals(180, sv.pCenter.y);
		// With a midpoint x of 140 and eyes 60 apart, the markers sit 30 to each side: 140 - 30 =
		// 110 and 140 + 30 = 170, both at the midpoint's y of 180.
		assertEquals(110, sv.pEye1.x);
		assertEquals(170, sv.pEye2.x);
		assertEquals(180, sv.pEye1.y);
		assertEquals(180, sv.pEye2.y);
	}

	/** A face detector that finds one face, its midpoint at (140, 180), its eyes 60 apart; like the device's, it takes only 565. */
	@Implements(FaceDetector.class)
	public static class OneFace {
		@RealObject FaceDetector detector;

		@Implementation
		protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
			// Any bitmap not in RGB_565 throws, which fails the test if main hands the detector
			// another format.
			if (bitmap.getConfig() != Bitmap.Config.RGB_565) throw new IllegalArgumentException("not RGB_565");
			// The Face is built through reflection, with the detector as its constructor argument,
			// and its fields are then set directly.
			FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
					ClassParameter.from(FaceDetector.class, detector));
			ReflectionHelpers.setField(face, "mMidPointX", 140f);
			ReflectionHelpers.setField(face, "mMidPointY", 180f);
			ReflectionHelpers.setField(face, "mEyesDist", 60f);
			faces[0] = face;
			// One face is reported and stored in the first slot of the array.
			return 1;
		}
	}

	/** The media store: answers the DATA column with the picked file, and a scan with the file's own URI. */
	public static class Media extends ContentProvider {
		static String path;

		@Override
		public Bundle call(String method, String file, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// A last path segment of "0" yields an empty cursor, which models a media row that is
			// not there; any other id yields the one row holding path.
			if (!uri.getLastPathSegment().equals("0")) cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private String picture(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return png(bitmap);
	}

	private String png(Bitmap bitmap) throws Exception {
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** A picture of the area's size: 40 rows of sky, then stripes 6 rows high, all moved down by shift rows. */
	private String striped(int shift) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 420; y++) {
			int color = y < 40 + shift ? BACKGROUND : (y - shift) / 6 % 2 == 0 ? 0xFFC03020 : SKIN;
			for (int x = 0; x < 320; x++) bitmap.setPixel(x, y, color);
		}
		return png(bitmap);
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are all zero; the event goes straight to the
		// surface view, skipping the window's dispatch.
		activity.sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void key(int code) {
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Waits for the render loop to finish saving and returns the one picture in AgeMaker/. */
	private File saved() throws InterruptedException {
		long end = SystemClock.uptimeMillis() + 10000;
		while (activity.sv.save && SystemClock.uptimeMillis() < end) Thread.sleep(50);
		File[] files = new File(Environment.getExternalStorageDirectory(), "AgeMaker").listFiles();
		// Exactly one file is expected, so a test that saved twice, or not at all, fails here.
		assertEquals(1, files.length);
		return files[0];
	}

	/** The render threads running once a just started one has had time to begin. */
	private static long renderThreads() throws InterruptedException {
		Thread.sleep(300);
		// A thread counts as a render thread when any frame on its stack is MySurfaceView.run,
		// wherever in the stack that frame sits.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(
						frame -> frame.getClassName().equals(MySurfaceView.class.getName())
								&& frame.getMethodName().equals("run")))
				.count();
	}
}
