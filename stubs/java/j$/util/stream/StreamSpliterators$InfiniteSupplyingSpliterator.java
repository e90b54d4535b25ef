// Stand-in for the j$ desugar runtime's endless spliterator (not the real thing): the one
// Stream.generate builds, made from java.util.stream.Stream.generate.
package j$.util.stream;

import java.util.function.Supplier;

final class StreamSpliterators$InfiniteSupplyingSpliterator {
    static final class OfRef<T> extends Streams.Held<T> {
        OfRef(long estimatedSize, Supplier<? extends T> supplier) {
            super(java.util.stream.Stream.<T>generate(supplier).spliterator());
        }
    }
}
