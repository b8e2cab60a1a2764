/*
 * Sets up the single screen: it sizes the top banner, starts the ads, builds a MySurfaceView and
 * attaches it once the container has been measured, then wires five toolbar buttons. Each button
 * turns orange while pressed, plays the click sound, and then either sends a request to the
 * surface (next, makeOld, the save and share flags) or starts the gallery or the camera.
 * onActivityResult stores the chosen picture path under "picPat" and asks the surface to draw it.
 * That same key is read back on the next start, so the last picture reappears. The lifecycle
 * methods assume onCreate has already set sv and mp.
 */
package com.zenmetro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ifree.ads.Ads;

import java.io.File;

public class main extends Activity {

	MySurfaceView sv;
	MediaPlayer mp;	
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	 
	    // config Flurry
	    FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	 
	    FlurryAgent.onEndSession( this );
	}
	
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // The click player is freed here, so no click handler may start it after this point.
	    mp.release();
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    // Pausing and resuming of the render work is handed to the surface; onResume restarts it
	    // only when its running flag is false.
	    sv.onPauseMySurfaceView();
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    // The constructor started the render thread for the first start.
	    if(!sv.running) sv.onResumeMySurfaceView();
	}

	/**
	 * This field is assigned in onCreate, but a final local of the same name declared later in
	 * onCreate shadows it, and the posted runnable uses that local. Both refer to the default
	 * preferences.
	 */
	SharedPreferences preferences;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        //Окно без заголовка
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Подключаем xml разметку
        setContentView(R.layout.main);
        
        // ============================================== BANNER TOP =================================
        LinearLayout bannerPlaceHolder = (LinearLayout) findViewById(R.id.linLayBanner); 
        try{
	        // The cast assumes the banner's parent is a RelativeLayout. Any exception, such as a
	        // failed cast or a null, is swallowed, and the banner keeps its XML height. Example: a
	        // display 540 wide gives 100, one 800 wide gives 150, and one 320 wide gives 50.
	        RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) bannerPlaceHolder.getLayoutParams();
	        Display display = getWindowManager().getDefaultDisplay(); 
	        int widthDisp = display.getWidth(); 
	        rlLp.height=50;
	        if(widthDisp>=480){rlLp.height=100;}
	        if(widthDisp>=720){rlLp.height=150;}
	        
	        bannerPlaceHolder.setLayoutParams(rlLp);
        }catch(Exception e){}    
        
        Ads.init("http://a2a.mobi/mad.request.php", "YOUR_ADS_APP_KEY"); 
        Ads.runBottomBanner(this, false);
        Ads.showFullscreenBannerOnAppStart(this);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // создаю поверхность для рисования
        sv = new MySurfaceView(this);
        // The surface is created here but only becomes visible once the posted runnable adds it to
        // llFill.
        sv.context=this;
        //-------------- подключаю звук нажатия
        mp = MediaPlayer.create(this, R.raw.click);
                                
        final LinearLayout llFill = (LinearLayout) findViewById(R.id.linLaySurfView);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is captured by the runnable and used for the size values.
        final SharedPreferences.Editor ed=preferences.edit();
        
        // Способ получения ширины и высоты view в самом начале работы активности:
        // т.к. изначально эти параметры равны 0
        llFill.post(new Runnable() {		
			@Override
			public void run() {
				// cамое начало работы активности - получаем нужные размеры
				if(llFill.getWidth()!=0){			
					// If the width is still 0 when the runnable runs, nothing is stored, no
					// surface is added and no picture is loaded. The size is committed before the
					// surface is attached.
					ed.putInt("w", llFill.getWidth());
					ed.putInt("h", llFill.getHeight());			
					ed.commit();
				
			        // добавляю к уже созданной разметке поверхность для рисования
					llFill.addView(sv);
			        // имитирую нажатие, чтоб загрузить сохр. ранее
			        String path = preferences.getString("picPat", "load_sample");
			        // The path is either the one saved earlier or the literal "load_sample", and
			        // the angle is 0. The rotate button instead calls next with an empty path and
			        // 90.
			        sv.next(path, 0);
				}				
			}
		}); 
        
        
        // Кнопка поворота********************
        final LinearLayout llbRotate = (LinearLayout) findViewById(R.id.linLayBtnRotate);
        final LinearLayout llbLoad = (LinearLayout) findViewById(R.id.linLayBtnLoadPic);
        final LinearLayout llbCam = (LinearLayout) findViewById(R.id.linLayBtnCam);
        final LinearLayout llbSave = (LinearLayout) findViewById(R.id.linLayBtnSave);
        final LinearLayout llbShare = (LinearLayout) findViewById(R.id.linLayBtnShare);
        
        // Every button's touch listener shows orange on ACTION_DOWN and clears it on any other
        // action, moves included. It returns false, so the click listener still fires on release.
        llbRotate.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					llbRotate.setBackgroundColor(0xFFFF6600);
				}else {llbRotate.setBackgroundColor(0);}		
				return false;}});
        
        llbRotate.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// звук ************************
	            mp.start();				
				// Each tap sends one 90-degree step with no new picture path.
				sv.next("", 90);
			}});

        // Открыть фотогалерею
        llbLoad.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					llbLoad.setBackgroundColor(0xFFFF6600);
				}else {llbLoad.setBackgroundColor(0);}		
				return false;}});
        
        llbLoad.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// звук ************************
	            mp.start();
				//загрузка картинки
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            // Request code 1 marks the gallery pick in onActivityResult.
	            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
			}});
        
        // камера для фото
        llbCam.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					llbCam.setBackgroundColor(0xFFFF6600);
				}else {llbCam.setBackgroundColor(0);}		
				return false;}});
        
        llbCam.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// звук ************************
	            mp.start();
				// The camera writes to one fixed file on external storage, so each new photo
				// overwrites the previous one. Request code 0 marks this source.
				String _path = Environment.getExternalStorageDirectory() + File.separator + "BaldMaker.jpg";
				File file = new File(_path);
				Uri outputFileUri = Uri.fromFile(file);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(intent, 0); 				
			}});
        
        // кнопка сохранения
        llbSave.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					llbSave.setBackgroundColor(0xFFFF6600);
				}else {llbSave.setBackgroundColor(0);}		
				return false;}});
        llbSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// звук ************************
	            mp.start();
	            // The toast appears as soon as the button is tapped, before the surface has acted
	            // on the save flag.
	            t("File saved to:\r\n/sdcard/AgeMaker/");		
				// отдаю команду на рисование картинки для сохранения
				sv.makeOld();
				// говорю что нужно сохранить
				sv.save=true;
			}});
        
        // кнопка поделиться сэтой фигней
        llbShare.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					llbShare.setBackgroundColor(0xFFFF6600);
				}else {llbShare.setBackgroundColor(0);}		
				return false;}});
        llbShare.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// звук ************************
	            mp.start();							
				// следующ. запрос на рисование без фигни надем голову
				sv.makeOld();
				// отметку, чтоб после выхода его сохранили
				sv.save = true; sv.share = true;
			}});
        
        
    } // onCreate
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {     
        // Cancelled or failed results are ignored entirely. data is read only for the gallery
        // code, because the camera result comes through the fixed file.
        if (resultCode == RESULT_OK) {      
        	//проверяю источник фото
        	SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
            if (requestCode == 1) {
                // data is only non-null here when the result is OK.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);
                //picture path is here in selectedImagePath              
                // A pick without a file path changes nothing, as a cancelled one.
                if(selectedImagePath == null) return;
                
                // запоминаю наш pic
       	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
       	        SharedPreferences.Editor ed=preferences.edit();
      	        // Storing the path makes the onCreate runnable reload this picture on the next
      	        // start.
      	        ed.putString("picPat", selectedImagePath);
      	        ed.commit();
      	        // запрос на рисование
      	        sv.next(selectedImagePath, 0);
      	        // закрываю меню
      	        sd.close();
      	      	
              } else if (requestCode == 0){
                // This path must match the one built in the camera click handler, or the picture
                // just taken is not the one loaded.
                String path = Environment.getExternalStorageDirectory() + File.separator + "BaldMaker.jpg";
  	            // загружаю эту картинку
  	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
  	            SharedPreferences.Editor ed=preferences.edit();
  	            ed.putString("picPat", path);
  	            ed.commit();
  	            // запрос на рисование
  	            sv.next(path, 0);	       		       		
  	            // закрываю меню
  	            sd.close();  	            
               }
         }
	        
       
   }
	
	//=======================================================
	// \\ Проводник для поиска пути к выбранной картинке
	public String getPath(Uri uri) {
	    // Only the DATA column is asked for, since it holds the file path of a media item.
	    String[] projection = { MediaStore.Images.Media.DATA };
	    // Only content URIs answered by the media provider have a DATA column. Without a cursor,
	    // that column or a row, the path is null.
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    if(cursor == null) return null;
	    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    // moveToFirst returns false on an empty result, so a URI with no matching row gives null
	    // as well.
	    if(column_index < 0 || !cursor.moveToFirst()) return null;
	    return cursor.getString(column_index);
	}
	//=======================================================
	
	
	public void t(String s)
	{
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
		return;
	} 
	
	
	// Получить кнопки меню
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The drawer is looked up on each key event rather than kept in a field.
		SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				
		// The menu key toggles the sliding drawer.
		if(keyCode==KeyEvent.KEYCODE_MENU) {
			// The else-if test always holds when the first one fails, so MENU simply toggles the
			// drawer.
			if(sd.isOpened()==true){sd.close();}
			else if(sd.isOpened()==false){sd.open();}			
		}
		
		
      // BACK closes an open drawer first; a second BACK then ends the activity.
      if (keyCode==KeyEvent.KEYCODE_BACK){
    	  if(sd.isOpened()==true){sd.close();}
    	  else if(sd.isOpened()==false){finish();}
      }      
    // true is returned for every key, including ones not handled above, so all key-up events are
    // consumed here.
    return true;}
	
}
