/*
 * Wraps the package-signature lookup and some reflection and conversion helpers as static calls.
 * signatureOf asks the PackageManager for the context's own package with GET_SIGNATURES and takes
 * element zero, and toText turns that into its character form, which equal can then compare with
 * stored text. Checked lookup and reflection failures are rethrown as IllegalStateException.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Constructor;

public class SignatureBridge {

    public static void pad() {
    }

    // The first signature of the context's own package.
    public static Signature signatureOf(Context ctx) {
        try {
            return ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toText(Signature signature) {
        return signature.toCharsString();
    }

    public static String build(StringBuilder builder) {
        return builder.toString();
    }

    public static Object newInstance(Constructor constructor, Object[] args) {
        try {
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException, which is a ReflectiveOperationException, so it also
            // surfaces as IllegalStateException.
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean equal(String first, Object second) {
        // The comparison is case-sensitive and gives false when second is null.
        return first.equals(second);
    }

    public static Integer box(int i) {
        return Integer.valueOf(i);
    }

}
