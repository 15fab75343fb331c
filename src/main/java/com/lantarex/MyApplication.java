package com.lantarex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lantarex.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the screens that are alive (BaseActivity adds itself in onCreate and
 * removes itself in onDestroy) and the push switch of the settings screen.
 */
public class MyApplication extends Application {
    /**
     * The push service itself is not part of this app, so the switch is only kept here, under a
     * key of its own. It is "on" until the user turns it off.
     */
    private static final String PUSH_SWITCH_KEY = "push_service_switch";
    private static final String PUSH_ON = "on";
    private static final String PUSH_OFF = "off";

    private static MyApplication instance;
    // In creation order: the last one that is not finishing is the top of the task.
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether a screen of the given class is the top of the task: the last live one. */
    public static boolean isTopActivity(Class<?> activityClass, Context context) {
        for (int i = instance.activities.size() - 1; i >= 0; i--) {
            Activity activity = instance.activities.get(i);
            if (!activity.isFinishing()) {
                return activityClass.getName().equals(activity.getClass().getName());
            }
        }
        return false;
    }

    /** "on" or "off". */
    public static String getPushState() {
        return PUSH_OFF.equals(SpUtils.getString(getAppContext(), PUSH_SWITCH_KEY, PUSH_ON)) ? PUSH_OFF : PUSH_ON;
    }

    public static void enablePush() {
        SpUtils.putString(getAppContext(), PUSH_SWITCH_KEY, PUSH_ON);
    }

    public static void disablePush() {
        SpUtils.putString(getAppContext(), PUSH_SWITCH_KEY, PUSH_OFF);
    }
}
