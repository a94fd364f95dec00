/*
 * Holds one static method whose body is empty and which returns nothing.
 */
package app.integrity;

/**
 * Filler calls for IntegrityChecker; their results are not used.
 */
public class Padding {

    public static void pad() {
    }

}
