/*
 * Registered as lifecycle callbacks, the tracker adds each activity to one static list when it is
 * created and removes it when it is destroyed. The list therefore holds the activities created and
 * not yet destroyed, in creation order. finishAll finishes all of them, and finishActivities
 * finishes only those of the given classes; both read the same list the callbacks change.
 */
package app.res.base.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, so that they can be finished together.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * Finishes every live activity; one started just before is not created yet and stays.
     */
    public static void finishAll() {
        // Loops over a copy, so a removal by onActivityDestroyed during the loop cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static void finishActivities(Class<?>... classes) {
        for (Activity activity : new ArrayList<>(activities)) {
            for (Class<?> clazz : classes) {
                // isInstance also matches subclasses, so passing a base class finishes every
                // tracked activity derived from it.
                if (clazz.isInstance(activity)) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
