/*
 * Holds one process-wide instance, replaced by each newManager call, that wires the intro's start
 * button to a listener. setStartClickListener takes the button from IntroViewManager, so
 * IntroViewManager.newManager must run first.
 */
package com.privodex.rookie.intro.manager;

import android.content.Context;
import android.view.View;

public class IntroControlManager {

    private static IntroControlManager manager;

    public interface OnStartClickListener {
        void onStartClickEvent();
    }

    public static void newManager(Context context) {
        manager = new IntroControlManager();
    }

    public static IntroControlManager getManager() {
        return manager;
    }

    public void setStartClickListener(final OnStartClickListener listener) {
        IntroViewManager.getManager().getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStartClickEvent();
            }
        });
    }
}
