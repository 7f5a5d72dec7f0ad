package com.solronex;

import java.lang.reflect.Field;

/** The older app's singletons keep the Context of the test that made them: each test drops them. */
public class OldAppSingletons {

    public static void reset() throws Exception {
        // Class names are relative to com.solronex. A new singleton that holds a Context must be
        // added to this list.
        for (String name : new String[] { "model.SwitcherManager", "data.SettingProvide", "data.MainSharedPreferences",
                "model.AppUtilManager", "data.DBHelper", "view.SDBNoticifier", "model.ModeManager",
                "model.TimingSwitchManager", "data.OfflineModeSharedPreferences" }) {
            Class<?> c = Class.forName("com.solronex." + name);
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed as the class itself are cleared. Such a field must not
                // be final, or set throws.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Static state not typed as its own class is reset here by hand.
        TabThreeView.handler = null;
        TabThreeView.isRefreshing = false;
    }
}
