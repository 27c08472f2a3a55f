package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the activities the SDK knows of (the game's, through WyGame.onCreate, and its own
 * screens, through BaseActivity). Weak references, so an activity that is never removed does not
 * leak.
 */
public class WyActivityManager {

    private static volatile WyActivityManager sInstance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private WyActivityManager() {
    }

    public static WyActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (WyActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new WyActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * An activity already on the stack moves to the top instead of being added twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Also drops the entries whose activity is gone.
     */
    public synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /**
     * The most recently added activity that is not finishing, or null.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Finishes every activity on the stack, the top first, and empties it.
     */
    public synchronized void appExit(Context context) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }
}
