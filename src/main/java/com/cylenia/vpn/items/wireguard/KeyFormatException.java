package com.cylenia.vpn.items.wireguard;

import com.wireguard.util.NonNullForAll;

@NonNullForAll
public final class KeyFormatException extends Exception {
    public final Enum<?> format;
    public final Type type;

    public KeyFormatException(final Enum<?> format, final Type type) {
        this.format = format;
        this.type = type;
    }

    /**
     * Returns the expected key format.
     */
    public Enum<?> getFormat() {
        return format;
    }

    /**
     * Returns the error type, describing whether the key length was invalid, or whether the key contents were invalid.
     */
    public Type getType() {
        return type;
    }

    public enum Type {
        CONTENTS, LENGTH
    }
}
