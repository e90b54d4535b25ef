// Stand-in for the j$ desugar runtime's Optional (not the real thing): wraps a java.util.Optional.
package j$.util;

import java.util.function.Consumer;

/**
 * Equality here is identity, unlike the library's Optional, where equal contents make two
 * Optionals equal.
 */
public final class Optional<T> {
    private final java.util.Optional<T> optional;

    private Optional(java.util.Optional<T> optional) {
        this.optional = optional;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(java.util.Optional.of(value));
    }

    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<>(java.util.Optional.ofNullable(value));
    }

    public static <T> Optional<T> empty() {
        return new Optional<>(java.util.Optional.empty());
    }

    public boolean isPresent() {
        return optional.isPresent();
    }

    public T get() {
        return optional.get();
    }

    public T orElse(T other) {
        return optional.orElse(other);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        optional.ifPresent(consumer);
    }
}
