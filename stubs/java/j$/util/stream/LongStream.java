// Stand-in for the j$ desugar runtime's LongStream (not the real thing): only the type is used.
package j$.util.stream;

public interface LongStream extends BaseStream<Long, LongStream> {}
