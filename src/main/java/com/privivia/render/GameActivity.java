/*
 * Abstract base activity that hosts the game's GL surface view and bridges it to Android. onCreate
 * publishes the activity and its context in statics, sets native paths from the package name and,
 * only if that succeeds, creates the message handler and initialises GameHelper. Dialog requests
 * become Messages with codes 1, 2 or 3 sent to GameHandler. A subclass must supply the surface
 * view through setmGLSurfaceView and lay it out with init or initApp before onResume, which
 * resumes it and takes a screen wake lock that onPause releases. The static methods mostly pass
 * audio, accelerometer and shutdown calls straight to GameHelper.
 */
package com.privivia.render;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privivia.fruits.R;
import com.privivia.helper.LvAppHelper;
import com.umeng.analytics.game.UMGameAgent;

public abstract class GameActivity extends Activity implements GameHelper.Cocos2dxHelperListener {

	private static final String TAG = GameActivity.class.getSimpleName();
	/**
	 * Null until onCreate runs, so getContext and everything built on it (ezName, the LvAppUtils
	 * helpers) need a created activity.
	 */
	private static Context sContext = null;
	
	public static Context getContext() {
		return sContext;
	}
    /**
     * Static twin of showDialog using message code 1; it needs instance and its mHandler, which
     * exists only when native path setup succeeded.
     */
    public static void showMessageBox(String pTitle, String pMessage) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = new GameHandler.DialogMessage(pTitle, pMessage);
        instance.mHandler.sendMessage(msg);
    }

	/**
	 * Assigned in onCreate; static callers here and in LvAppUtils reach the running activity
	 * through it.
	 */
	public static GameActivity instance;
	protected static FrameLayout mFrameLayout;
	/**
	 * Cache for ezName; cleared in onCreate so a newly created activity rereads the name.
	 */
	private static String packageName;

	/**
	 * Dereferenced without null checks by init, initApp, onResume, onPause and runOnGLThread, so
	 * it must be set first.
	 */
	private GameGLSurfaceView mGLSurfaceView;
	/**
	 * Created only when nativeSetPaths returns true; the dialog methods send to it
	 * unconditionally.
	 */
	private GameHandler mHandler;

	private PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede the ezName call below, which reads the package name through getContext.
		sContext = this;

		GameActivity.instance = this;

		GameActivity.packageName = null;
		
    	// On false, neither the handler nor GameHelper is initialised.
    	boolean isInited = LvAppHelper.nativeSetPaths(GameActivity.ezName());
    	
    	if(isInited){
    		
            this.mHandler = new GameHandler(this);

            // This activity is passed both as the activity and as the Cocos2dxHelperListener it
            // implements.
            GameHelper.init(this, this);
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		UMGameAgent.onResume(this);

		GameHelper.onResume();
		
		// A new wake lock is created on every resume and released again in onPause.
		this.acquireWakeLock();
		mGLSurfaceView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		UMGameAgent.onPause(this);

		GameHelper.onPause();

		this.releaseWakeLock();
		mGLSurfaceView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    public void showCoinDialog(String pTitle, String pMessage) {
        Message msg = new Message();
        // Code 3 marks a coin dialog, as opposed to 1 for a plain dialog and 2 for an edit box;
        // GameHandler tells them apart by what.
        msg.what = 3;
        msg.obj = new GameHandler.DialogMessage(pTitle, pMessage);
        mHandler.sendMessage(msg);
    }
    
	@Override
	public void showDialog(String pTitle, String pMessage) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new GameHandler.DialogMessage(pTitle, pMessage);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(String pTitle, String pMessage,int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new GameHandler.EditBoxMessage(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(Runnable pRunnable) {
		// The runnable is queued on the surface view rather than run on the calling thread.
		this.mGLSurfaceView.queueEvent(pRunnable);
	}

	/**
	 * Builds the layout in code: the edit text is added first and the GL surface view after it, so
	 * the surface sits above it in the FrameLayout. On emulators the EGL config is chosen before
	 * the renderer is attached.
	 */
	public void init() {
		
		// FrameLayout
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(framelayout_params);

		// Cocos2dxEditText layout
		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		GameEditText edittext = new GameEditText(this);
		edittext.setLayoutParams(edittext_layout_params);

		// ...add to FrameLayout
		mFrameLayout.addView(edittext);

		// ...add to FrameLayout
		mFrameLayout.addView(this.mGLSurfaceView);
		
		if (GameActivity.isAndroidEmulator()) {
			// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
			// buffer.
			this.mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}

		this.mGLSurfaceView.setCocos2dxRenderer(new GameRenderer());
		
		this.mGLSurfaceView.setCocos2dxEditText(edittext);
		
		setContentView(mFrameLayout);
	}
	
	/**
	 * Alternative to init for a layout inflated from resources: it only applies the emulator EGL
	 * config and attaches the edit text found by R.id.text_view, and sets no renderer or content
	 * view.
	 */
	public void initApp() {
		
		if (GameActivity.isAndroidEmulator()) {
			this.mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
		
		GameEditText edittext = (GameEditText)this.findViewById(R.id.text_view);
		
		this.mGLSurfaceView.setCocos2dxEditText(edittext);
	}
	

	private static final boolean isAndroidEmulator() {
		boolean ret = false;
		String product = Build.PRODUCT;
		if (product != null) {
			// Matches "sdk" exactly or any name containing "_sdk" or "sdk_": "sdk_x86" and
			// "my_sdk" count as emulators, "sdkx" does not.
			if (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_")) {
				ret = true;
			}
		}
		return ret;
	}

	public static String ezName() {
		// Filled lazily from the static context, so the first call must come after onCreate.
		if (packageName == null) {
			packageName = GameActivity.getContext().getPackageName();
		}
		return packageName;
	}

	///////////////////////////////////////////////////////////////////////
	// 转发给 GameHelper
	///////////////////////////////////////////////////////////////////////

	public static void playBackgroundMusic(final String pPath, final boolean isLoop) {
		// Like most static methods below, this only forwards its arguments to GameHelper.
		GameHelper.playBackgroundMusic(pPath, isLoop);
	}

	public static void preloadBackgroundMusic(final String pPath) {
		GameHelper.preloadBackgroundMusic(pPath);
	}

	public static void preloadBackgroundMusic(final String pPath, byte []bData) {
		GameHelper.preloadBackgroundMusic(pPath, bData);
	}
	
	public static void preloadEffect(final String pPath) {
		GameHelper.preloadEffect(pPath);
	}

	public static void preloadEffect(final String pPath, byte [] bData) {
		GameHelper.preloadEffect(pPath, bData);
	}
	
	public static int playEffect(String path, boolean isLoop) {
		return GameHelper.playEffect(path, isLoop);
	}

	public static void resumeAllEffects() {
		GameHelper.resumeAllEffects();
	}

	public static void resumeBackgroundMusic() {
		GameHelper.resumeBackgroundMusic() ;
	}

	public static void resumeEffect(final int pStreamID) {
		GameHelper.resumeEffect(pStreamID) ;
	}

	public static void rewindBackgroundMusic() {
		GameHelper.rewindBackgroundMusic();
	}
	
	public static void setBackgroundMusicVolume(final float pVolume) {
		GameHelper.setBackgroundMusicVolume(pVolume);
	}
	
	public static void setEffectsVolume(final float pVolume) {
		GameHelper.setEffectsVolume(pVolume);
	}
	
	public static void stopAllEffects() {
		GameHelper.stopAllEffects();
	}

	public static void stopBackgroundMusic() {
		GameHelper.stopBackgroundMusic();
	}

	public static void stopEffect(final int pStreamID) {
		GameHelper.stopEffect(pStreamID);
	}
	public static void terminateProcess() {
		
		Log.d(TAG, "terminateProcess");
        // GameHelper is shut down and the activity finished before the process kills itself, since
        // nothing runs after killProcess.
        GameActivity.end();

        GameActivity.instance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}
    public static void unloadEffect(final String pPath) {
        GameHelper.unloadEffect(pPath);
    }
	
    public static void disableAccelerometer() {
        GameHelper.disableAccelerometer();
    }

    public static void enableAccelerometer() {
        GameHelper.enableAccelerometer();
    }
    
    public static void end() {
        GameHelper.end();
    }
    
    public static float getBackgroundMusicVolume() {
        return GameHelper.getBackgroundMusicVolume();
    }

    public static String getCurrentLanguage() {
        return GameHelper.getCurrentLanguage();
    }

    public static float getEffectsVolume() {
        return GameHelper.getEffectsVolume();
    }

    public static boolean isBackgroundMusicPlaying() {
        return GameHelper.isBackgroundMusicPlaying();
    }

    public static String getDeviceModel() {
    	// Read directly from Build rather than through GameHelper.
    	return android.os.Build.MODEL;
    }
    
	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		
		// Keeps the screen on at full brightness while held; ON_AFTER_RELEASE keeps it lit briefly
		// after release.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LeweiRender");
		
        try {
            this.mWakeLock.acquire();
        } catch(SecurityException securityException) {
        	Log.d("LeweiRender", "You have to add\n\t<uses-permission android:name=\"android.permission.WAKE_LOCK\"/>\nto your AndroidManifest.xml !");
        }
	}

	private void releaseWakeLock() {
		// The null and isHeld checks make this harmless when acquiring failed or no resume came
		// before the pause.
		if(this.mWakeLock != null && this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
	}
	public GameGLSurfaceView getmGLSurfaceView() {
		return mGLSurfaceView;
	}
	/**
	 * Must be called before init, initApp or onResume.
	 */
	public void setmGLSurfaceView(GameGLSurfaceView mGLSurfaceView) {
		this.mGLSurfaceView = mGLSurfaceView;
	}

	public static AssetManager getAssetManager() {
		return GameHelper.getAssetManager();
	}
	
	public static void pauseBackgroundMusic()  {
        GameHelper.pauseBackgroundMusic();
    }

    public static void pauseEffect(int soundId) {
        GameHelper.pauseEffect(soundId);
    }

    public static void pauseAllEffects() {
        GameHelper.pauseAllEffects();
    }
}
