/*
 * Robolectric tests of the splash screen. A touch goes straight to the login screen. Leaving the
 * screen ends its waiting thread without opening any screen.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @Test
    public void touchOpensLogin() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to leave the splash screen, and no ACTION_UP
        // follows it.
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingEndsTheWait() throws InterruptedException {
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Takes the screen through pause, stop and destroy straight after setup, while the splash
        // wait may still be running.
        c.pause().stop().destroy();
        // Waits at most 3 seconds for splashThread to finish. The asserts then require that it has
        // ended and that no next screen was started.
        c.get().splashThread.join(3000);
        assertFalse(c.get().splashThread.isAlive());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
