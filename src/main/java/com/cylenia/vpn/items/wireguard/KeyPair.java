package com.cylenia.vpn.items.wireguard;

import com.wireguard.util.NonNullForAll;

/**
 * Holds a {@link Key} pair (a private key and its corresponding public key).
 */
@NonNullForAll
public class KeyPair {
    public final Key privateKey;
    public final Key publicKey;

    /**
     * Instantiates a {@link KeyPair} from a freshly-generated private {@link Key}.
     */
    public KeyPair() {
        // Uses a new random, clamped private key.
        this(Key.generatePrivateKey());
    }

    /**
     * Instantiates a {@link KeyPair} from the provided private {@link Key}.
     */
    public KeyPair(final Key privateKey) {
        this.privateKey = privateKey;
        // The public key is derived once here. The private key is used as given, so no clamping is
        // applied to it.
        publicKey = Key.generatePublicKey(privateKey);
    }

    /**
     * Returns the private {@link Key} from this KeyPair.
     *
     * @return the private {@link Key}
     */
    public Key getPrivateKey() {
        return privateKey;
    }

    /**
     * Returns the public {@link Key} from this KeyPair.
     *
     * @return the public {@link Key}
     */
    public Key getPublicKey() {
        return publicKey;
    }
}
