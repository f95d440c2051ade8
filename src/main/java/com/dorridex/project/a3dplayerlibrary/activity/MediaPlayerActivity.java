/*
 * Plays a network video through a 3D-capable GL surface view in a full-screen landscape activity.
 * The view receives the activity's Handler as its tag, and an ON_HOLOGRAPHY_INIT message sent to
 * that handler leads to onHolographyInit. That method hands this activity to the view as its
 * SurfacePlayCallback, and playVideo then builds a MediaPlayer that renders into the view's
 * surface. Two buttons overlaid at the bottom swap the view's play mode and video type between two
 * values. onDestroy releases the player and the view.
 */
package com.dorridex.project.a3dplayerlibrary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorridex.VideoGLSurfaceView;
import com.dorridex.project.a3dplayerlibrary.R;
import com.dorridex.project.a3dplayerlibrary.SurfacePlayCallback;

public class MediaPlayerActivity extends Activity implements SurfaceHolder.Callback, SurfacePlayCallback{

	private VideoGLSurfaceView glView;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		// Android requires window features such as the no-title request to be set before
		// setContentView, which is why both window calls come first.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		//设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// 设置窗口的内容界面
        setContentView(R.layout.activity_mediaplayer);
        glView = (VideoGLSurfaceView) findViewById(R.id.glview);
        // 传递 handle
        glView.setTag(handler);
        
        glView.requestFocus();
        glView.setFocusableInTouchMode(true);
        
        //尝试3D切换
        glView.setPlayMode("PLAY_MODE_3D");
        
        // Video type starts at 1, and the second button swaps it between 1 and 0.
        glView.setVideoType(1);
        
      
        
        //1:初始化SurfaceHolder
       	surfaceHolder = glView.getHolder();
   		// This type is needed for MediaPlayer output on older Android versions and is ignored on
   		// newer ones.
   		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
   			
   		// The surface callbacks below are registered but empty, so playback starts from the
   		// handler message, not from surface creation.
   		surfaceHolder.addCallback(this);
   
   		//后期添加所需要的控件实现 2D 与 3D 的切换,
		FrameLayout root = (FrameLayout) findViewById(R.id.root);
		
		// A horizontal row holding both buttons, placed at the bottom centre so it floats over the
		// video.
		LinearLayout ly = new LinearLayout(this);
		Button playModeButton = new Button(this);
		Button videoTypeButton = new Button(this);
		
		ly.setOrientation(LinearLayout.HORIZONTAL); 
		ly.addView(playModeButton);
		ly.addView(videoTypeButton);
		
		playModeButton.setText("切换播放模式");
		videoTypeButton.setText("切换视频格式");
		
		FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		vp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		root.addView(ly, vp);
		
		playModeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Only the two known modes are swapped; any other value leaves the mode unchanged.
				if(glView.getPlayMode() == "PLAY_MODE_3D"){
					glView.setPlayMode("PLAY_MODE_2D");
				}else if(glView.getPlayMode() == "PLAY_MODE_2D"){
					glView.setPlayMode("PLAY_MODE_3D");
				}
			}
		});
		
		videoTypeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// 1 becomes 0 and 0 becomes 1; any other type is left as it is.
				if(glView.getVideoType() == 1){
					glView.setVideoType(0);
				}else if(glView.getVideoType() == 0){
					glView.setVideoType(1);
				}
			}
		});
		
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This is the only message acted on; every other what value is ignored.
			case VideoGLSurfaceView.ON_HOLOGRAPHY_INIT:
				Log.d("VideoGLSurfaceView","   handler get message : on holography init");
				//init
				onHolographyInit();
				break;
			}
			
		}
		
		
		
	};
	
	
	

	@Override
	protected void onStop() {
	    
		// These lifecycle overrides only log whether the view currently has a surface, then defer
		// to the superclass.
		if(  glView.getSurface() == null ){
    		  Log.d("VideoGLSurfaceView","10311 onStop() surface is null");}
    	      else{  Log.d("VideoGLSurfaceView","10311 onStop surface is NOT null");}

		
		super.onStop();
	}


	@Override
	protected void onPause() {
		if(  glView.getSurface() == null ){
		      Log.d("VideoGLSurfaceView","10311 onPause() surface is null");}
		      else{  Log.d("VideoGLSurfaceView","10311 onPause surface is NOT null");}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		if(  glView.getSurface() == null ){
		  Log.d("VideoGLSurfaceView","201610311    onResume surface is null");}
	      else{  Log.d("VideoGLSurfaceView","201610311   onResume surface is NOT null");}

		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		//2:释放媒体资源
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		glView.release();
	}

	public void startPlayback(){
		
		Log.d("VideoGLSurfaceView","    PlayVideo() excute");
		
		try {
			
			mediaPlayer = new MediaPlayer();  
			
			mediaPlayer.setDataSource("http://video-cdn.example/sample.mp4");
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
			// Frames go to the GL view's own surface, so the view can process them before display.
			mediaPlayer.setSurface(glView.getSurface());
			
			// prepare is synchronous and blocks the calling thread until the stream is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			// Video width and height are only known after prepare, so sizing is done after it,
			// together with the view's convergence value.
			glView.setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),glView.getConvergence());
			
			glView.setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),glView.getConvergence());
			mediaPlayer.start();
			
		} catch (Exception e) {
			// On any failure, such as a bad source, an I/O error or a wrong player state, the
			// error is logged and playback does not continue.
			Log.e("VideoGLSurfaceView","    startPlayback() failed", e);
		}
	}

	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	
	public void  onHolographyInit(){
		
		 Log.d("VideoGLSurfaceView","10311 playPrepared()");
		 
		// This activity is passed as the SurfacePlayCallback, whose playVideo starts playback.
		glView.onGraphyInit(this);
	}

	
	
	@Override
	public void playVideo() {
		
		Log.d("VideoGLSurfaceView","10311 playVideo()");
		startPlayback();
		
	}

}
