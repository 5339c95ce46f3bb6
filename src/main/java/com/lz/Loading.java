/*
 * Shows and hides one full-screen black cover with a centred spinner on Global.rootLayout. Both
 * calls post to the UI thread of Global.main, so they may be made from any thread, and the cover
 * is built once and reused.
 */
package com.lz;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading screen: a spinner on a black cover laid over the game's root layout.
 */
public class Loading {
    /**
     * Created on the first show and kept afterwards; it is only read or changed inside the posted
     * runnables, so only on the UI thread.
     */
    private static FrameLayout loadingView;

    public static void showLoadingView() {
        // Global.main must already be set, because it supplies the UI thread.
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a root layout there is nothing to cover, so the show is skipped.
                if (Global.rootLayout == null) return;
                if (loadingView == null) {
                    loadingView = new FrameLayout(Global.main);
                    loadingView.setBackgroundColor(Color.BLACK);
                    // Clickable so touches land on the cover and do not reach the game beneath it.
                    loadingView.setClickable(true);
                    loadingView.addView(new ProgressBar(Global.main), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                // Repeated shows keep a single copy; a cover still attached to another parent is
                // moved under the current root layout.
                if (loadingView.getParent() != Global.rootLayout) {
                    if (loadingView.getParent() != null) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                    }
                    Global.rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    public static void hideLoadingView() {
        Global.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding before any show, or twice in a row, does nothing.
                if (loadingView != null && loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }
        });
    }

}
