/*
 * Creates sequential streams and spliterators over a range of a primitive or object array, from
 * fromIndex inclusive to toIndex exclusive. Each stream method wraps the matching spliterator
 * through StreamSupport.
 */
package j$.util;

import j$.util.stream.DoubleStream;
import j$.util.stream.IntStream;
import j$.util.stream.LongStream;
import j$.util.stream.Stream;
import j$.util.stream.StreamSupport;

public final class DesugarArrays {
    /**
     * All four spliterator overloads pass the same characteristics value, so the element type
     * doesn't change the reported traits.
     */
    public static Spliterator.OfDouble spliterator(double[] array, int fromIndex, int toIndex) {
        return Spliterators.spliterator(array, fromIndex, toIndex, 1040);
    }

    public static Spliterator.OfInt spliterator(int[] array, int fromIndex, int toIndex) {
        return Spliterators.spliterator(array, fromIndex, toIndex, 1040);
    }

    public static Spliterator.OfLong spliterator(long[] array, int fromIndex, int toIndex) {
        return Spliterators.spliterator(array, fromIndex, toIndex, 1040);
    }

    public static Spliterator spliterator(Object[] array, int fromIndex, int toIndex) {
        return Spliterators.spliterator(array, fromIndex, toIndex, 1040);
    }

    /**
     * The false argument makes the resulting stream sequential.
     */
    public static DoubleStream stream(double[] array, int fromIndex, int toIndex) {
        return StreamSupport.doubleStream(spliterator(array, fromIndex, toIndex), false);
    }

    public static IntStream stream(int[] array, int fromIndex, int toIndex) {
        return StreamSupport.intStream(spliterator(array, fromIndex, toIndex), false);
    }

    public static LongStream stream(long[] array, int fromIndex, int toIndex) {
        return StreamSupport.longStream(spliterator(array, fromIndex, toIndex), false);
    }

    /**
     * Covers the whole array; for a five-element array this is the range 0 to 5.
     */
    public static <T> Stream<T> stream(T[] array) {
        return stream(array, 0, array.length);
    }

    public static Stream stream(Object[] array, int fromIndex, int toIndex) {
        return StreamSupport.stream(spliterator(array, fromIndex, toIndex), false);
    }
}
