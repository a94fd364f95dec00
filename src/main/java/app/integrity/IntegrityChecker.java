/*
 * Decides whether the running app passes an integrity check by hashing text derived from its
 * signing signature in three ways, comparing each result with a fixed integer, and also requiring
 * a separate context check to succeed. Only check combines these steps. The other static helpers
 * cast their Object arguments to concrete types and delegate to the bridge classes, often followed
 * by pad or filler calls whose results are discarded. Passing an argument of the wrong type to a
 * helper raises ClassCastException.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

/**
 * Signature and environment integrity check, plus thin wrappers around
 * common calls. Calls to the pad methods have no result that is used.
 */
public class IntegrityChecker {

    public static boolean verified;
    public static int seed = -80;

    public IntegrityChecker() {
        TextBridge.pad();
        Padding.pad();
    }

    /**
     * Passes only when three hashes derived from the app signature match
     * their build-time baselines and the context check succeeds.
     */
    public static boolean check(Context ctx) {
        boolean ok = false;

        // Every later hash is taken from this text, so all three tests depend on the same
        // signature reading.
        String signature = SignatureBridge.toText(SignatureBridge.signatureOf(ctx));
        // The baseline is parsed from a decimal string at runtime rather than written as an int
        // literal.
        int baseline = ValueBridge.parseInt("355847007");
        int actual = hashOf(signature);
        int keyHash = hashOf("\u036c\u0f13\u1097\u080e");

        boolean xorMatches;
        // XOR is its own inverse, so this holds exactly when actual equals baseline ^ keyHash;
        // both hashes come from String.hashCode.
        if (baseline == (actual ^ keyHash)) {
            filler();
            Padding.pad();
            xorMatches = true;
        } else {
            Padding.pad();
            filler();
            xorMatches = false;
        }

        int combinedBaseline = ValueBridge.parseInt("-579014150");
        // The second test hashes the signature combined with a decoded string and compares the
        // result directly, with no XOR key.
        int combinedHash = hashOf(ReflectBridge.combine(signature, TextBridge.decode("\u09c7\u0157\u0f3e\u02a7\u0d7d")));
        boolean combinedMatches;
        if (combinedBaseline == combinedHash) {
            TextBridge.pad();
            SignatureBridge.pad();
            Padding.pad();
            SignatureBridge.pad();
            combinedMatches = true;
        } else {
            ReflectBridge.pad();
            combinedMatches = false;
        }

        int derivedBaseline = ValueBridge.parseInt("364644945");
        // The third test applies derive twice before hashing, so a single application would not
        // produce the expected value.
        int derivedHash = hashOf(TextBridge.derive(TextBridge.derive(signature)));
        boolean derivedMatches;
        if (derivedBaseline == derivedHash) {
            ReflectBridge.pad();
            Padding.pad();
            TextBridge.pad();
            derivedMatches = true;
        } else {
            TextBridge.pad();
            derivedMatches = false;
        }

        // The context check runs before the nested decision, so it is evaluated even when a hash
        // test has already failed.
        boolean contextOk = verifyContext(ctx);

        // ok becomes true only in the innermost branch, where all four flags are true; every other
        // path leaves it false, and the pad calls in the branches do not affect the result.
        if (xorMatches) {
            ReflectBridge.pad();
            TextBridge.pad();
            ReflectBridge.pad();
            filler();
            if (combinedMatches) {
                TextBridge.pad();
                TextBridge.pad();
                ReflectBridge.pad();
                if (derivedMatches) {
                    ReflectBridge.pad();
                    if (contextOk) {
                        ReflectBridge.pad();
                        filler();
                        ok = true;
                    } else {
                        SignatureBridge.pad();
                    }
                }
            } else {
                TextBridge.pad();
                SignatureBridge.pad();
            }
        } else {
            Padding.pad();
        }

        filler();
        return ok;
    }

    // XORs each even-indexed char with 0x6CED and the char after it with its own index.
    public static String transform(String raw) {
        // Works on a copy of the characters, so the input string is untouched; a null input throws
        // NullPointerException.
        char[] buf = toChars(raw);
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) (buf[i] ^ 0x6CED);
            if (i + 1 < buf.length) {
                // The extra increment means each loop pass handles a pair; for length 3, index 0
                // is XORed with 0x6CED, index 1 with 1, and index 2 with 0x6CED because it has no
                // partner.
                i++;
                buf[i] = (char) (buf[i] ^ i);
            }
        }
        return new String(buf);
    }

    public static int compare(Object first, Object second) {
        // Both arguments must be Strings or the casts throw before any comparison happens.
        int result = ReflectBridge.compare((String) first, (String) second);
        ReflectBridge.pad();
        TextBridge.pad();
        return result;
    }

    public static boolean alwaysTrue() {
        TextBridge.pad();
        return true;
    }

    /**
     * flags takes android.util.Base64 flag constants such as DEFAULT or NO_WRAP; malformed input
     * makes Base64.decode throw IllegalArgumentException.
     */
    public static byte[] decodeBase64(Object encoded, int flags) {
        return Base64.decode((String) encoded, flags);
    }

    public static boolean sameText(Object first, Object second) {
        boolean result = ReflectBridge.sameText((String) first, (String) second);
        filler();
        filler();
        return result;
    }

    public static String bytesToString(Object bytes) {
        return ValueBridge.asString((byte[]) bytes);
    }

    public static byte[] toBytes(Object text) {
        byte[] result = TextBridge.toBytes((String) text);
        Padding.pad();
        SignatureBridge.pad();
        return result;
    }

    public static Boolean boxBoolean(boolean b) {
        Boolean result = TextBridge.box(b);
        SignatureBridge.pad();
        TextBridge.pad();
        filler();
        return result;
    }

    public static String buildString(Object builder) {
        String result = SignatureBridge.build((StringBuilder) builder);
        SignatureBridge.pad();
        ReflectBridge.pad();
        filler();
        return result;
    }

    public static Object newInstance(Object constructor, Object args) {
        Object result = SignatureBridge.newInstance((Constructor) constructor, (Object[]) args);
        SignatureBridge.pad();
        return result;
    }

    public static boolean equal(Object first, Object second) {
        boolean result = SignatureBridge.equal((String) first, second);
        Padding.pad();
        Padding.pad();
        return result;
    }

    public static MessageDigest digestFor(Object algorithm) {
        MessageDigest result = ValueBridge.digestFor((String) algorithm);
        filler();
        ReflectBridge.pad();
        return result;
    }

    public static boolean matches(Object text, Object regex) {
        boolean result = ValueBridge.matches((String) text, (String) regex);
        TextBridge.pad();
        SignatureBridge.pad();
        return result;
    }

    /**
     * The cast requires ctx to be an android Context.
     */
    public static boolean verifyContext(Object ctx) {
        return ContextChecks.verify((Context) ctx);
    }

    public static byte[] decodeBytes(Object encoded, int flags) {
        byte[] result = decodeBase64(encoded, flags);
        Padding.pad();
        return result;
    }

    /**
     * Uses String.hashCode, so equal text always gives the same int across runs; this is what lets
     * check compare against fixed baselines.
     */
    public static int hashOf(Object text) {
        return ((String) text).hashCode();
    }

    public static void feedDigest(Object digest, Object bytes) {
        updateDigest(digest, bytes);
        ReflectBridge.pad();
    }

    /**
     * MessageDigest.update only adds the bytes to the running state; the hash is produced later by
     * digest on the same object.
     */
    public static void updateDigest(Object digest, Object bytes) {
        ((MessageDigest) digest).update((byte[]) bytes);
    }

    public static File parent(Object file) {
        File result = TextBridge.parent((File) file);
        SignatureBridge.pad();
        SignatureBridge.pad();
        SignatureBridge.pad();
        return result;
    }

    public static char[] toChars(Object text) {
        return ((String) text).toCharArray();
    }

    public static Constructor constructorOf(Object type, Object parameterTypes) {
        return ReflectBridge.constructorOf((Class) type, (Class[]) parameterTypes);
    }

    public static int intOf(Object boxed) {
        int result = ValueBridge.intOf(boxed);
        ReflectBridge.pad();
        Padding.pad();
        SignatureBridge.pad();
        return result;
    }

    /**
     * The returned 4 is discarded at every call inside this class.
     */
    public static int filler() {
        return 4;
    }

    public static ApplicationInfo appInfo(Object ctx) {
        ApplicationInfo result = ReflectBridge.appInfo((Context) ctx);
        TextBridge.pad();
        TextBridge.pad();
        return result;
    }

    /**
     * Same conversion as intOf, without the pad calls that follow it there.
     */
    public static int intFor(Object boxed) {
        return ValueBridge.intOf(boxed);
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        Class c = ReflectBridge.loadClass(name);
        TextBridge.pad();
        return c;
    }

    // Decodes len shorts starting at offset, XORing each with key.
    public static String decodeShorts(short[] arr, int offset, int len, int key) {
        // Requires offset + len <= arr.length, or the read below throws
        // ArrayIndexOutOfBoundsException; a negative len throws NegativeArraySizeException here.
        char[] cs = new char[len];
        int i = 0;
        while (true) {
            ReflectBridge.pad();
            // The exit test comes first, so len 0 returns an empty string without reading arr.
            if (i >= len) {
                break;
            }
            ReflectBridge.pad();
            SignatureBridge.pad();
            short s = arr[offset + i];
            // The short is sign-extended to int before the XOR, and the char cast keeps only the
            // low 16 bits, so only key's low 16 bits affect the output.
            cs[i] = (char) (s ^ key);
            i++;
            Padding.pad();
            Padding.pad();
            TextBridge.pad();
        }
        TextBridge.pad();
        String result = new String(cs);
        TextBridge.pad();
        return result;
    }

    public static Integer boxInt(int i) {
        Integer result = SignatureBridge.box(i);
        SignatureBridge.pad();
        return result;
    }

}
