/*
 * Keeps a process-wide registry of open activities keyed by string, so they can be looked up,
 * checked for, finished one at a time or finished all together. The lazily created singleton holds
 * one map. register adds entries, unregister removes one and finishes it, and finishAll finishes
 * every entry and then empties the map. Help screens get a numbered suffix on their key, so
 * several can be registered at the same time.
 */
package com.pelronix.game.manager;

import android.app.Activity;

import com.pelronix.game.activity.HelpActivity;

import java.util.HashMap;

/*
 * 管理Activity
 */
public class ActivityManager2 {

    private static ActivityManager2 instance;
    /**
     * Only grows, and it numbers HelpActivity keys; finishAll does not reset it.
     */
    private int helpCount = 0;

    private HashMap<String, Activity> activities = null;

    /**
     * Synchronized so two threads can't both see null and each create a separate registry.
     */
    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    /**
     * 结束指定的Activity
     *
     * @method finishActivity
     */
    private final void finishActivity(Activity activity) {
        // Skips null, which remove returns for an unknown key, and activities that are already
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private ActivityManager2() {
        activities = new HashMap<>();
    }

    /**
     * 注册Activity
     *
     * @method register
     */
    public String register(String key, Activity activity) {
        // A HelpActivity gets a numbered key: register("help", a) twice returns "help_1", then
        // "help_2". Callers must keep the returned key for unregister. Any other activity with a
        // duplicate key replaces the earlier entry without finishing it.
        if (activity instanceof HelpActivity) {
            helpCount++;
            key += "_" + helpCount;
        }
        activities.put(key, activity);
        return key;
    }

    /**
     * 结束所有Activity
     *
     * @method finishAll
     */
    public void finishAll() {
        for (String key : activities.keySet()) {
            finishActivity(activities.get(key));
        }
        // The map is cleared only after the loop, so it isn't changed while its key set is being
        // iterated.
        activities.clear();
    }

    /**
     * 获取Activity
     *
     * @method getActivity
     */
    public Activity getActivity(String key) {
        return activities.get(key);
    }

    /**
     * 查看是否包含Activity
     *
     * @method contains
     */
    public boolean contains(String key) {
        return activities.containsKey(key);
    }

    /**
     * 移除Activity
     *
     * @method unregister
     */
    public void unregister(String key) {
        Activity activity = activities.remove(key);
        finishActivity(activity);
    }

}
