// Stand-in for the j$ desugar runtime's BaseStream (not the real thing): the members Stream uses.
package j$.util.stream;

public interface BaseStream<T, S extends BaseStream<T, S>> {
    java.util.Spliterator<T> spliterator();

    boolean isParallel();

    S onClose(Runnable closeHandler);

    void close();
}
