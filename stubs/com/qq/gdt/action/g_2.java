// Stand-in for the GDT SDK's session tracker (not served here): keeps the state it is told.
package com.qq.gdt.action;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    public static g_2 mInstance;
    public int a;
    public int b;
    public boolean inForeground;
    public final List<String> resumeAndPause = new ArrayList<>();

    public void setA(int a) {
        this.a = a;
    }

    public void setB(int b) {
        this.b = b;
    }

    public void foreground() {
        inForeground = true;
    }

    public void background() {
        inForeground = false;
    }

    public void onResumeAndPause(Activity activity, String state) {
        resumeAndPause.add(state + " " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
