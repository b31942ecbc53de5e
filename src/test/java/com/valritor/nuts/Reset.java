package com.valritor.nuts;

import java.lang.reflect.Field;

/**
 * The engine keeps its state in statics, which Robolectric does not reset between tests: this
 * puts them back as a new process has them.
 */
public final class Reset {
    public static void engine() throws Exception {
        MainActivity.screenManager = null;
        Director.sharedInstance = null;
        Director.scene = null;
        Director.sceneStack.clear();
        ScreenManager.scene = null;
        Field lastTickTime = Director.class.getDeclaredField("lastTickTime");
        lastTickTime.setAccessible(true);
        lastTickTime.setLong(null, 0);
    }

    /**
     * Reads a field that the code keeps to itself.
     */
    public static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
