/*
 * Entry screen that shows an intro only until the user presses start, then hands off to the
 * camera. An int preference under "IntroSkip" holds the state: 0, also the default when unset,
 * shows the intro, and any other value goes straight to CaptureActivity. When the intro is shown,
 * onCreate creates the view and control managers and registers itself as the start listener. The
 * start click stores the hide value and launches the camera.
 */
package com.privodex.rookie.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.privodex.lib.others.JBNotification;
import com.privodex.lib.others.JBResource;
import com.privodex.rookie.camera.CaptureActivity;
import com.privodex.rookie.intro.manager.IntroControlManager;
import com.privodex.rookie.intro.manager.IntroViewManager;

public class IntroActivity extends FragmentActivity implements IntroControlManager.OnStartClickListener {

    // ================================================================================================
    // private static final Variables
    // ================================================================================================

    private static final String TAG = "IntroActivity";
    private static final String IntroPreferenceKey = "IntroSkip";
    private static final int IntroShow = 0;
    private static final int IntroHide = 1;

    // ================================================================================================
    // OnCreate
    // ================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Notification 설정
        if (JBNotification.isNotificationEnable())
            JBNotification.registerLocalNotificationOnBackground("xml/notifications.xml");

        // BadgeCount를 0으로 초기화.
        JBNotification.registerBadgeCount(this, 0);

        // Window features are requested before super.onCreate and before any content is set,
        // because requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Returning users skip the intro entirely. startCamera finishes this activity during
        // onCreate, so onResume never runs and the intro managers stay unused.
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(IntroPreferenceKey, IntroShow) != IntroShow) {
            startCamera();
        } else {
            // The managers are created with the application context rather than the activity.
            IntroViewManager.newManager(getApplicationContext(), getSupportFragmentManager());
            IntroControlManager.newManager(getApplicationContext());
            IntroControlManager.getManager().setStartClickListener(this);
            // The view manager's root layout becomes this screen's content.
            setContentView(IntroViewManager.getManager().getRootLayout());
        }
    }

    // ================================================================================================
    // OnDestroy
    // ================================================================================================

    @Override
    protected void onDestroy() {
    	
    	Log.i(TAG, "onDestroy");
    	
    	super.onDestroy();
    }

    // ================================================================================================
    // OnResume
    // ================================================================================================

    @Override
    protected void onResume() {
        // Only prepares media when no player exists yet, so resuming with a live player does not
        // create a second one. The texture is then resized to its frame's current size.
        if(IntroViewManager.getManager().getMediaPlayer() == null) {
            IntroViewManager.getManager().initMediaData(getApplicationContext());
            IntroViewManager.getManager().updateTextureViewSize(IntroViewManager.getManager().getTopTextureFrameView().getWidth(), IntroViewManager.getManager().getTopTextureFrameView().getHeight());
        }
        super.onResume();
    }

    @Override
    public void onStartClickEvent() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(IntroPreferenceKey, IntroHide);
        // commit writes synchronously, so the skip value is saved before this activity finishes.
        editor.commit();
        startCamera();
    }

    public void startCamera() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        // overridePendingTransition must come right after startActivity to replace its default
        // animation with the fade pair.
        overridePendingTransition(JBResource.getId("anim", "control_activity_fade_in"), JBResource.getId("anim", "control_activity_fade_out"));
        // Finishing removes the intro from the back stack, so Back from the camera does not return
        // here.
        finish();
    }
}
