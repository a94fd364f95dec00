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

    public static int compare(String s, String s2) {
        return s.compareTo(s2);
    }

    public static boolean sameText(String s, String s2) {
        return s.equalsIgnoreCase(s2);
    }

    public static Constructor constructorOf(Class c, Class[] types) {
        try {
            return c.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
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
