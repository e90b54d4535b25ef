// Stand-in for the j$ desugar runtime's Collectors (not the real thing): hands on to
// java.util.stream.Collectors.
package j$.util.stream;

import java.util.List;

public final class Collectors {
    public static <T> Collector<T, ?, List<T>> toList() {
        return StreamSupport.wrap(java.util.stream.Collectors.toList(), Collector.class);
    }
}
