/*
 * String and byte helpers: decode forwards to IntegrityChecker.transform, derive hashes text
 * through ValueBridge.digestFor and toBytes into Base64, and the rest box values or convert them.
 */
package app.integrity;

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class TextBridge {

    public static void pad() {
    }

    public static String decode(String hidden) {
        return IntegrityChecker.transform(hidden);
    }

    // One-way: the Base64 text of the SHA-256 digest of the text's UTF-8 bytes.
    public static String derive(String text) {
        byte[] digest = ValueBridge.digestFor("SHA-256").digest(toBytes(text));
        // NO_WRAP keeps the output on one line, so the 32-byte digest always becomes exactly 44
        // characters.
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static Boolean box(boolean b) {
        return Boolean.valueOf(b);
    }

    public static File parent(File file) {
        return file.getParentFile();
    }

}
