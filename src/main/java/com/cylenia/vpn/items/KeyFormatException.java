package com.cylenia.vpn.items;

import com.wireguard.util.NonNullForAll;

@NonNullForAll
public final class KeyFormatException extends Exception {
    public final AppWireguardKey.Format format;
    public final Type type;

    public KeyFormatException(final AppWireguardKey.Format format, final Type type) {
        this.format = format;
        this.type = type;
    }

    /**
     * Returns the expected key format.
     */
    public AppWireguardKey.Format getFormat() {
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
