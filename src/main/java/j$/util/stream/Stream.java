/*
 * Declares the reference-element stream API in the j$ namespace, mirroring
 * java.util.stream.Stream. Intermediate methods return a new Stream and terminal ones return a
 * result. The static factories build streams from spliterators through StreamSupport, and
 * Stream.of over an array goes through DesugarArrays.
 */
package j$.util.stream;

import j$.util.DesugarArrays;
import j$.util.Objects;
import j$.util.Optional;

import java.util.Comparator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public interface Stream<T> extends BaseStream<T, Stream<T>> {
    boolean allMatch(Predicate<? super T> predicate);

    boolean anyMatch(Predicate<? super T> predicate);

    <R, A> R collect(Collector<? super T, A, R> collector);

    <R> R collect(Supplier<R> supplier, BiConsumer<R, ? super T> accumulator, BiConsumer<R, R> combiner);

    long count();

    Stream<T> distinct();

    Stream<T> filter(Predicate<? super T> predicate);

    Optional<T> findAny();

    Optional<T> findFirst();

    <R> Stream<R> flatMap(Function<? super T, ? extends Stream<? extends R>> function);

    DoubleStream flatMapToDouble(Function<? super T, ? extends DoubleStream> function);

    IntStream flatMapToInt(Function<? super T, ? extends IntStream> function);

    LongStream flatMapToLong(Function<? super T, ? extends LongStream> function);

    void forEach(Consumer<? super T> consumer);

    void forEachOrdered(Consumer<? super T> consumer);

    Stream<T> limit(long maxSize);

    <R> Stream<R> map(Function<? super T, ? extends R> function);

    DoubleStream mapToDouble(ToDoubleFunction<? super T> toDoubleFunction);

    IntStream mapToInt(ToIntFunction<? super T> toIntFunction);

    LongStream mapToLong(ToLongFunction<? super T> toLongFunction);

    Optional<T> max(Comparator<? super T> comparator);

    Optional<T> min(Comparator<? super T> comparator);

    boolean noneMatch(Predicate<? super T> predicate);

    Stream<T> peek(Consumer<? super T> consumer);

    Optional<T> reduce(BinaryOperator<T> binaryOperator);

    T reduce(T identity, BinaryOperator<T> binaryOperator);

    <U> U reduce(U identity, BiFunction<U, ? super T, U> biFunction, BinaryOperator<U> binaryOperator);

    Stream<T> skip(long n);

    Stream<T> sorted();

    Stream<T> sorted(Comparator<? super T> comparator);

    Object[] toArray();

    Object[] toArray(IntFunction<Object[]> intFunction);

    /**
     * Both inputs are null-checked first. The result is parallel when either input is, and closing
     * it runs the handler that composedClose builds from both inputs.
     */
    static <T> Stream<T> concat(Stream<? extends T> stream, Stream<? extends T> stream2) {
        Objects.requireNonNull(stream);
        Objects.requireNonNull(stream2);
        return (Stream) StreamSupport.stream(new Streams.ConcatSpliterator.OfRef(stream.spliterator(), stream2.spliterator()), stream.isParallel() || stream2.isParallel()).onClose(Streams.composedClose(stream, stream2));
    }

    /**
     * The spliterator is given Long.MAX_VALUE as its size, so the stream is unbounded and needs
     * limit or a short-circuiting operation before any terminal step that consumes everything.
     */
    static <T> Stream<T> generate(Supplier<? extends T> supplier) {
        Objects.requireNonNull(supplier);
        return StreamSupport.stream(new StreamSpliterators$InfiniteSupplyingSpliterator.OfRef(Long.MAX_VALUE, supplier), false);
    }

    /**
     * Builds a one-element sequential stream from a StreamBuilderImpl seeded with the value,
     * without creating an array.
     */
    static <T> Stream<T> of(T value) {
        return StreamSupport.stream(new Streams.StreamBuilderImpl(value), false);
    }

    /**
     * Delegates to DesugarArrays.stream, so the full range of the varargs array becomes a
     * sequential stream.
     */
    static <T> Stream<T> of(T... values) {
        return DesugarArrays.stream(values);
    }
}
