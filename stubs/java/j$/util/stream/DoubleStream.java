// Stand-in for the j$ desugar runtime's DoubleStream (not the real thing): only the type is used.
package j$.util.stream;

public interface DoubleStream extends BaseStream<Double, DoubleStream> {}
