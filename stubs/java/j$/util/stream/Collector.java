// Stand-in for the j$ desugar runtime's Collector (not the real thing): a java.util.stream.Collector.
package j$.util.stream;

public interface Collector<T, A, R> extends java.util.stream.Collector<T, A, R> {}
