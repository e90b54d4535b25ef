// Stand-in for the j$ desugar runtime's StreamSupport (not the real thing): every j$ stream here is
// a proxy that hands each call on to the java.util.stream object of the same type name.
package j$.util.stream;

import j$.util.Optional;
import j$.util.Spliterator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class StreamSupport {
    public static <T> Stream<T> stream(Spliterator<T> spliterator, boolean parallel) {
        return wrap(java.util.stream.StreamSupport.stream(spliterator.get(), parallel), Stream.class);
    }

    public static IntStream intStream(Spliterator.OfInt spliterator, boolean parallel) {
        return wrap(java.util.stream.StreamSupport.intStream((java.util.Spliterator.OfInt) spliterator.get(), parallel), IntStream.class);
    }

    public static LongStream longStream(Spliterator.OfLong spliterator, boolean parallel) {
        return wrap(java.util.stream.StreamSupport.longStream((java.util.Spliterator.OfLong) spliterator.get(), parallel), LongStream.class);
    }

    public static DoubleStream doubleStream(Spliterator.OfDouble spliterator, boolean parallel) {
        return wrap(java.util.stream.StreamSupport.doubleStream((java.util.Spliterator.OfDouble) spliterator.get(), parallel), DoubleStream.class);
    }

    /**
     * Calls the java.util.stream method with the same name and parameter count. Java streams and
     * Optionals that come back are turned into their j$ forms; a method typed as returning the
     * base stream (onClose) keeps the proxy's own type.
     */
    @SuppressWarnings("unchecked")
    static <S> S wrap(Object target, Class<?> type) {
        return (S) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (Method javaMethod : Class.forName("java.util.stream." + type.getSimpleName()).getMethods()) {
                if (javaMethod.getName().equals(method.getName()) && javaMethod.getParameterCount() == method.getParameterCount()) {
                    Object result;
                    try {
                        result = javaMethod.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (result instanceof java.util.Optional) {
                        return Optional.ofNullable(((java.util.Optional<?>) result).orElse(null));
                    }
                    Class<?> returnType = method.getReturnType().isAssignableFrom(type) ? type : method.getReturnType();
                    return result instanceof java.util.stream.BaseStream ? wrap(result, returnType) : result;
                }
            }
            throw new UnsupportedOperationException(method.getName());
        });
    }
}
