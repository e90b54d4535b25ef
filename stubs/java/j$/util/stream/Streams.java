// Stand-in for the j$ desugar runtime's Streams (not the real thing): the spliterators Stream.concat
// and Stream.of build, made from java.util.stream.
package j$.util.stream;

import j$.util.Spliterator;

final class Streams {
    static Runnable composedClose(BaseStream<?, ?> a, BaseStream<?, ?> b) {
        // If a.close() throws, b stays open, unlike the library, which still closes b and attaches
        // its failure as suppressed.
        return () -> {
            a.close();
            b.close();
        };
    }

    static class Held<T> implements Spliterator<T> {
        final java.util.Spliterator<T> spliterator;

        Held(java.util.Spliterator<T> spliterator) {
            this.spliterator = spliterator;
        }

        public java.util.Spliterator<T> get() {
            return spliterator;
        }
    }

    static final class ConcatSpliterator {
        static final class OfRef<T> extends Held<T> {
            OfRef(java.util.Spliterator<T> a, java.util.Spliterator<T> b) {
                super(java.util.stream.Stream.concat(java.util.stream.StreamSupport.stream(a, false), java.util.stream.StreamSupport.stream(b, false)).spliterator());
            }
        }
    }

    static final class StreamBuilderImpl<T> extends Held<T> {
        StreamBuilderImpl(T value) {
            super(java.util.stream.Stream.of(value).spliterator());
        }
    }
}
