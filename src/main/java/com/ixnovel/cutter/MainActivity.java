/*
 * Runs the game full-screen in landscape on a GLSurfaceView drawn by glRenderer. Before that, it
 * copies every asset at the asset root into the app's private files directory. Touch and back
 * events are passed to the renderer's native input calls while holding the renderer's lock, so
 * they never run in the middle of a frame. Lifecycle callbacks pause and resume the renderer, the
 * GL view and the wake lock together. An interstitial ad is loaded at start and reloaded after
 * every listener callback except onReceiveAd, and the renderer decides when to show it.
 */
package com.ixnovel.cutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements AdListener{
	WakeLock wl;
	GLSurfaceView glSurfaceView;
	/**
	 * Shared with the GL thread; every call made on it from this class runs under its _mutex,
	 * either here or inside pause and resume.
	 */
	glRenderer Rend;
	InterstitialAd interstitial;
    /**
     * One request object, reused for every reload of the interstitial.
     */
    AdRequest adRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before the GL view is created, so the copied files are in place before any frame is
        // drawn.
        copyAssets();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held while the game is in front, onResume to onPause; one release frees any acquires.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Cutter");
        wl.setReferenceCounted(false);
        wl.acquire();
        
        interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.setAdListener(this);
        adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
        
        glSurfaceView = new GLSurfaceView(this);
        // The renderer gets the same interstitial instance, so it sees the reloads done by the
        // listener callbacks below.
        Rend = new glRenderer(getResources(), interstitial);
        glSurfaceView.setRenderer(Rend);
        setContentView(glSurfaceView);
    }
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // Lists only the names at the asset root.
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
              in = assetManager.open(filename);
              File outFile = new File(getFilesDir().getPath(), filename);
              // Every launch replaces the previous copy with the packaged one.
              outFile.delete();
              out = new FileOutputStream(outFile);
              copyFile(in, out);
              in.close();
              in = null;
              out.flush();
              out.close();
              out = null;
            } catch(IOException e) {continue;}       
        }
        // Records the files directory as user.dir for code that reads that property.
        System.setProperty("user.dir",getFilesDir().getPath());
    }
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks and writes only the bytes actually read. For example, a
        // 1324-byte asset is written as 1024 bytes and then 300 bytes, and the next read returns
        // -1 and ends the loop.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    @SuppressLint("Wakelock")
    @Override 
 	public void onDestroy() {
 		wl.release();
 		Rend.pause();
 		super.onDestroy();
 	}
    @Override
	public void onBackPressed() {
		Rend._mutex.lock();
		Rend.backClick();
		Rend._mutex.unlock();
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	Rend._mutex.lock();
    	// The masked action drops the pointer index, so a second finger's ACTION_POINTER_DOWN
    	// matches the same way as ACTION_DOWN.
    	int Action = event.getActionMasked();
    	if (Action==MotionEvent.ACTION_POINTER_DOWN || Action==MotionEvent.ACTION_DOWN)
    		Rend.mouseLeftDown((int)event.getX(), (int)event.getY());

    	if (Action==MotionEvent.ACTION_POINTER_UP || Action==MotionEvent.ACTION_UP || Action==MotionEvent.ACTION_OUTSIDE)
    		Rend.mouseLeftUp((int)event.getX(), (int)event.getY());

    	if (Action==MotionEvent.ACTION_MOVE)
    		Rend.mouseMove((int)event.getX(), (int)event.getY());
    	Rend._mutex.unlock();
    	// Consumes every event, so the following move and up events keep arriving here.
    	return true;
    }
    @Override
	public void onPause() {
		// The renderer is paused before the GL view stops, which halts stepping and music first;
		// onResume reverses this order.
		Rend.pause();
		glSurfaceView.onPause();
		wl.release();
		super.onPause();
	}
   
	@Override
	public void onResume() {
		wl.acquire();
		glSurfaceView.onResume();
		Rend.resume();
		super.onResume();
	}
	@Override
	public void onDismissScreen(Ad ad) {
		// Starts loading the next ad right away, so one can be ready for the next time the
		// renderer allows it.
		interstitial.loadAd(adRequest);
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		interstitial.loadAd(adRequest);
	}
	@Override
	public void onLeaveApplication(Ad ad) {
		interstitial.loadAd(adRequest);
	}
	@Override
	public void onPresentScreen(Ad ad) {
		interstitial.loadAd(adRequest);
	}
	@Override
	public void onReceiveAd(Ad ad) {}  

}
