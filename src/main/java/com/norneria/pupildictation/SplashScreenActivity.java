/*
 * Shows a splash screen, then opens the login screen either after thirty one-second waits on a
 * background thread or at the first touch, whichever comes first. Both paths go through the
 * synchronized jumpToLogin, where the static canJump flag lets the launch happen at most once.
 */
package com.norneria.pupildictation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;

public class SplashScreenActivity extends Activity
{

    /**
     * Synchronized so the UI thread and the waiting thread cannot both pass the check. The first
     * caller clears canJump, so later calls do nothing, and the interrupt wakes the thread from
     * its sleep.
     */
    synchronized void jumpToLogin()
    {
        if (canJump)
        {
            canJump = false;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            splashThread.interrupt();
        }
    }
    Thread splashThread;
    /**
     * Static, so it outlives the activity; onCreate resets it to true for each new splash.
     */
    public static volatile Boolean canJump = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        canJump = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen_activity);

        // waits up to 30 seconds, then opens the login screen unless a touch already did or the screen was closed
        splashThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int i = 0;
                while (i < 30)
                {
                    try
                    {
                        // Checked before each sleep, so the thread exits within about a second of
                        // the flag being cleared even without an interrupt.
                        if (!canJump)
                            return;
                        Thread.sleep(1000);
                        Log.e("Dictation", "splash:" + i);
                        i++;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        break;
                    }
                }

                Log.e("Dictation", "splash:go...");
                jumpToLogin();


            }
        });
        splashThread.start();
    }

    // 离开时结束等待线程，不再打开登录页
    @Override
    protected void onDestroy() {
        canJump = false;
        splashThread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch event calls this, but only the first gets past canJump.
        jumpToLogin();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.splash_screen_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
