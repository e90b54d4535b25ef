package com.cylenia.vpn.items.wireguard;

import com.wireguard.crypto.Curve25519;
import com.wireguard.util.NonNullForAll;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * An encoder/decoder for Curve25519 keys where the private key is clamped on generation.
 */
@NonNullForAll
public final class Key {
    /**
     * Always 32 bytes when built through fromBase64, fromBytes, fromHex or the generators. The
     * constructor copies whatever array it is given.
     */
    public final byte[] key;

    public Key(final byte[] key) {
        this.key = Arrays.copyOf(key, key.length);
    }

    /**
     * Decodes four Base64 characters into 24 bits without branching on the character. A valid
     * character maps to its value plus one and any other to zero, so a bad one adds -1 << shift,
     * which sets bit 31; callers test that bit.
     */
    public static int decodeBase64(final char[] src, final int srcOffset) {
        int val = 0;
        for (int i = 0; i < 4; ++i) {
            final int c = src[i + srcOffset];
            // Example: 'a' (97) passes only the second range test and gives 97 - 70 = 27, so it
            // decodes to 26.
            final int v = (((('A' - 1 - c) & (c - 'Z' - 1)) >>> 8) & (c - 64)) +
                    (((('a' - 1 - c) & (c - 'z' - 1)) >>> 8) & (c - 70)) +
                    (((('0' - 1 - c) & (c - '9' - 1)) >>> 8) & (c + 5)) +
                    (((('+' - 1 - c) & (c - '+' - 1)) >>> 8) & 63) +
                    (((('/' - 1 - c) & (c - '/' - 1)) >>> 8) & 64);
            val |= (v - 1) << (18 - 6 * i);
        }
        return val;
    }

    /**
     * Encodes three bytes at srcOffset as four Base64 characters in dest. The & 0xff stops sign
     * extension when a byte is shifted right.
     */
    public static void encodeBase64(final byte[] src, final int srcOffset, final char[] dest, final int destOffset) {
        final byte[] input = new byte[]{
                (byte) ((src[srcOffset] >>> 2) & 63),
                (byte) (((src[srcOffset] << 4) | ((src[srcOffset + 1] & 0xff) >>> 4)) & 63),
                (byte) (((src[srcOffset + 1] << 2) | ((src[srcOffset + 2] & 0xff) >>> 6)) & 63),
                (byte) (src[srcOffset + 2] & 63)
        };
        for (int i = 0; i < 4; ++i) {
            // Starts from 'A' and adds a correction for each bound the value passes: 26 becomes
            // 'a' (+6), 52 becomes '0' (-75), 62 becomes '+' (-15), 63 becomes '/' (+3). (25 - x)
            // >>> 8 is nonzero only when x > 25.
            dest[i + destOffset] = (char) (input[i] + 'A' +
                    (((25 - input[i]) >>> 8) & 6) -
                    (((51 - input[i]) >>> 8) & 75) -
                    (((61 - input[i]) >>> 8) & 15) +
                    (((62 - input[i]) >>> 8) & 3));

        }
    }

    /**
     * Parses a Base64-encoded string into a key.
     *
     * @param key a Base64-encoded string of length {@code Format.BASE64.getLength()}
     * @return the parsed {@link Key}
     * @throws KeyFormatException if the string is of invalid length or format
     */
    public static Key fromBase64(final String key) throws KeyFormatException {
        final char[] input = key.toCharArray();
        // A 32-byte key is 10 three-byte groups plus 2 bytes. Base64 writes that as 44 characters
        // ending in a single '='.
        if (input.length != Format.BASE64.getLength() || input[Format.BASE64.getLength() - 1] != '=') {
            throw new KeyFormatException(Format.BASE64, KeyFormatException.Type.LENGTH);
        }
        // Errors are gathered over all groups and checked once at the end, so every group is
        // decoded whatever the input.
        int badInput = 0;
        final byte[] ret = new byte[Format.BINARY.getLength()];
        int i;
        for (i = 0; i < Format.BINARY.getLength() / 3; ++i) {
            final int val = decodeBase64(input, i * 4);
            badInput |= (val >>> 31);
            ret[i * 3] = (byte) ((val >>> 16) & 0xff);
            ret[i * 3 + 1] = (byte) ((val >>> 8) & 0xff);
            ret[i * 3 + 2] = (byte) (val & 0xff);
        }
        // The '=' is replaced by 'A' (value 0) so the last group decodes. Only the first two of
        // its three bytes belong to the key.
        final char[] endSegment = new char[]{input[i * 4], input[i * 4 + 1], input[i * 4 + 2], 'A'};
        final int val = decodeBase64(endSegment, 0);
        ret[i * 3] = (byte) ((val >>> 16) & 0xff);
        ret[i * 3 + 1] = (byte) ((val >>> 8) & 0xff);
        // The low byte must be zero. This rejects nonzero leftover bits in the 43rd character, so
        // each key has exactly one accepted Base64 form.
        badInput |= ((val >>> 31) | (val & 0xff));
        if (0 != badInput) {
            throw new KeyFormatException(Format.BASE64, KeyFormatException.Type.CONTENTS);
        }
        return new Key(ret);
    }

    /**
     * Parses a binary byte array into a key.
     *
     * @param key a binary byte array of length {@code Format.BINARY.getLength()}
     * @return the parsed {@link Key}
     * @throws KeyFormatException if the byte array is of invalid length
     */
    public static Key fromBytes(final byte[] key) throws KeyFormatException {
        if (key.length != Format.BINARY.getLength()) {
            throw new KeyFormatException(Format.BINARY, KeyFormatException.Type.LENGTH);
        }
        return new Key(key);
    }

    /**
     * Parses a hex string into a key.
     *
     * @param key a hex string of length {@code Format.HEX.getLength()}
     * @return the parsed {@link Key}
     * @throws KeyFormatException if the string is of invalid length or contents
     */
    public static Key fromHex(final String key) throws KeyFormatException {
        final char[] input = key.toCharArray();
        if (input.length != Format.HEX.getLength()) {
            throw new KeyFormatException(Format.HEX, KeyFormatException.Type.LENGTH);
        }
        int badInput = 0;
        final byte[] ret = new byte[Format.BINARY.getLength()];
        // Accepts 0-9, a-f and A-F. num1 is 0xff for a digit and letter3 is 0xff for a letter (c &
        // ~32 folds lower case to upper). If both are zero, (0 - 1) >>> 8 marks the input bad.
        for (int i = 0; i < Format.BINARY.getLength(); ++i) {
            final int c1 = input[i * 2];
            final int num0 = c1 ^ 48;
            final int num1 = num0 - 10 >>> 8 & 0xff;
            final int letter0 = c1 & ~32;
            final int letter1 = letter0 - 65 + 10;
            // Negative only when letter1 is in 10..15, where letter1 - 10 is non-negative and
            // letter1 - 16 is negative.
            final int letter2 = letter1 - 10 ^ letter1 - 16;
            final int letter3 = letter2 >>> 8 & 0xff;
            badInput |= (num1 | letter3) - 1 >>> 8;
            final int c2 = input[i * 2 + 1];
            final int num2 = c2 ^ 48;
            final int num3 = num2 - 10 >>> 8 & 0xff;
            final int letter4 = c2 & ~32;
            final int letter5 = letter4 - 65 + 10;
            final int letter6 = letter5 - 10 ^ letter5 - 16;
            final int letter7 = letter6 >>> 8 & 0xff;
            badInput |= (num3 | letter7) - 1 >>> 8;
            final int first = (num1 & num0) | (letter3 & letter1);
            final int second = (num3 & num2) | (letter7 & letter5);
            // Example: "3F" gives 3 * 16 | 15 = 0x3F.
            ret[i] = (byte) ((first * 16) | second);
        }
        if (0 != badInput) {
            throw new KeyFormatException(Format.HEX, KeyFormatException.Type.CONTENTS);
        }
        return new Key(ret);
    }

    /**
     * Generates a new, random private key.
     *
     * @return a private {@link Key}
     */
    public static Key generatePrivateKey() {
        final SecureRandom rng = new SecureRandom();
        final byte[] key = new byte[Format.BINARY.getLength()];
        rng.nextBytes(key);
        // Curve25519 clamping clears the low three bits of byte 0, clears the top bit of byte 31
        // and sets its bit 6.
        key[0] &= (byte) ((~0) & 0xff) & 248;
        key[31] &= (byte) (((1 << 7) - 1) & 0xff);
        key[31] |= (byte) (1 << 6);
        return new Key(key);
    }

    /**
     * Generates the public {@link Key} corresponding to the given private key.
     *
     * @param privateKey a private {@link Key}
     * @return a public {@link Key}
     */
    public static Key generatePublicKey(final Key privateKey) {
        final byte[] publicKey = new byte[Format.BINARY.getLength()];
        Curve25519.eval(publicKey, 0, privateKey.getBytes(), null);
        return new Key(publicKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if (obj == null || obj.getClass() != Key.class)
            return false;
        final Key other = (Key) obj;
        // MessageDigest.isEqual compares the whole arrays rather than stopping at the first
        // differing byte.
        return MessageDigest.isEqual(key, other.key);
    }

    /**
     * Returns a binary representation of the key.
     *
     * @return a byte array of length {@code Format.BINARY.getLength()}
     */
    public byte[] getBytes() {
        // Returns a copy, so callers cannot change this key through it.
        return Arrays.copyOf(key, key.length);
    }

    @Override
    public int hashCode() {
        int ret = 0;
        for (int i = 0; i < key.length / 4; ++i) {
            ret ^= (key[i * 4] >> 0) +
                    (key[i * 4 + 1] >> 8) +
                    (key[i * 4 + 2] >> 16) +
                    (key[i * 4 + 3] >> 24);
        }
        return ret;
    }

    /**
     * Returns a Base64-encoded representation of the key.
     *
     * @return a string of length {@code Format.BASE64.getLength()}
     */
    public String toBase64() {
        final char[] ret = new char[Format.BASE64.getLength()];
        int i;
        for (i = 0; i < key.length / 3; ++i) {
            encodeBase64(key, i * 3, ret, i * 4);
        }
        // The last two bytes are padded with a zero byte to form a full group. The fourth
        // character this gives is then overwritten by '='.
        final byte[] endSegment = new byte[]{key[i * 3], key[i * 3 + 1], 0};
        encodeBase64(endSegment, 0, ret, i * 4);
        ret[Format.BASE64.getLength() - 1] = '=';
        return new String(ret);
    }

    /**
     * Returns a hex representation of the key.
     *
     * @return a string of length {@code Format.HEX.getLength()}
     */
    public String toHex() {
        final char[] ret = new char[Format.HEX.getLength()];
        for (int i = 0; i < key.length; ++i) {
            // Nibbles 10-15 give 87 + n, which is 'a'-'f'. Below 10 the shifted term is -1 & ~38 =
            // -39, giving 48 + n, which is '0'-'9'. Output is always lower case.
            ret[i * 2] = (char) (87 + ((key[i] >> 4) & 0xf) + ((((key[i] >> 4) & 0xf) - 10) >> 8 & ~38));
            ret[i * 2 + 1] = (char) (87 + (key[i] & 0xf) + (((key[i] & 0xf) - 10) >> 8 & ~38));
        }
        return new String(ret);
    }

    /**
     * A key format.
     */
    public enum Format {
        /**
         * BASE64 and HEX count characters and BINARY counts bytes: 44 = 4 * ceil(32 / 3) and 64 =
         * 2 * 32.
         */
        BASE64(44),
        BINARY(32),
        HEX(64);

        public final int length;

        Format(final int length) {
            this.length = length;
        }

        public int getLength() {
            return length;
        }
    }
}
