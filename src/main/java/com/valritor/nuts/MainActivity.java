/*
 * A full-screen activity with no title bar. It creates the dim-screen wake lock that Director
 * acquires and releases, keeps the application context, and shows a single ScreenManager view.
 * That view is created only once and kept in a static field, so later activity instances reuse it.
 * A one-item options menu toggles sound, and its title is refreshed before each display. onPause
 * pauses the Director and stops music; onResume resumes the Director.
 */
package com.valritor.nuts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity {
    protected static String ENABLE_SOUNDS = "Enable sounds";
    protected static String DISABLE_SOUNDS = "Disable sounds";

    public static Context context;
    public static MainActivity sharedInstance;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor prefEditor;

    static ScreenManager screenManager;
    static PowerManager.WakeLock wakeLock;

    public MainActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no title bar, full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get a wake lock
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SGG_LOCK");

        context = getApplicationContext();

        if (screenManager == null) {
            screenManager = new ScreenManager(context);
        }

        setContentView(screenManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the id matched in onOptionsItemSelected and looked up in
        // onPrepareOptionsMenu.
        menu.add(0, 0, 0, DISABLE_SOUNDS);
        return true;
    }

    /**
     * Stopping the tick loop also releases the wake lock before System.exit ends the process.
     */
    public void onExit() {
        Director.sharedInstance.stopTickThread();
        System.exit(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case 0:
                SoundFactory.enableSound(!SoundFactory.isSoundEnabled());
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        Director.pause();
        SoundFactory.stopMusic();

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(0);
        // The title names the action a tap will perform, which is the opposite of the current
        // sound state.
        menuItem.setTitle(SoundFactory.isSoundEnabled() ? DISABLE_SOUNDS : ENABLE_SOUNDS);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Director.resume();
    }

    public void onScreenReady() {

    }
}
