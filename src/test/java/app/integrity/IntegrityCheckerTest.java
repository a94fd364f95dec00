/*
 * Robolectric tests that run IntegrityChecker's static helpers against the emulated application
 * context. Each test covers one group of helpers and compares their results with the plain library
 * behaviour: the environment and signature checks, character decoding, text and byte conversion,
 * Base64, digests and reflection. Tests that change the context's flags or package signatures
 * assume each test starts with a fresh application, as Robolectric provides.
 */
package app.integrity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkFailsForAnySignatureGiven() {
        // Gives the package a single arbitrary signature, so the signature half of check fails;
        // the second assertion shows that also setting the debuggable flag does not change that
        // outcome.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0123456789abcdef")};
        assertFalse(IntegrityChecker.check(context));
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(IntegrityChecker.check(context));
    }

    @Test
    public void verifyContextFailsWhenDebuggable() {
        assertTrue(IntegrityChecker.verifyContext(context));
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(IntegrityChecker.verifyContext(context));
    }

    @Test
    public void transformXorsPairs() {
        // The expected values fix transform's output for a two-character and a three-character
        // input; an odd trailing character is XORed with one constant alone, as the second
        // expected value spells out.
        assertEquals("\u6C8Cc", IntegrityChecker.transform("ab"));
        assertEquals("\u6C8Cc" + (char) ('c' ^ 0x6CED), IntegrityChecker.transform("abc"));
    }

    @Test
    public void decodeShortsReadsItsRange() {
        short[] arr = {1, 'h' ^ 5, 'i' ^ 5, -1};
        // Reads the two shorts starting at index 1; since each was XORed with 5, the result "hi"
        // shows that the key's upper bits leave these elements unchanged.
        assertEquals("hi", IntegrityChecker.decodeShorts(arr, 1, 2, 0x70005));
        // The short -1 is the 16-bit pattern 0xFFFF, and XOR with key 1 gives 0xFFFE.
        assertEquals("\uFFFE", IntegrityChecker.decodeShorts(arr, 3, 1, 1));
        assertEquals("", IntegrityChecker.decodeShorts(arr, 0, 0, 5));
        // A negative length fails when the array is allocated, and start 3 plus length 2 runs past
        // the four elements, so the read fails.
        assertThrows(NegativeArraySizeException.class, () -> IntegrityChecker.decodeShorts(arr, 0, -1, 5));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> IntegrityChecker.decodeShorts(arr, 3, 2, 5));
    }

    @Test
    public void textWrappers() {
        assertTrue(IntegrityChecker.compare("a", "b") < 0);
        assertTrue(IntegrityChecker.sameText("Key", "kEY"));
        // Unlike sameText, equal is case-sensitive.
        assertFalse(IntegrityChecker.equal("Key", "kEY"));
        assertTrue(IntegrityChecker.matches("a1", "[a-z]\\d"));
        assertEquals("h\u00e9", IntegrityChecker.bytesToString(IntegrityChecker.toBytes("h\u00e9")));
        // The character é takes two UTF-8 bytes, so this two-character string encodes to three
        // bytes.
        assertEquals(3, IntegrityChecker.toBytes("h\u00e9").length);
        assertArrayEquals(new char[] {'o', 'k'}, IntegrityChecker.toChars("ok"));
        assertEquals("ab".hashCode(), IntegrityChecker.hashOf("ab"));
        assertEquals(7, IntegrityChecker.intOf(IntegrityChecker.boxInt(7)));
        assertEquals(new File("/a"), IntegrityChecker.parent(new File("/a/b")));
        assertEquals(context.getPackageName(), IntegrityChecker.appInfo(context).packageName);
    }

    @Test
    public void base64DecodesAndRejectsMalformed() {
        assertEquals("hi", new String(IntegrityChecker.decodeBytes("aGk=", Base64.DEFAULT)));
        // A single character is not valid Base64, so decoding throws.
        assertThrows(IllegalArgumentException.class, () -> IntegrityChecker.decodeBase64("a", Base64.DEFAULT));
    }

    @Test
    public void digestFedInPartsEqualsDigestOfWhole() throws Exception {
        MessageDigest parts = IntegrityChecker.digestFor("SHA-256");
        IntegrityChecker.feedDigest(parts, IntegrityChecker.toBytes("ab"));
        IntegrityChecker.updateDigest(parts, IntegrityChecker.toBytes("cd"));
        // Splitting the input between feedDigest and updateDigest must give the same SHA-256 as
        // hashing "abcd" in one step, which shows that both calls add to the running state.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("abcd".getBytes("UTF-8")), parts.digest());
    }

    @Test
    public void reflectionBuildsInstances() throws Exception {
        Class<?> c = IntegrityChecker.loadClass("java.lang.StringBuilder");
        Constructor ctor = IntegrityChecker.constructorOf(c, new Class[] {String.class});
        Object built = IntegrityChecker.newInstance(ctor, new Object[] {"x"});
        // buildString returns the text that the StringBuilder was constructed with.
        assertEquals("x", IntegrityChecker.buildString(built));
        assertThrows(ClassNotFoundException.class, () -> IntegrityChecker.loadClass("app.integrity.None"));
    }

}
