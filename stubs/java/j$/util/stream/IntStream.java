// Stand-in for the j$ desugar runtime's IntStream (not the real thing): a proxy over a
// java.util.stream.IntStream, see StreamSupport.wrap.
package j$.util.stream;

import java.util.function.IntFunction;
import java.util.function.IntPredicate;

public interface IntStream extends BaseStream<Integer, IntStream> {
    static IntStream range(int startInclusive, int endExclusive) {
        return StreamSupport.wrap(java.util.stream.IntStream.range(startInclusive, endExclusive), IntStream.class);
    }

    IntStream filter(IntPredicate predicate);

    <U> Stream<U> mapToObj(IntFunction<? extends U> mapper);
}
