// Stand-in for the j$ desugar runtime's Spliterators (not the real thing): hands on to
// java.util.Spliterators.
package j$.util;

public final class Spliterators {
    /**
     * Range errors surface only at get(), not here as in the library; each get() restarts.
     */
    public static <T> Spliterator<T> spliterator(Object[] array, int fromIndex, int toIndex, int characteristics) {
        return () -> java.util.Spliterators.spliterator(array, fromIndex, toIndex, characteristics);
    }

    public static Spliterator.OfInt spliterator(int[] array, int fromIndex, int toIndex, int characteristics) {
        return () -> java.util.Spliterators.spliterator(array, fromIndex, toIndex, characteristics);
    }

    public static Spliterator.OfLong spliterator(long[] array, int fromIndex, int toIndex, int characteristics) {
        return () -> java.util.Spliterators.spliterator(array, fromIndex, toIndex, characteristics);
    }

    public static Spliterator.OfDouble spliterator(double[] array, int fromIndex, int toIndex, int characteristics) {
        return () -> java.util.Spliterators.spliterator(array, fromIndex, toIndex, characteristics);
    }
}
