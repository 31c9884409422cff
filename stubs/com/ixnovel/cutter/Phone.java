// Stand-in for the phone: launches MainActivity under Robolectric, plays the GL thread's part and
// turns lines of standard input into the user's touches, back key, leaving and coming back.
package com.ixnovel.cutter;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Phone.class);
		result.getFailures().forEach(failure -> failure.getException().printStackTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		ActivityController<MainActivity> phone = launch();
		for (Scanner input = new Scanner(System.in); input.hasNextLine(); )
			act(phone, input.nextLine());
		phone.destroy();
	}

	// Launched as Android does it; the ad arrives, and the GL thread brings up the surface.
	static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		MainActivity app = phone.get();
		app.Rend.onSurfaceCreated(null, null);
		app.Rend.onSurfaceChanged(null, app.glSurfaceView.getWidth(), app.glSurfaceView.getHeight());
		return phone;
	}

	// One line of input, then a frame and the main thread's pending work.
	static void act(ActivityController<MainActivity> phone, String line) {
		MainActivity app = phone.get();
		String[] word = line.trim().split(" +");
		int touch = -1;
		try {
			switch (word[0]) {
				case "down": touch = MotionEvent.ACTION_DOWN; break;
				case "up": touch = MotionEvent.ACTION_UP; break;
				case "move": touch = MotionEvent.ACTION_MOVE; break;
				case "back":
					app.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
					app.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
					break;
				case "pause": phone.pause().stop(); break;
				case "resume": phone.restart().start().resume(); break;
				case "": break;
				default: throw new IllegalArgumentException();
			}
			if (touch >= 0)
				app.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch, Integer.parseInt(word[1]), Integer.parseInt(word[2]), 0));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("actions: down X Y, move X Y, up X Y, back, pause, resume");
		}
		app.Rend.onDrawFrame(null);
		shadowOf(getMainLooper()).idle();
	}
}
