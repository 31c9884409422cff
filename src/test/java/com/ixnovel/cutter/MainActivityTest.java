/*
 * Robolectric tests that launch MainActivity through Phone and check the lines printed to standard
 * output. Each test starts by planting an old level.txt and redirecting System.out into a buffer.
 * The act helper feeds input lines and drains that buffer, so each assertion sees only the output
 * since the previous call. The tests cover launch setup, frame timing, touch and back-key mapping,
 * pause, resume and destroy with the wake lock, and the interstitial ad flow across threads.
 */
package com.ixnovel.cutter;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock;

import android.view.*;
import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so restoreOutput can put the real stream back after each test.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ActivityController<MainActivity> phone;
	private MainActivity app;

	@Before
	public void launch() throws IOException {
		// Writing "old" before launch lets the launch test prove that the file is replaced with
		// "level 1\n".
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "level.txt").toPath(), "old".getBytes());
		// Autoflush makes every println reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		phone = Phone.launch();
		app = phone.get();
	}

	@After
	public void restoreOutput() {
		System.setOut(console);
	}

	// Acts out lines as the start does; returns the output since the last call.
	private String act(String... lines) {
		for (String line : lines)
			Phone.act(phone, line);
		String text = out.toString();
		// Clearing the buffer makes the next call return only fresh output.
		out.reset();
		return text;
	}

	// The time given to step: the only number a frame prints.
	private static long step(String printed) {
		// Strips every non-digit and parses the rest, so "step 57\n" gives 57.
		return Long.parseLong(printed.replaceAll("\\D", ""));
	}

	@Test
	public void launchCopiesAssetsAndSetsUpTheScreen() throws IOException {
		assertEquals("level 1\n", new String(Files.readAllBytes(new File(app.getFilesDir(), "level.txt").toPath())));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(getLatestWakeLock().isHeld());
		assertSame(app.glSurfaceView, shadowOf(app).getContentView());
	}

	@Test
	public void framesReachTheGame() throws InterruptedException {
		// With no lines, act only returns what launch printed.
		assertEquals("musicResume\ninit 256 256 level.txt\nresize 320 470\n", act());
		// After a 50 ms sleep the next frame's step must be at least 50, and the frame right after
		// it must be under 50.
		Thread.sleep(50);
		assertTrue(step(act("")) >= 50);
		assertTrue(step(act("")) < 50);
	}

	@Test
	public void touchesReachTheGame() {
		act();
		for (int action : new int[] {ACTION_DOWN, ACTION_POINTER_DOWN, ACTION_MOVE, ACTION_UP, ACTION_POINTER_UP, ACTION_OUTSIDE})
			app.dispatchTouchEvent(obtain(0, 0, action, action, 9, 0));
		assertEquals("mouseLeftDown 0 9\nmouseLeftDown 5 9\nmouseMove 2 9\nmouseLeftUp 1 9\nmouseLeftUp 6 9\nmouseLeftUp 4 9\n", act());
	}

	@Test
	public void backKeyReachesTheGame() {
		act();
		assertTrue(act("back").startsWith("backClick\n"));
	}

	@Test
	public void pauseHoldsTheGameUntilResume() throws InterruptedException {
		act();
		phone.pause();
		assertFalse(getLatestWakeLock().isHeld());
		Thread.sleep(50);
		assertEquals("musicPause\n", act(""));
		String resumed = act("resume");
		assertTrue(resumed.startsWith("musicResume\nstep ") && step(resumed) >= 50 && getLatestWakeLock().isHeld());
	}

	@Test
	public void destroyReleasesTheWakeLockAndPausesTheGame() {
		act();
		phone.destroy();
		assertFalse(getLatestWakeLock().isHeld());
		// A frame drawn after destroy should only report the music pausing.
		app.Rend.onDrawFrame(null);
		assertEquals("musicPause\n", act());
	}

	@Test
	public void adIsShownWhenAllowedAndReadyAndAnotherLoads() throws InterruptedException {
		assertFalse(act("").contains("shown"));
		for (int frame = 0; frame < 2; frame++) {
			app.onBackPressed();
			// Frames run on a separate thread, standing in for the GL thread.
			Thread glThread = new Thread(() -> app.Rend.onDrawFrame(null));
			glThread.start();
			glThread.join();
		}
		assertFalse(act().contains("shown")); // until the UI thread shows it
		shadowOf(getMainLooper()).idle();
		// Two pieces means exactly one show, since showing uses up the ready ad.
		assertEquals(2, act().split("interstitial shown").length);
		for (Runnable callback : new Runnable[] {() -> app.onPresentScreen(null), () -> app.onDismissScreen(null),
				() -> app.onLeaveApplication(null), () -> app.onFailedToReceiveAd(null, null)}) {
			callback.run();
			// Each listener callback must leave a new ad load queued on the main looper.
			assertFalse(shadowOf(getMainLooper()).isIdle()); // a new ad is on its way
			shadowOf(getMainLooper()).idle();
		}
	}
}
