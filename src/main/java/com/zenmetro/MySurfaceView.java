/*
 * Loads a photo, fits it to a screen size kept in shared preferences, and draws it on its own
 * render thread with two draggable eye markers that face detection places first. Tapping the
 * top-right icon runs makeOld on the touch thread, which builds a second picture by warping a
 * face-sized area and overlaying a tinted mask; showOld then decides which picture the loop draws.
 * The fields are shared between the touch thread, the render thread and the detection thread, and
 * onTouchEvent reads mBitmap and mp, so next must run before touches arrive. The save and share
 * flags are requests that only the render loop carries out, after which it clears them.
 */
package com.zenmetro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs its own drawing thread from construction onward; onPauseMySurfaceView and
 * onResumeMySurfaceView stop it and start a new one.
 */
class MySurfaceView extends SurfaceView implements Runnable{

	/**
	 * The screen-sized working photo, null until next finishes; the render loop draws nothing but
	 * grey while it is null.
	 */
	Bitmap mBitmap;	
	/**
	 * Built by makeOld at the size of mBitmap; the loop draws it and save writes it out.
	 */
	Bitmap mBitmapOld;
	Context context;
	
	// icons
	Bitmap icoOld, icoYoung;
	
	Bitmap chinBit, eyeBitL, eyeBitR;
	
	// At runtime
	SurfaceHolder surfaceHolder;
	
	// eye
	Point pEye1 = new Point(), pEye2 = new Point(), pCenter = new Point();
	/**
	 * Which marker the current drag moves: set on ACTION_DOWN, cleared on ACTION_UP.
	 */
	boolean moveEyeLeft = false, moveEyeRight = false, moveChin = false;
	/**
	 * Request flag read by the render loop, which saves mBitmapOld and then clears it; if
	 * mBitmapOld is still null, the failure is caught and logged.
	 */
	boolean save = false;
	boolean share = false;
	
	boolean showOld = false;
	/**
	 * Horizontal pixel distance between the eye markers; makeOld derives its scale eyeCoof from
	 * it.
	 */
	float eyeDist;
	
	// face meshing
	static final int WIDTH = 14;
	static final int HEIGHT = 14;
	/**
	 * 15 by 15 mesh vertices, 225 in all, stored as x,y pairs, so the mesh arrays need 450 floats.
	 */
	static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);
	/**
	 * Replaced by getMatrix on each makeOld call.
	 */
	float[] matrixVertsMoved = new float[COUNT * 2];
	
	// Sound
	MediaPlayer mp;
	
	// Game Loop Variables and Objects
	Thread thread = null;
	/**
	 * Volatile because the UI thread writes it while the render thread polls it.
	 */
	volatile boolean running = false;	// True when the game is running
	
	/**
	 * Rotation summed over every next call and applied to a freshly decoded image, so two calls
	 * with 90 give 180 relative to the file.
	 */
	int deg = 0;
	
	//	Constructor
	public MySurfaceView(Context context) {
		super(context);
		
		// Initialize member variables
		surfaceHolder = getHolder();
		
		// Start the game loop
		running = true;
		// The loop starts at once and spins until the surface becomes valid.
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Decodes in two passes, first for size only and then with a power-of-two sample size; returns
	 * null when an IOException occurs.
	 */
	private Bitmap decodeFile(String path)
    {
    	Bitmap retB = null;
        try {
            //Decode image size
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no pixels are allocated.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();

            //The new size we want to scale to
            final int REQUIRED_SIZE=750;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                // Doubles the scale while both halved sides stay at least 750. For 3000x2000, 1500
                // and 1000 pass, so scale 2; then 500 fails, giving a 1500x1000 result.
                if(width_tmp/scale/2<REQUIRED_SIZE || height_tmp/scale/2<REQUIRED_SIZE) 
                    break;
                scale*=2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            in = new FileInputStream(f);
            retB = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {	Log.e("error 1", e.toString());	}
        return retB;
    }
	
	// The sample until a file is loaded, so that Rotate turns the sample too.
	String fullPath = "load_sample";
	
	/**
	 * Pass "" to reuse the last file, for example to rotate again; pass "load_sample" for the
	 * bundled picture. degrees adds to deg.
	 */
	public void next(String path, int degrees)
	{
		if(path != "" && !path.equals("load_sample"))
		{
			// Remembered so that a later call with "" reloads the same file.
			fullPath = path;
		}

		// Empty path reuses the last loaded file
		if(path == "")
			path = fullPath;
		// Icons, before mBitmap: the render loop draws them once mBitmap is set
		icoOld = BitmapFactory.decodeResource(getResources(), R.drawable.ico_old);
		icoYoung = BitmapFactory.decodeResource(getResources(), R.drawable.ico_young);
		// open sample
		if(!path.equals("load_sample"))
			mBitmap = decodeFile(path);
		else
			mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sample);
		
		// Sound, releasing the player of the previous call
		if(mp != null) mp.release();
		// Each call creates a fresh click player after releasing the old one.
		mp = MediaPlayer.create(context, R.raw.click);
		
		// Rotation
		deg += degrees;
		Matrix m = new Matrix();
		m.postRotate(deg);
		// rotating the bitmap
		try
		{
			// A null result from decodeFile makes this throw, and the catch falls back to the
			// sample picture.
			mBitmap = Bitmap.createBitmap(mBitmap , 0 ,0 , mBitmap.getWidth() , mBitmap.getHeight() , m, true);
		}
		catch(Exception e)
		{mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.sample);}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int screenW = prefs.getInt("w", 50);
		// Target size under the keys "w" and "h", 50 by 50 when absent.
		int screenH = prefs.getInt("h", 50);

		// Scale and crop to the screen size
		int newW,newH;
		// Fits the width first. With a 480x800 target, a 750x1500 bitmap scales by 0.64 to
		// 480x960, which covers both sides, so 80 rows are cut from top and bottom.
		float scale = (float)screenW / (float)mBitmap.getWidth();
		newW = Math.round(mBitmap.getWidth() * scale);
		newH = Math.round(mBitmap.getHeight() * scale);
		
		// bitmap bigger than screen portrait
		if(newW >= screenW && newH >= screenH)
		{				
			// rescale
			mBitmap = Bitmap.createScaledBitmap(mBitmap, newW, newH, false);
			// crop
			try	{ mBitmap = Bitmap.createBitmap(mBitmap, 0 ,(mBitmap.getHeight() - screenH)/2, screenW , screenH); }
			catch(Exception e){ Log.e("error 2", e.toString()); } 
			Log.e("scl", "port");
		}
		// bitmap bigger than screen landscape
		else
		{
			// Otherwise it fits the height. A 1500x1000 bitmap scales by 0.8 to 1200x800, and 360
			// columns are cut from each side.
			scale = (float)screenH / (float)mBitmap.getHeight();
			newW = Math.round(mBitmap.getWidth() * scale);
			newH = Math.round(mBitmap.getHeight() * scale);
			
			// rescale
			mBitmap = Bitmap.createScaledBitmap(mBitmap, newW, newH, false);
			// crop
			try	{ mBitmap = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - screenW)/2 ,0, screenW , screenH); }
			catch(Exception e){ Log.e("error 3", e.toString()); } 
			Log.e("scl", "land");
		}

		// defaults eyes
		pEye1 .x = mBitmap.getWidth()  / 2 - 40;	pEye1 .y = mBitmap.getHeight() / 2;
		pEye2 .x = mBitmap.getWidth()  / 2 + 40;	pEye2 .y = mBitmap.getHeight() / 2;
		pCenter.x = mBitmap.getWidth()  / 2;	pCenter.y = mBitmap.getHeight() / 2;
		// Default markers 80 pixels apart about the centre, matching eyeDist, for when detection
		// finds no face.
		eyeDist = 80f;
		
		// Detect face
		detectFace();
	}
	
	/**
	 * Detection runs off the UI thread, so the marker fields change asynchronously while the
	 * render loop draws them; the progress dialog closes when the search ends.
	 */
	public void detectFace()
	{		
		// Show progress dialog while detecting
		final ProgressDialog progressDialog = ProgressDialog.show( context, "", "Detecting Face..."); 
		Thread progressThread = new Thread() 
		{
		    public void run() 
		    {
		    	// face detection: the bitmap must be in 565 format, so a 565 copy is searched
				int maxFaces = 1;
				FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
				FaceDetector fd;
				
				fd = new FaceDetector(mBitmap.getWidth(), mBitmap.getHeight(), maxFaces);
				fd.findFaces(mBitmap.copy(Bitmap.Config.RGB_565, false), faces);
								
				// With one slot the loop runs once; when no face is found, faces[0] stays null and
				// the defaults from next remain.
				for (int i = 0; i < faces.length; ++i) {
					FaceDetector.Face f = faces[i];

					if(faces[0] != null)
					{
						PointF midpoint = new PointF();
						f.getMidPoint(midpoint);
						eyeDist = f.eyesDistance();
						pCenter.x = (int)midpoint.x;	pCenter.y = (int)midpoint.y;
						
						// Markers are placed level, half the detected eye distance either side of
						// the midpoint.
						pEye1.x = (int)(midpoint.x - eyeDist/2 );	pEye1.y = (int)midpoint.y;
						pEye2.x = (int)(midpoint.x + eyeDist/2);	pEye2.y = (int)midpoint.y;
					}
				}			
				progressDialog.dismiss();
		   
		    }
		};
		progressThread.start(); 
	}
	
	/**
	 * Warps a face-sized area with the mesh, pads it with a sampled skin colour, pastes it back
	 * into a copy of mBitmap and overlays the tinted mask, then switches the display to the
	 * result. mBitmap itself is left unchanged.
	 */
	public void makeOld()
   {
		Canvas cResize;
		Bitmap bResize, bResizeWop, chinSource;
		
		int posOW, szOW, posOH,  szOH,  posSTW;
		
		// All face geometry is tuned for an eye distance of 125 pixels; eyeCoof rescales it.
		// Example: eyeDist 80 gives 0.64, so the mesh area becomes 286x369. It is at least 1/20, so
		// that the 20*eyeCoof forehead strip keeps a pixel when both eyes are set at one x.
		float eyeCoof = Math.max(eyeDist/125f, 1/20f);
		// Size & position offset init
		szOW 		=  (int)(448*eyeCoof);
		szOH  		=  (int)(577*eyeCoof);
		posOW 		=  pCenter.x - (szOW) / 2;
		// The area is centred on pCenter and shifted down 21*eyeCoof. With eyeCoof 0.64 and centre
		// (240,400) it starts at (97,229) and is 286x369.
		posOH  		=  pCenter.y - (szOH)  / 2 + (int)(21*eyeCoof);
		posSTW		=  (int)(pCenter.x - 50*eyeCoof);	// Skin tone width pos
		// The skin tone strips are 100*eyeCoof wide: keep them inside the picture at its sides.
		if(posSTW < 0) posSTW = 0;
		// Right-edge clamp; on a picture narrower than the strip, posSTW goes negative.
		if(posSTW + (int)(100 * eyeCoof) > mBitmap.getWidth()) posSTW = mBitmap.getWidth() - (int)(100 * eyeCoof);
		
		Paint paint=new Paint();
		paint.setColor(Color.BLUE);
		
		// Preparing canvas for new bitmap
		mBitmapOld = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
		Canvas cn = new Canvas(mBitmapOld);
		// The copy is drawn in first so that only the pasted area and the mask change.
		cn.drawBitmap(mBitmap, 0, 0, paint);
		
		// crop
		int left = posOW;
		// Clips the area to the picture: top and left are raised to 0, and width and height are
		// trimmed at the right and bottom edges.
		if(left < 0) { left = 0; }
		int top =  posOH;
		if(top < 0) {top = 0; }
		int width =   szOW;
		if( left + width  > mBitmapOld.getWidth())
		{ 
			width = mBitmapOld.getWidth() - left;
		}
		int height =  szOH;
		if( top + height  > mBitmapOld.getHeight())
		{	
			height = mBitmapOld.getHeight() - top;
		}
		
		bResizeWop = Bitmap.createBitmap(mBitmapOld, left, top, width, height);
		// A full-size canvas for the area; left2 and top2 are how far it sticks out past the left
		// and top edges, for example 20 when posOW is -20, so the visible piece lands where it
		// belongs.
		bResize = Bitmap.createBitmap(szOW, szOH, mBitmapOld.getConfig());
		cResize = new Canvas(bResize);
		int top2 = posOH * -1, left2 = posOW * -1;
		if(top2 < 0 ) top2 = 0;
		if(left2 < 0 ) left2 = 0;
		
		// Skin tone 
		Bitmap forehead = Bitmap.createBitmap(mBitmap, posSTW, 0, (int)(100 * eyeCoof), (int)(20 * eyeCoof));
		// A strip at the top rows of the picture, reduced to a single colour.
		forehead = Bitmap.createScaledBitmap(forehead, 1, 1, false);
		int colorLight = forehead.getPixel(0, 0);
		
		// Parts of the area beyond the picture edges get this colour rather than staying empty
		// before the warp.
		cResize.drawColor(colorLight);
		
		cResize.drawBitmap(bResizeWop, left2, top2, paint);

		
		bResizeWop = Bitmap.createBitmap(bResize.getWidth(), bResize.getHeight(), mBitmapOld.getConfig());
		cResize = new Canvas(bResizeWop);
		matrixVertsMoved = getMatrix(eyeCoof);
		// getMatrix returns vertices scaled by the same eyeCoof as szOW and szOH, so the grid
		// spans bResize.
		cResize.drawBitmapMesh(bResize, WIDTH, HEIGHT, matrixVertsMoved, 0, null, 0, paint);
		
		// Cuts away the part that lay beyond the top and left edges so the rest can be drawn at
		// the clipped (left, top).
		bResizeWop = Bitmap.createBitmap(bResizeWop, left2, top2, bResizeWop.getWidth() - left2, bResizeWop.getHeight() - top2);
		
		cn.drawBitmap(bResizeWop, left, top, paint);
		
		Bitmap baldMask = BitmapFactory.decodeResource(getResources(), R.drawable.baldmask2);
		// The mask is resized by eyeCoof like the rest of the face geometry.
		baldMask = Bitmap.createScaledBitmap(baldMask, (int)(baldMask.getWidth()*eyeCoof), (int)(baldMask.getHeight()*eyeCoof), false);
		
		// get skin tone color hsv value
		int color1;
		
		// The chin-colour sample is taken 150*eyeCoof above the centre only when that fits in the
		// picture; otherwise it falls back to the top rows of the image.
		if(pCenter.y - 150*eyeCoof >= 0)
			chinSource = Bitmap.createBitmap(mBitmap, posSTW, (int)(pCenter.y-150*eyeCoof), (int)(100 * eyeCoof), (int)(80 * eyeCoof));	
		else
			chinSource = Bitmap.createBitmap(mBitmap, posSTW, 0, (int)(100 * eyeCoof), (int)(60 * eyeCoof));
		
		chinSource = Bitmap.createScaledBitmap(chinSource, 1, 1, false);
		color1 = chinSource.getPixel(0, 0);
		
		// colors and hsv values
		int R = Color.red(color1);	int G = Color.green(color1);	int B = Color.blue(color1);
		float [] hsv = {0,0,0};
		Color.RGBToHSV(R, G, B, hsv);

		Log.e("hsv",hsv[0] + " / " + hsv[1] + " / " + hsv[2]);
		
		// edit hsv
		float eHue = (6f - hsv[0])*-1, eSat = (0.42f - hsv[1])*-1, eVal = (0.9f - hsv[2])*-1;		
		// Negative value offsets shrink to two-thirds, so -0.3 becomes -0.2.
		if(eVal < 0) eVal = eVal/1.5f;
		
		Log.e("edit hsv",eHue + " / " + eSat + " / " + eVal );
		
		// In colorize the hue is set to eHue outright, while saturation and value are shifted by
		// eSat and eVal.
		baldMask = colorize(baldMask, eHue, eSat, eVal);
			
		// Centred horizontally on pCenter and raised 105*eyeCoof above it.
		cn.drawBitmap(baldMask, pCenter.x - baldMask.getWidth()/2, pCenter.y - baldMask.getHeight()/2 - 105*eyeCoof, paint);

		// Set last, so the loop switches to mBitmapOld after it has been built.
		showOld = true;
   }
	
	@Override
	public void run() {
		long tm;
		
		while (running) {
			// Make sure that the surface is valid before continuing
			if (surfaceHolder.getSurface().isValid()) {

				Canvas canvas = surfaceHolder.lockCanvas();
				// Skips the frame and retries; nothing was locked, so nothing is posted.
				if(canvas == null) { Log.e("null", "n"); continue; }
				
				// Clear the screen
				canvas.drawColor(Color.GRAY);
				
				// Paint, Object for anti-aliasing, filtering and dithering
				if(mBitmap != null)
				{
					Paint paint=new Paint();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setDither(true);
										
					if(!showOld)
					{
						canvas.drawBitmap(mBitmap, 0, 0, paint);
						paint.setColor(0x99FFFFFF);
						canvas.drawCircle(pEye1.x, pEye1.y, 3f, paint);
						canvas.drawCircle(pEye2.x, pEye2.y, 3f, paint);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(3f);
						canvas.drawCircle(pEye1.x, pEye1.y, 35f, paint);
						canvas.drawCircle(pEye2.x, pEye2.y, 35f, paint);
						
						// Button old
						paint.setColor(0xFFFFFFFF);
						// Top right and 10 pixels down, inside the touch zone that onTouchEvent
						// checks: x beyond width minus 100, y below 90.
						canvas.drawBitmap(icoOld, mBitmap.getWidth() - icoOld.getWidth(), 10f, paint);
					}
					else
					{
						canvas.drawBitmap(mBitmapOld, 0, 0, paint);					
						// Uses icoOld's width, so both icons share one position.
						canvas.drawBitmap(icoYoung, mBitmap.getWidth() - icoOld.getWidth(), 10f, paint);
					}	
					
				}			
				
				// Saving happens on the render thread while the canvas is locked, so this frame is
				// posted only after the JPEG is written.
				if(save)
				{
					tm = System.currentTimeMillis();
					
					// Save bitmap to external storage
						File dir = Environment.getExternalStorageDirectory();
						File folder = new File(dir, "AgeMaker");
						folder.mkdir();
						// Named by the current time in milliseconds inside a folder under external
						// storage; mkdir does nothing when the folder already exists.
						File file = new File (folder, tm + ".jpg");
					
					try
					{
						FileOutputStream out = new FileOutputStream(file);
						Bitmap b =	Bitmap.createBitmap(mBitmapOld.getWidth(), mBitmapOld.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas cn = new Canvas(b);
						// JPEG stores no alpha, so transparent pixels are drawn over black first.
						cn.drawColor(Color.BLACK);
						cn.drawBitmap(mBitmapOld, 0, 0, null);
						cn.setBitmap(b);
						b.compress(Bitmap.CompressFormat.JPEG, 100, out);   
						
						// Sharing happens only together with a save and uses the file just
						// written.
						if(share)	
						{
							share = false;
							// share
						    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					        emailIntent.setType("image/jpg");
					        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,  Uri.fromFile(file));
					  
					        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Created in BaldMaker");
							emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Sample Studio");
					        emailIntent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					        
					        context.startActivity(Intent.createChooser(emailIntent, "Share via..."));
						}
						out.flush();
						out.close();
						
						Log.e("r", file.getPath());
					}
					catch(Exception e){ Log.e("error 4", e.toString()); }
					
					// Cleared even after a failure, so each request makes one attempt.
					save = false;	
				}
				
				surfaceHolder.unlockCanvasAndPost(canvas);
			}

		}
	}


	/**
	 * Returns true for every event so that the MOVE and UP events of the same gesture are
	 * delivered.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pressed
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			moveEyeLeft = false;	moveEyeRight = false;	moveChin = false;
			// check touch on knob
			if(event.getX() > mBitmap.getWidth() - 100 && event.getY() < 90f)
			{
				mp.start();
				// The icon toggles: back to the photo, or makeOld runs synchronously on this
				// thread.
				if(showOld)
					showOld = false;
				else
					makeOld();
			}
			// A 120x120 box around each marker; the left marker wins when the boxes overlap.
			if(event.getX() > pEye1.x - 60
			& event.getX() < pEye1.x + 60
			& event.getY() > pEye1.y - 60
			& event.getY() < pEye1.y + 60)
				{
					moveEyeLeft = true;
					moveEyeRight = false;
					moveChin = false;
				}
			else if(event.getX() > pEye2.x - 60
			& event.getX() < pEye2.x + 60
			& event.getY() > pEye2.y - 60
			& event.getY() < pEye2.y + 60)
			{
				moveEyeLeft = false;
				moveEyeRight = true;
				moveChin = false;
			}
		}		
		
		// Moved
		if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(moveEyeLeft)
			{
				pEye1.x = (int) event.getX();
				// The marker sits 60 pixels above the finger so the finger does not cover it.
				pEye1.y = (int) event.getY() - 60;
			}
			else if(moveEyeRight)
			{
				pEye2.x = (int) event.getX();
				pEye2.y = (int)event.getY() - 60;
			}
		}
		
		// Released
		if(event.getAction() == MotionEvent.ACTION_UP)
		{			
			// Every release recomputes the centre and the horizontal-only distance; eyes at
			// (200,300) and (280,310) give centre (240,305) and eyeDist 80.
			pCenter.x = (pEye1.x + pEye2.x)/2;
			pCenter.y = (pEye1.y + pEye2.y)/2;
			eyeDist = pEye1.x - pEye2.x;	if(pEye2.x > pEye1.x) eyeDist = pEye2.x - pEye1.x;
			moveEyeLeft = false;	moveEyeRight = false;	moveChin = false;
		}

		return true;
	}
	
	public void onResumeMySurfaceView(){
		running = true;
		// A new thread per resume, because a finished Thread cannot be restarted.
		thread = new Thread(this);
		thread.start();
	}
 
	/**
	 * Blocks the caller until the loop exits, retrying the join if it is interrupted.
	 */
	public void onPauseMySurfaceView(){
		boolean retry = true;
		running = false;
		while(retry){
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.e("error 6", e.toString());
			}
		}
	}

	/**
	 * Parses the mesh text on each call and multiplies every value by eyeCoof. Its corners sit at
	 * (0,0) and (448,577), the same base size as szOW and szOH, so the scaled mesh covers bResize.
	 */
	public float[]	getMatrix(float eyeCoof)
    { 
        // gather up the data
        String sMatrix = "0.0,0.0,32.0,0.0,64.0,0.0,96.0,0.0," +
         "128.34407,0,163.80457,-7.4602957,198.3924,-8.844562,228.50157,-2.120669,260.18845,-6.703984,293.54623,-14.559138,323.50323,-9.271983,352.20987,-0.4894124,384.0,0.0,416.0,0.0,448.0,0.0," +
         "0.0,41.0,32.0,41.0,64.00451,41.008606,96.964485,42.89637,134.70059,56.90787,171.8312,87.473305,198.18938,113.8381,222.81444,114.27612,249.64125,102.40951,280.2335,83.4559,314.55667,63.28091,349.46637,49.89129,383.72168,41.919044,416.0,41.0,448.0,41.0," +
         "0.0,82.0,32.0,82.0,64.59228,81.80483,101.94842,85.722824,141.04842,106.36629,171.21881,128.79376,195.2508,138.7613,221.26207,139.173,249.6025,134.72263,279.32175,127.61226,312.31546,114.77709,347.29913,98.47751,383.1503,84.75386,415.98984,82.031364,448.0,82.0," +
         "0.0,123.0,32.007263,122.99438,65.293686,122.08011,102.10366,122.127785,137.75081,132.66689,167.55841,144.7922,194.20438,150.16331,222.8135,150.27391,253.23203,148.41653,283.6173,146.44092,315.64737,140.90514,349.67386,130.72932,383.69684,123.94967,416.0,123.0,448.0,123.0," +
         "0.0,164.0,32.0,164.0,64.432434,163.6652,98.62571,162.06348,132.4192,161.90334,163.4207,164.89467,192.84355,167.27597,223.93227,167.81804,256.03027,168.29419,287.82648,167.90411,319.67883,165.84488,351.9118,164.27339,384.0,164.0,416.0,164.0,448.0,164.0," +
         "0.0,206.0,32.0,206.0,64.0,206.0,96.08504,205.94305,128.65831,206.36153,160.5016,207.60445,191.54826,207.60616,224.12538,206.84146,256.97983,207.96469,287.7563,208.632,319.0067,207.44965,351.8097,206.14894,384.0,206.0,416.0,206.0,448.0,206.0," +
         "0.0,247.0,32.0,247.0,64.0,247.0,96.513985,247.15157,130.51375,248.25687,161.37735,249.2628,190.32137,249.1179,223.56676,248.02074,258.3293,248.02222,287.47104,248.38985,317.06024,248.03288,350.67572,247.2495,383.99893,247.00014,416.0,247.0,448.0,247.0," +
         "0.0,288.0,32.0,288.0,64.0,288.0,96.59599,287.86246,130.71152,286.93896,161.07706,285.90512,188.32889,283.90915,221.97853,281.50537,259.68185,281.8784,288.7415,284.19623,317.6438,286.14307,351.07132,287.62314,384.0,288.0,416.0,288.0,448.0,288.0," +
         "0.0,329.0,32.0,329.0,64.0,329.0,96.02426,328.98166,128.59978,328.2307,158.36836,326.35944,185.61948,324.83582,221.71675,325.25986,261.25024,325.37054,292.44946,326.50446,320.09573,328.31247,351.97705,328.97705,384.0,329.0,416.0,329.0,448.0,329.0," +
         "0.0,370.0,32.0,370.0,64.0,370.0,96.0,370.0,127.20494,369.48257,156.58011,368.11206,185.71202,368.23373,222.63,368.32428,262.07117,368.80896,293.5718,368.53598,321.35272,369.13486,352.0477,369.97668,384.0,370.0,416.0,370.0,448.0,370.0," +
         "0.0,412.0,32.0,412.0,64.0,412.0,95.93745,412.00067,126.03183,412.03125,155.86157,412.14313,187.61794,413.29037,223.36923,415.07065,260.6292,414.10138,293.00443,412.27573,322.78876,412.0,352.30408,412.0,384.0,412.0,416.0,412.0,448.0,412.0," +
         "0.0,453.0,32.0,453.0,64.0,453.0,96.0,453.0,127.24501,453.50333,157.96983,455.46323,190.34178,458.07416,224.04315,459.78418,257.73264,458.862,290.43646,456.30527,321.25003,453.94498,352.0531,453.02533,384.0,453.0,416.0,453.0,448.0,453.0," +
         "0.0,494.0,32.0,494.0,64.0,494.0,96.0,494.0,128.0,494.0,159.92717,494.195,191.94148,494.58594,223.99376,494.7424,256.037,494.72345,288.09473,494.34454,320.01486,494.02255,352.0,494.0,384.0,494.0,416.0,494.0,448.0,494.0," +
         "0.0,535.0,32.0,535.0,64.0,535.0,96.0,535.0,128.0,535.0,160.0,535.0,192.0,535.0,224.0,535.0,256.0,535.0,288.0,535.0,320.0,535.0,352.0,535.0,384.0,535.0,416.0,535.0,448.0,535.0," +
         "0.0,577.0,32.0,577.0,64.0,577.0,96.0,577.0,128.0,577.0,160.0,577.0,192.0,577.0,224.0,577.0,256.0,577.0,288.0,577.0,320.0,577.0,352.0,577.0,384.0,577.0,416.0,577.0,448.0,577.0";
                
        // split all data into an array of strings
        String[] sSplit = sMatrix.split(",");
 
        // turn the array into an array of floats  
        float[] fl = new float[sSplit.length];
        // drawBitmapMesh reads COUNT*2 values from this array, so the text must supply at least
        // that many.
        for(int i=0;i<sSplit.length;i++)
        {
            fl[i] = Float.valueOf(sSplit[i]);
            fl[i] = fl[i] * eyeCoof;
        }
        return fl;
    }
	
	// Colorize bitmap
	public static Bitmap colorize(Bitmap src, float eHue, float eSat, float eVal) {
	// mutable bitmap
	Bitmap bmResult = src.copy(Bitmap.Config.ARGB_8888, true);
	 
	// init pixels array
	int[] bmArray = new int[bmResult.getHeight() * bmResult.getWidth()];
	 
	// The for-each loop yields values only, so idx tracks the write position; each element is read
	// before it is overwritten.
	int idx = 0;
	 
	// get pixels
	bmResult.getPixels(bmArray, 0, bmResult.getWidth(), 0, 0, bmResult.getWidth(), bmResult.getHeight());
	for(int c : bmArray) {
	 
	float[] hsv = new float[3];
	 
	    // convert RGB to HSV
	    Color.colorToHSV(c, hsv);
	    // set new Hue level
	    hsv[0] = eHue;
	     // Results outside 0..1 are pinned by HSVToColor.
	     hsv[1] += eSat;
	     hsv[2] += eVal;
	    // set pixel color
	    bmArray[idx] = Color.HSVToColor(Color.alpha(c), hsv);
	 
	    idx++;
		}
	 
		// create new bitmap
		bmResult.setPixels(bmArray, 0, bmResult.getWidth(), 0, 0, bmResult.getWidth(), bmResult.getHeight());
		 
		// return colorized bitmap
  		return bmResult;
}
}
