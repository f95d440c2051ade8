/*
 * Shows video frames through OpenGL ES 2.0 in a number of stereo and flat layouts. In
 * onSurfaceCreated the GL thread builds an external texture, a SurfaceTexture on it, a shared
 * static Surface and the renderers. Frames written into that Surface trigger onFrameAvailable,
 * which requests a redraw. onDrawFrame then latches the frame and draws it according to playMode
 * and videoType, using the viewport rectangles that setFixedSize computes from bufferWidth and
 * bufferHeight. The Handler starts holography init on a worker thread once the surface is created
 * and forwards completion to the Handler stored as the view's tag.
 */
package com.dorridex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import com.dorridex.Holography.FrameBuffer;
import com.dorridex.Holography.Holography;
import com.dorridex.Holography.PlaneRenderer;
import com.dorridex.Holography.Render3D;
import com.dorridex.Holography.StereoRenderer;
import com.dorridex.project.a3dplayerlibrary.SurfacePlayCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoGLSurfaceView extends GLSurfaceView {// GLSurfaceView 继承 SurfaceView  提供了一个专门用于 OpenGL 在 Android 上的显示和交互的系统。
    /**
     * Its monitor guards frameAvailable and surfaceTexture across the GL thread, producer
     * callbacks and release().
     */
    private FrameRenderer glRenderer;
    private SurfaceTexture surfaceTexture;
    private StereoRenderer stereoRenderer;
    private PlaneRenderer planeRenderer;
    private Render3D render3D;
    /**
     * Static, so every instance shares one Surface; only the first onSurfaceCreated after a
     * release creates it.
     */
    private static Surface surface;


    /**
     * Unpacked video size from the last setFixedSize call; a change in it triggers recomputing the
     * LR and VR rectangles.
     */
    private int videoWidth, videoHeight;
    /**
     * Centered viewport for 3D and 2D modes, recomputed on every setFixedSize call.
     */
    private int offsetX, offsetY, scaledWidth, scaledHeight;
    /**
     * Aspect-fitted rectangle of the whole video, used by LR mode and by VR mode for field type 2.
     */
    private int lrOffsetX, lrOffsetY, lrWidth, lrHeight;
    /**
     * Rectangle for VR mode with field type 1, fitted as if the video were half as tall.
     */
    private int vrOffsetX, vrOffsetY, vrWidth, vrHeight;
    
    private FrameBuffer frameBuffer = null;//帧缓冲器是一个缓冲区，里面包含图像每个像素点的颜色/亮度/其他信息
	
    /**
     * One of PLAY_MODE_3D, PLAY_MODE_2D, PLAY_MODE_LR or PLAY_MODE_VR; onDrawFrame compares
     * against these exact strings on every frame.
     */
    private String playMode = "PLAY_MODE_3D";//当前播放模式，默认为3D模式
    /**
     * Zero means no texture has been generated yet, since glGenTextures does not return the name
     * 0.
     */
    private int textureId = 0;
    public static final int ON_HOLOGRAPHY_INIT = 14;
    /**
     * Set in onSurfaceChanged with the longer side as width; setFixedSize divides by them, so
     * calling it before the surface exists yields zero-sized rectangles.
     */
    public int bufferWidth;
    public int bufferHeight;
    /**
     * Static display size read by initScreen, shared across all instances.
     */
    public static int screenWidth;
    public static int screenHeight;
    public Render3D overlayRenderer;
    
     
    private Handler messageHandler = new Handler() {//要实现一个匿名内部类，必须继承一个父类或者实现一个接口。匿名类使用extends关键字继承其父类，
    														//使用implements实现一个接口。使用extends继承一个父类，这个java语句的括号里就是什么都不填也没事。
        @Override
        public void handleMessage(Message msg) {
            // Code 9 comes from onSurfaceCreated, 14 from the init thread below, and 7 cycles the
            // play mode; a Handler built with no arguments runs these on the looper of the thread
            // that constructed the view.
            switch (msg.what) {
                // Holography init runs off this looper so it does not block it; completion is
                // posted back as message 14.
                case 9:
                    Log.d("VideoGLSurfaceView", "handler get message : on surface created");
                    new Thread() {//在新线程中初始化全息显示
                        @Override
                        public void run() {
                        	Holography.HolographyInit();
                            sendEmptyMessage(ON_HOLOGRAPHY_INIT);//初始化完成后通知本 Handler
                        }
                    }.start();
                    break;
                case ON_HOLOGRAPHY_INIT:
                    // getTag() must already hold a Handler when this arrives, or the cast or call
                    // fails.
                    Log.d("VideoGLSurfaceView", "handler get message : on holography init");
                    ((Handler) getTag()).sendEmptyMessage(ON_HOLOGRAPHY_INIT);
                    break;
                case 12:
                    Log.d("VideoGLSurfaceView", "handler get message : error");
                    break;
                // Cycles 3D to 2D; from 2D goes to LR for field types 1 and 2, else back to 3D; LR
                // and VR stay in their own mode.
                case 7:
                    Log.d("VideoGLSurfaceView", "Handler get message: change show mode flag");
                    if ("PLAY_MODE_3D".equals(playMode)) {
                        switchPlayMode("PLAY_MODE_2D");
                    } else if ("PLAY_MODE_2D".equals(playMode)) {
                        if (videoType == 1 || videoType == 2) {
                            switchPlayMode("PLAY_MODE_LR");
                        } else {
                            switchPlayMode("PLAY_MODE_3D");
                        }
                    } else if ("PLAY_MODE_LR".equals(playMode)) {
                        switchPlayMode("PLAY_MODE_LR");
                    } else if ("PLAY_MODE_VR".equals(playMode)){
                        switchPlayMode("PLAY_MODE_VR");
                    } 
                    break;
            }
        }
    };
    
    private int videoType = 0;
    private float scaleX = 1.f, scaleY = 1.f;
    private int convergence = 1;
    private boolean fullScreen = false;

    /**
     * Only the stored string matters for drawing, because onDrawFrame reads playMode each frame,
     * so the switch shows on the next redraw.
     */
    public void switchPlayMode(String playMode){
    	
    	this.playMode = playMode;
        Log.d("VideoGLSurfaceView", "switchPlayMode()");
        Log.d("VideoGLSurfaceView", "Play Mode: " + this.playMode);
        if ("PLAY_MODE_3D".equals(this.playMode)) {
            setIsShow3D( true );
            
        } else if ("PLAY_MODE_2D".equals(this.playMode)) {
            setIsShow3D( false );
             
        } else if ("PLAY_MODE_LR".equals(this.playMode)) {
            setIsShow3D( false );
        } else if ("PLAY_MODE_VR".equals(this.playMode)){
            setIsShow3D( false );
        }
    }
    
    /**
     * Must run on the GL thread with a current context, which holds since onSurfaceCreated is its
     * caller.
     */
    private void initTexture() {
        int[] textures = new int[1];

        // SurfaceTexture needs a GL_TEXTURE_EXTERNAL_OES texture, so the name is bound to that
        // target rather than GL_TEXTURE_2D.
        GLES20.glGenTextures(1, textures, 0);//创建纹理对象

        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId); //绑定纹理

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10. GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);//GL_TEXTURE_MIN_FILTER：GL在缩小（case for GL_TEXTURE_MIN_FILTER）过程中，纹理过滤方式为线性过滤，以下的设置都和地这个设置类似
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10. GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);//S、T方向上都截取到边缘
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        Log.d("VideoGLSurfaceView", "initTexture end");
    }
    
    /**
     * Run from the constructor; GLSurfaceView needs the client version and config chooser set
     * before setRenderer, and setRenderer can be called only once per view.
     */
    public void init(){

        initScreen();
        Log.d("VideoGLSurfaceView", "GLSurfaceView init()");

        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        setEGLContextClientVersion(2);//使用 OpenGL ES 2.0 的上下文
        setEGLConfigChooser(8,8,8,8,16,0);//let's us choose the color depth of the GLSurfaceView
        getHolder().setFormat(PixelFormat.TRANSLUCENT);// to make the surfaceview transparent.
 
        glRenderer = new FrameRenderer();
        setRenderer(glRenderer);
        // With this mode, frames are drawn only when onFrameAvailable calls requestRender, not in
        // a continuous loop.
        setRenderMode(RENDERMODE_WHEN_DIRTY);//RENDERMODE_WHEN_DIRTY:setRenderMode(int renderMode) 设置渲染模式。 RENDERMODE_CONTINUOUSLY：一直渲染，默认就是这个。 RENDERMODE_WHEN_DIRTY：有脏块出现才渲染。
        Log.e("VideoGLSurfaceView", "201610311  mRenderer " + glRenderer.toString());
    }

    /**
     * Starts playback through the caller's callback; nothing here waits for holography init.
     */
    public void onGraphyInit(SurfacePlayCallback callback){
        Log.d("VideoGLSurfaceView", "201610311          onGraphyInit()");
        callback.playVideo();
    }

	/**
	 * Null until the first onSurfaceCreated and again after release().
	 */
	public Surface getSurface() {
		return surface;
	}

    /**
     * Reads the display size through the view's resources, so it depends on the current
     * orientation.
     */
    public void initScreen(){
    	Log.d("VideoGLSurfaceView", "  initScreen in VideoGLSurfaceView");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d("VideoGLSurfaceView", "screenHeight:"+screenHeight+"/nscreenWeight:"+screenWidth);
    }

    public VideoGLSurfaceView(Context context) {
        this(context, null);
    }

    public VideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setIsShow3D(boolean isShow3D) {
    }

    public int getConvergence(){
        return convergence;
    }

    public String getPlayMode(){
        return playMode;
    }

    public int getVideoType(){
        return videoType;
    }

    /**
     * Unlike switchPlayMode, this only stores the string and logs nothing.
     */
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setVideoType(int videoType){
        Log.d("VideoGLSurfaceView", "setVideoType() : MovieGLSurfaceView setVideoType "+videoType);//设置视频类型函数
        this.videoType = videoType;
    }
    
    /**
     * The convergence value is stored on every call, but the LR and VR rectangles are recomputed
     * only when the video size changes, so they keep the buffer size in effect at that time.
     */
    public void setFixedSize(int videoWidth, int videoHeight, int convergence) {
        Log.d("VideoGLSurfaceView", "setFixedSize()");
        this.convergence = convergence;
        // Example for the LR fit: buffer 1920x1080 and video 1280x720 give ratios 1.5 and 1.5, so
        // lrWidth 1920, lrHeight 1080 and both offsets 0.
        if( this.videoWidth != videoWidth || this.videoHeight != videoHeight ) {// 视频尺寸变化时重新计算显示区域
            this.videoWidth = videoWidth;//视频宽
            this.videoHeight = videoHeight;//视频高
            
        	/*
        	 * 取横向、纵向缩放比中较小的一个，
        	 * 使画出来的画面不超过 bufferWidth 和 bufferHeight，
        	 * 剩余的部分留白，画面居中。
        	 */
            float ratioWidth = (float)bufferWidth / videoWidth;
            float ratioHeight = (float)bufferHeight / videoHeight;
            float ratio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
            
            lrWidth = (int) (videoWidth * ratio);
            lrHeight = (int) (videoHeight * ratio);
            
            lrOffsetX = (bufferWidth - lrWidth) / 2;
            lrOffsetY = (bufferHeight - lrHeight) / 2;

            // VR fit uses half the video height, in integer division. Buffer 1920x1080 and video
            // 1920x1080 give ratios 1.0 and 2.0, so vr 1920x540 with vrOffsetY 270.
            ratioWidth = (float)bufferWidth / (videoWidth);
            ratioHeight = (float)bufferHeight / (videoHeight / 2);
            ratio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;

            vrWidth = (int) (videoWidth * ratio);
            vrHeight = (int) (videoHeight / 2 * ratio);
            
            vrOffsetX = (bufferWidth - vrWidth) / 2;
            vrOffsetY = (bufferHeight - vrHeight) / 2;
        }

        // When convergence is 0, the size is widened to the packed layout: field type 1
        // doubles the height and type 2 doubles the width. For example, buffer 1920x1080, video
        // 1920x1080 and field type 2 give width 3840, ratio min(0.5, 1.0) = 0.5, scaled size
        // 1920x540 and offsetY 270.
        switch (convergence) {
            case 0: // 辐合型
                switch (this.videoType) {
                    case 1:
                        videoHeight *= 2;
                        break;
                    case 2:
                        videoWidth *= 2;
                        break;
                }
                break;
            default:
                break;
        }
        // The doubling above changes only the parameters; the fields keep the unpacked size that
        // the size-change test compares against.
        float ratioWidth = (float)bufferWidth / videoWidth;
        float ratioHeight = (float)bufferHeight / videoHeight;
        float ratio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
        scaledWidth = (int) (videoWidth * ratio);
        scaledHeight = (int) (videoHeight * ratio);
        offsetX = (bufferWidth - scaledWidth) / 2;
        offsetY = (bufferHeight - scaledHeight) / 2;
    }

    /**
     * Nulls both fields so the next onSurfaceCreated rebuilds them. Since surface is static, this
     * clears it for every instance. The texture is released under the renderer's lock, so a frame
     * update the GL thread has begun finishes first. Holography deinit runs on its own thread.
     */
    public void release() {
        // glRenderer is the FrameRenderer, whose monitor is also taken by onFrameAvailable and by
        // the block in onDrawFrame.
        synchronized (glRenderer) {
            if(surfaceTexture != null){
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
        if(surface != null){
            surface.release();
            surface = null;
        }
        new Thread(){
            @Override
            public void run(){
                Holography.deinitHolography();
            }
        }.start();

    }

    /**
     * Runs GL callbacks on the GL thread and SurfaceTexture callbacks on whatever thread the
     * producer uses; the frameAvailable flag links the two.
     */
    private class FrameRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

        /**
         * Set by onFrameAvailable and cleared once updateTexImage has latched the frame, both
         * under this object's lock.
         */
        private boolean frameAvailable = false;
        /**
         * Color texture of frameBuffer, which 3D mode renders into before render3D draws it to the
         * screen.
         */
        private int framebufferTexture;
        /**
         * Sixteen floats in the column-major layout that getTransformMatrix fills; refreshed each
         * time a new frame is latched.
         */
        float[] transformMatrix = new float[]{1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};//纹理坐标变换矩阵，初始为单位矩阵

        /**
         * Redraws even when no new frame arrived, reusing the last latched image and transform.
         */
        @Override// 每一桢将要显示的时候调用
        public void onDrawFrame(GL10 glUnused) {  
            Log.d("VideoGLSurfaceView", "onDrawFrame()");

            // onFrameAvailable and release can run on another thread, so the flag and the texture
            // are read under the same lock. updateTexImage must stay here on the GL thread.
            synchronized (this) {
                // The null check covers a frame callback that arrives after release() has cleared
                // the texture.
                if (frameAvailable && surfaceTexture != null) {
                    surfaceTexture.updateTexImage();//更新当前texture object使用的图像内容，
                    surfaceTexture.getTransformMatrix(transformMatrix);// 这行代码就相当于用了个移动/旋转/缩放的变换矩阵， 完成后用这个矩阵完成我们想要的变换，最终得到一个“合适”的纹理坐标。
                    stereoRenderer.setTransformMatrix(transformMatrix);
                    planeRenderer.setTransformMatrix(transformMatrix);

                    if ("PLAY_MODE_3D".equals(getPlayMode())) {
                        stereoRenderer.set2DMode(false);
                    } else if ("PLAY_MODE_2D".equals(getPlayMode())) {
                        stereoRenderer.set2DMode(true);

                    }
                    // Clearing here means the next call does not latch again until a new frame is
                    // signalled.
                    frameAvailable = false;
                    Log.d("VideoGLSurfaceView", "onDrawFrame() point 1");
                }
            }
            // 清空颜色、深度和模板缓冲区
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

            // 3D draws both views into the offscreen frameBuffer, then draws its texture over the
            // full buffer through render3D.
            if ("PLAY_MODE_3D".equals(getPlayMode())) {
            	// This second clear targets the bound offscreen buffer; the one above cleared the
            	// default framebuffer.
            	frameBuffer.bind();
            	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

                // Field type 1 with no fullScreen: buffer 1920x1080 and scaled 1280x1080 with
                // offsetX 320 give viewports (160,0,640,1080) and (1120,0,640,1080), each half of
                // the buffer holding half of the picture.
                if (videoType == 1) {
                    if (fullScreen) {
                        GLES20.glViewport( 0, 0, bufferWidth, bufferHeight);
        	            stereoRenderer.drawFull();
                        Log.d("VideoF","  fullscreen: true 2.0####");
                        Log.d("VideoF","   mRealWidth:"+scaledWidth+"      mBufferWidth:"+bufferWidth);

                    } else {
                    	// When the fitted picture already spans the whole buffer width, one full
                    	// draw replaces the split into halves.
                    	if (scaledWidth == bufferWidth) {
                    		GLES20.glViewport(0, 0,scaledWidth,scaledHeight);
        	                stereoRenderer.drawFull();
                    		Log.d("VideoGLSurfaceView", "201610311   onDrawFrame() point 2.1***");
    					}else {
    						GLES20.glViewport(offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
	                        stereoRenderer.drawTop();
	                        GLES20.glViewport(bufferWidth/2+offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
	                        stereoRenderer.drawBottom();
    						Log.d("VideoGLSurfaceView", "201610311   onDrawFrame() point 2.2####");
    					}
						Log.d("VideoF","fullscreen: false");

                    }

                   
                } else if (videoType == 2) {
                    // Field type 2 draws its left and right views into the two halves of the
                    // buffer, stretched when fullScreen is set, otherwise centered using half the
                    // offset and width.
                    if (fullScreen) {
                        GLES20.glViewport( 0, 0, bufferWidth/2, bufferHeight);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport( bufferWidth/2, 0, bufferWidth/2, bufferHeight);
                        stereoRenderer.drawRight();
                        Log.d("VideoGLSurfaceView", "onDrawFrame() point 3.1");
                    } else {
                        GLES20.glViewport(offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport(bufferWidth/2+offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
                        stereoRenderer.drawRight();
                        Log.d("VideoGLSurfaceView", "onDrawFrame() point 3.2");

                    }


                } else {
                    // Any other field type draws the one plane twice, with 2.0f into the right
                    // half and 0.0f into the left.
                    if (fullScreen) {
                        GLES20.glViewport(bufferWidth/2,0, bufferWidth/2 , bufferHeight);//右半边
                        planeRenderer.draw(2.0f);

                        GLES20.glViewport( 0, 0, bufferWidth/2 , bufferHeight);//左半边
                        planeRenderer.draw(0.0f);
                        Log.d("VideoGLSurfaceView", "onDrawFrame() piont 4.1");
                    } else {
                        GLES20.glViewport(bufferWidth/2+offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
                        planeRenderer.draw(2.0f);
                        GLES20.glViewport(offsetX/2,offsetY, scaledWidth/2 , scaledHeight);
                        planeRenderer.draw(0.0f);
                        Log.d("VideoGLSurfaceView", "onDrawFrame() piont 4.2");
                    }

                }

                // Unbinding returns drawing to the default framebuffer before the offscreen
                // texture is drawn.
                frameBuffer.unbind();

                // The composite always fills the whole buffer, regardless of the fitted rectangle.
                GLES20.glViewport( 0, 0, bufferWidth, bufferHeight);
        		render3D.draw(framebufferTexture);

            }else if ("PLAY_MODE_2D".equals(getPlayMode())) {
                // 2D shows a single view: the top part for field type 1, the right part for type
                // 2, or the whole plane otherwise.
                if (fullScreen)
                    GLES20.glViewport(0,0, bufferWidth, bufferHeight);
                else
                    GLES20.glViewport(offsetX,offsetY,scaledWidth,scaledHeight);

                if (videoType == 1) {
                    stereoRenderer.drawTop();
                } else if (videoType == 2) {
                    stereoRenderer.drawRight();
                }else {
                    planeRenderer.draw(0.0f);
                }
                Log.d("VideoGLSurfaceView", "onDrawFrame() draw 2d");
            }
            else if ("PLAY_MODE_LR".equals(getPlayMode())) {

                // LR draws field type 1 as one plane and field type 2 as separate halves; other
                // field types leave only the cleared buffer.
                if (1 == videoType) {
                    if (fullScreen)
                        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);
                    else
                        GLES20.glViewport(lrOffsetX, lrOffsetY, lrWidth, lrHeight);
                    planeRenderer.draw(0.0f);
                } else if (2 == videoType) {
                    if (fullScreen) {
                        GLES20.glViewport(0, 0, bufferWidth / 2, bufferHeight);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport(bufferWidth / 2, 0, bufferWidth / 2, bufferHeight);
                        stereoRenderer.drawRight();
                        Log.d("VideoGLSurfaceView", "onDraw() point 5.1 in lr mode");
                    } else {
                        GLES20.glViewport(lrOffsetX/2, lrOffsetY, lrWidth/2, lrHeight);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport(bufferWidth/2 +lrOffsetX/2, lrOffsetY, lrWidth/2, lrHeight);
                        stereoRenderer.drawRight();
                        Log.d("VideoGLSurfaceView", "onDraw() point 5.2 in lr mode");
                    }

                }
                Log.d("VideoGLSurfaceView", "onDrawFrame() draw lr");
            } else if ("PLAY_MODE_VR".equals(getPlayMode())) {

                // VR uses the vr rectangle for field type 1 but reuses the LR rectangle for field
                // type 2.
                if (1 == videoType) {
                    if (fullScreen)
                        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);
                    else
                        GLES20.glViewport(vrOffsetX, vrOffsetY, vrWidth, vrHeight);
                    planeRenderer.draw(0.0f);
                } else if (2 == videoType) {
                    if (fullScreen) {
                        GLES20.glViewport(0, 0, bufferWidth / 2, bufferHeight);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport(bufferWidth / 2, 0, bufferWidth / 2, bufferHeight);
                        stereoRenderer.drawRight();
                    } else {
                        // The LR height is halved and centered vertically. lrHeight 1080 in a 1080
                        // buffer gives height 540 at y = (1080 - 540) / 2 = 270.
                        GLES20.glViewport(lrOffsetX/2, (bufferHeight - lrHeight / 2)/2, lrWidth/2, lrHeight / 2);
                        stereoRenderer.drawLeft();
                        GLES20.glViewport(bufferWidth/2 +lrOffsetX/2, (bufferHeight - lrHeight / 2)/2, lrWidth/2, lrHeight / 2);
                        stereoRenderer.drawRight();
                    }

                }
                Log.d("VideoGLSurfaceView", "onDrawFrame() draw Vr"); 
            }
        }

        /**
         * Synchronized with onDrawFrame so the flag is not lost between the check and the clear;
         * requestRender may be called from any thread.
         */
        @Override
        public synchronized void onFrameAvailable(SurfaceTexture unusedsurfaceTexture) {//有新的视频帧时标记并请求重绘
            frameAvailable = true;
            VideoGLSurfaceView.this.requestRender();//这个方法：请求进入Render.onDrawFrame。
            Log.d("VideoGLSurfaceView", "After onFrameAvailable()");
        }

        @Override
        public void onSurfaceChanged(GL10 glUnused, int width, int height) { //手机如果在横屏模式和竖屏之间切换的时候，后调用的就是onSurfaceChanged了这个方法
            // Swapping keeps a landscape buffer: a 1080x1920 surface becomes 1920x1080.
            Log.d("VideoGLSurfaceView", "  onSurfaceChanged()");
            // 宽总是取较长的一边
            if(width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
            // setFixedSize reads these, so their values depend on this callback having run first.
            bufferWidth = width;
            bufferHeight = height;

            GLES20.glViewport(0, 0, width, height);//设置视窗

            // Created once at the first size, so later size changes keep the original framebuffer
            // dimensions.
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer(bufferWidth, bufferHeight);
                framebufferTexture = frameBuffer.getTextureId();
                Log.d("VideoGLSurfaceView","  new  framebuffer");
            }
            
			// planeRenderer exists here because onSurfaceCreated runs before the first
			// onSurfaceChanged.
			planeRenderer.setSize(width, height);
			Log.d("zgl", bufferWidth +" - - - "+bufferHeight);
        }

        /**
         * Called on the GL thread each time the EGL surface is created; the null checks keep
         * objects built earlier.
         */
        @Override
        public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {//Surface 创建时调用
            Log.d("VideoGLSurfaceView", "onSurfaceCreated()");
            GLES20.glEnable(GLES20.GL_BLEND);//开启openGL的颜色混合模式
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);//按源颜色的 alpha 值进行混合

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); //四个参数分别是红，绿，蓝，和“alpha”值（透明度）
            // Reuses a texture name that was already generated, so the SurfaceTexture and
            // renderers keep pointing at the same name.
            if (textureId == 0) {
                initTexture();
            }

            // Built on the external texture; a producer drawing into the Surface made from it
            // fills that texture.
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(textureId);
            }

            // Registered on every call, so the current FrameRenderer always receives the frame
            // callbacks.
            surfaceTexture.setOnFrameAvailableListener(this);//新帧到来时回调 onFrameAvailable

            // Both renderers are handed the same SurfaceTexture and texture name, so they sample
            // one video frame.
            if(stereoRenderer == null) {
                stereoRenderer = new StereoRenderer(VideoGLSurfaceView.this, this, scaleX, scaleY);
                stereoRenderer.surfaceTexture = surfaceTexture;
                stereoRenderer.textureId = textureId;
            }
            if(planeRenderer == null) {
            	planeRenderer = new PlaneRenderer(VideoGLSurfaceView.this, this, scaleX, scaleY);
            	planeRenderer.surfaceTexture = surfaceTexture;
            	planeRenderer.textureId = textureId;
            }

            if(render3D == null) {
            	render3D = new Render3D(VideoGLSurfaceView.this, 0);
            	Log.d("VideoGLSurfaceView", " Render3D create success");             
            }
            
            if (overlayRenderer == null) {
            	overlayRenderer = new Render3D(VideoGLSurfaceView.this, 1);
			}

            // The static Surface is created only after surfaceTexture exists, so getSurface
            // returns non-null from here until release().
            if (surface == null) {
            	surface = new Surface(surfaceTexture);
            	 Log.d("VideoGLSurfaceView", " mSurface has been really created successfully");//surface:Handles onto a raw buffer that is being managed by the screen compositor
            }
            Log.d("VideoGLSurfaceView","10311 after new a surface whether mSurface is null " +( (surface==null)? "yes":"no"));
            // Starts holography init through the Handler only after the Surface and renderers are
            // ready.
            messageHandler.sendEmptyMessage(9);

        }
    }
}
