// Stand-in for icepick (not served here): saves and restores a target's state through its generated Target$$Icepick helper, where the build made one.
package icepick;

import android.os.Bundle;

import java.lang.reflect.Method;

public class Icepick {

    public static <T> void restoreInstanceState(T target, Bundle state) {
        if (state != null) {
            call(target, state, "restore");
        }
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        call(target, state, "save");
    }

    /**
     * Runs the helper of the nearest class in target's hierarchy that has one; a target whose
     * classes hold no saved state has no helper, and nothing is done.
     */
    static void call(Object target, Bundle state, String methodName) {
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Class<?> helper;
            try {
                helper = Class.forName(cls.getName() + "$$Icepick", true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Method method = helper.getMethod(methodName, Object.class, Bundle.class);
                method.invoke(helper.getDeclaredConstructor().newInstance(), target, state);
                return;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to " + methodName + " state of " + cls.getName(), e);
            }
        }
    }
}
