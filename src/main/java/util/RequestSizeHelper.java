/*
 * With NONE = 1, ordinal(NONE) is 0 and requestSizeOptionsValues()[0] is NONE; each call returns a
 * new array.
 */
package util;

/**
 * How the crop result is sized, as an int-coded set of values: each value v sits at index
 * ordinal(v) of requestSizeOptionsValues(). NONE keeps the cropped size.
 */
public class RequestSizeHelper {
    public static final int NONE = 1;

    public static int[] requestSizeOptionsValues() {
        return new int[]{NONE};
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
