/*
 * Static one-line wrappers over string concatenation and comparison, reflective class and
 * constructor lookup, and reading a context's ApplicationInfo; each returns the library result
 * directly.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Constructor;

public class ReflectBridge {

    public static void pad() {
    }

    public static String combine(String first, String second) {
        return first + second;
    }

    public static int compare(String first, String second) {
        return first.compareTo(second);
    }

    public static boolean sameText(String first, String second) {
        // Case is ignored, so "Key" and "kEY" count as the same.
        return first.equalsIgnoreCase(second);
    }

    public static Constructor constructorOf(Class type, Class[] parameterTypes) {
        try {
            return type.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            // A missing constructor is rethrown unchecked, so callers need no checked handling,
            // whereas loadClass keeps ClassNotFoundException checked.
            throw new IllegalStateException(e);
        }
    }

    public static ApplicationInfo appInfo(Context ctx) {
        return ctx.getApplicationInfo();
    }

    public static Class loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

}
