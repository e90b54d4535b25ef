// Stand-in for the j$ desugar runtime's Spliterator (not the real thing): it only hands out the
// java.util spliterator it stands for.
package j$.util;

public interface Spliterator<T> {
    java.util.Spliterator<T> get();

    interface OfInt extends Spliterator<Integer> {}

    interface OfLong extends Spliterator<Long> {}

    interface OfDouble extends Spliterator<Double> {}
}
