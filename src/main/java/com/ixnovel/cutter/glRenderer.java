/*
 * Connects a GLSurfaceView to native game code: surface callbacks and each frame call native
 * methods. A fair lock serialises those calls with input and lifecycle calls arriving from the UI
 * thread. Each unpaused frame advances the game by the milliseconds since the previous frame. When
 * the native side allows it and the ad has loaded, the frame also shows the interstitial on the
 * main thread.
 */
package com.ixnovel.cutter;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.InterstitialAd;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class glRenderer implements GLSurfaceView.Renderer{
	static {
		System.loadLibrary("openal");
        System.loadLibrary("wrap");
	}
	long prevTime, elapsedTime, adTimer;
	/**
	 * Fair lock, so the UI thread and the GL thread take turns in arrival order.
	 */
	final Lock _mutex = new ReentrantLock(true);
	Resources res;
	boolean paused;
	InterstitialAd interstitial;
	public glRenderer(Resources _res, InterstitialAd _interstitial) {
		res = _res;
		interstitial = _interstitial;
		prevTime = System.currentTimeMillis();
		paused=false;
	}

	public void onDrawFrame(GL10 gl) {
	_mutex.lock();
	if (!paused)
	{
		// For example, if prevTime is 1000 and the clock reads 1016, the game steps by 16 ms.
		elapsedTime = System.currentTimeMillis() - prevTime;
		prevTime = System.currentTimeMillis();
		step(elapsedTime);
		// onDrawFrame runs on the GL thread, so show is posted to the main looper instead; a
		// canShowAd value of 1 is the only one that allows it.
		if (interstitial.isReady() && canShowAd()==1)
			new Handler(Looper.getMainLooper()).post(() -> interstitial.show());
	}
	_mutex.unlock();
}

	public void pause() 
	{
		_mutex.lock();
		// While paused, onDrawFrame still runs but skips step and the ad check.
		paused = true;
		musicPause();
		_mutex.unlock();
	}
	
	public void resume() 
	{
		_mutex.lock();
		paused = false;
		musicResume();
		_mutex.unlock();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		resize(width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		init(256,256);
	}

	native void init(int w, int h);
	native void resize(int w, int h);
	native void step(long millis);
	native void musicPause();
	native void musicResume();
	native void mouseLeftDown(int x, int y);
	native void mouseLeftUp(int x, int y);
	native void mouseMove(int x, int y);
	native void backClick();
	native int canShowAd();
}
