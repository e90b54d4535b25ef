/*
 * Holds a 32-byte WireGuard key and converts it between raw bytes, 44-character base64 and
 * 64-character hex. The parsers check length first, then decode with arithmetic masks instead of
 * branches on character values. They gather any bad character into one flag and throw
 * KeyFormatException once at the end. The array is copied on the way in and out, so changes to a
 * caller's array never reach the held key. Keys can also be generated: a random clamped private
 * key, or a public key derived from a private one with Curve25519.
 */
package com.cylenia.vpn.items;

import com.cylenia.vpn.items.wireguard.KeyFormatException;
import com.wireguard.crypto.Curve25519;
import com.wireguard.crypto.Key;
import com.wireguard.util.NonNullForAll;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

@NonNullForAll
public class AppWireguardKey {
    public final byte[] key;

    public AppWireguardKey(final byte[] key) {
        this.key = Arrays.copyOf(key, key.length);
    }

    // Branch-free decoding of four base64 characters into 24 bits; a set sign bit marks invalid input.
    public static int decodeBase64(final char[] src, final int srcOffset) {
        int val = 0;
        // Each range term adds the character's value plus one when the character lies in that
        // range and zero otherwise, and the leading -1 cancels the plus one. For example, 'A'
        // gives -1 + ('A' - 64) = 0. A character in no range leaves -1, whose sign bit survives
        // the shift.
        for (int i = 0; i < 4; ++i)
            val |= (-1
                    + ((((('A' - 1) - src[i + srcOffset]) & (src[i + srcOffset] - ('Z' + 1))) >>> 8) & (src[i + srcOffset] - 64))
                    + ((((('a' - 1) - src[i + srcOffset]) & (src[i + srcOffset] - ('z' + 1))) >>> 8)
                    & (src[i + srcOffset] - 70))
                    + ((((('0' - 1) - src[i + srcOffset]) & (src[i + srcOffset] - ('9' + 1))) >>> 8)
                    & (src[i + srcOffset] + 5))
                    + ((((('+' - 1) - src[i + srcOffset]) & (src[i + srcOffset] - ('+' + 1))) >>> 8) & 63)
                    + ((((('/' - 1) - src[i + srcOffset]) & (src[i + srcOffset] - ('/' + 1))) >>> 8) & 64)) << (18
                    - 6 * i);
        return val;
    }

    // Branch-free encoding of three bytes into four base64 characters.
    public static void encodeBase64(final byte[] src, final int srcOffset, final char[] dest, final int destOffset) {
        // Splits the 24 input bits into four 6-bit indices; the loop then adds a per-range offset
        // to 'A', so index 26 gets +6 and becomes 'a'.
        final byte[] input = {
                (byte) ((src[srcOffset] >>> 2) & 63),
                (byte) (((src[srcOffset] << 4) | ((src[srcOffset + 1] & 255) >>> 4)) & 63),
                (byte) (((src[srcOffset + 1] << 2) | ((src[srcOffset + 2] & 255) >>> 6)) & 63),
                (byte) (src[srcOffset + 2] & 63) };
        for (int i = 0; i < 4; ++i)
            dest[i + destOffset] = (char) (input[i] + 'A'
                    + ((((25 - input[i]) >>> 8) & 6) - (((51 - input[i]) >>> 8) & 75) - (((61 - input[i]) >>> 8) & 15)
                    + (((62 - input[i]) >>> 8) & 3)));
    }
    public static AppWireguardKey fromBase64(final String key) throws KeyFormatException {
        // A 32-byte key takes 44 characters: ten full groups for 30 bytes, three characters for
        // the last 2 bytes, and a final '='.
        if (key.length() != Format.BASE64.length
                || key.charAt(Format.BASE64.length - 1) != '=')
            throw new KeyFormatException(Format.BASE64, KeyFormatException.Type.LENGTH);
        final char[] input = key.toCharArray();
        final byte[] bytes = new byte[Format.BINARY.length];
        int i = 0;
        int ret = 0;
        for (; i < bytes.length / 3; ++i) {
            final int val = decodeBase64(input, i * 4);
            // Keeps only each group's sign bit, so an invalid character anywhere sets ret without
            // stopping the loop.
            ret |= val >>> 31;
            bytes[i * 3] = (byte) ((val >>> 16) & 255);
            bytes[(i * 3) + 1] = (byte) ((val >>> 8) & 255);
            bytes[(i * 3) + 2] = (byte) (val & 255);
        }
        // Characters 40 to 42 are decoded with a dummy 'A' appended. Only two bytes are stored,
        // and nonzero bits in the unused low byte count as invalid contents.
        final char[] lastBlock = { input[i * 4], input[(i * 4) + 1], input[(i * 4) + 2], 'A' };
        final int val = decodeBase64(lastBlock, 0);
        bytes[i * 3] = (byte) ((val >>> 16) & 255);
        bytes[(i * 3) + 1] = (byte) ((val >>> 8) & 255);
        ret |= (val & 255) | (val >>> 31);
        if (ret != 0)
            throw new KeyFormatException(Format.BASE64, KeyFormatException.Type.CONTENTS);
        return new AppWireguardKey(bytes);
    }
    public static AppWireguardKey fromBytes(final byte[] key) throws KeyFormatException {
        if (key.length != Format.BINARY.length)
            throw new KeyFormatException(Format.BINARY, KeyFormatException.Type.LENGTH);
        return new AppWireguardKey(key);
    }

    public static AppWireguardKey fromHex(final String key) throws KeyFormatException {
        if (key.length() != Format.HEX.length)
            throw new KeyFormatException(Format.HEX, KeyFormatException.Type.LENGTH);
        final char[] input = key.toCharArray();
        final byte[] bytes = new byte[Format.BINARY.length];
        int ret = 0;
        for (int i = 0; i < bytes.length; ++i) {
            // input[i*2] gives the high nibble and input[i*2+1] the low one. c ^ 48 maps '0'..'9'
            // to 0..9, and (c & ~32) - 55 maps hex letters of either case to 10..15, so 'a' gives
            // 65 - 55 = 10. Each *0 mask is 0xff only when its mapping landed in range.
            final int c = input[i * 2];
            final int c_num = c ^ 48;
            final int c_num0 = ((c_num - 10) >>> 8) & 0xff, c_alpha = (c & ~32) - 55, c_alpha0 = (((c_alpha - 10) ^ (c_alpha - 16))
                    >>> 8) & 0xff;
            final int a = input[i * 2 + 1];
            final int c_num1 = a ^ 48;
            final int c_num10 = ((c_num1 - 10) >>> 8) & 0xff, c_alpha1 = (a & ~32) - 55, c_alpha10 = (((c_alpha1 - 10)
                    ^ (c_alpha1 - 16)) >>> 8) & 0xff;
            // Sets ret when either character is neither a digit nor a hex letter.
            ret |= ((c_num0 | c_alpha0) - 1) >>> 8 | ((c_num10 | c_alpha10) - 1) >>> 8;
            bytes[i] = (byte) (c_num1 & c_num10 | c_alpha1 & c_alpha10 | ((c_num & c_num0 | c_alpha & c_alpha0) << 4));
        }
        if (ret != 0)
            throw new KeyFormatException(Format.HEX, KeyFormatException.Type.CONTENTS);
        return new AppWireguardKey(bytes);
    }
    public static AppWireguardKey generatePrivateKey() {
        final SecureRandom random = new SecureRandom();
        final byte[] privateKey = new byte[Key.Format.BINARY.getLength()];
        random.nextBytes(privateKey);
        // Curve25519 clamping: clears the three low bits of the first byte, clears the top bit of
        // the last byte and sets its second-highest bit.
        privateKey[0] &= 248;
        privateKey[31] = (byte) ((privateKey[31] & 127) | 64);
        return new AppWireguardKey(privateKey);
    }

    public static AppWireguardKey generatePublicKey(final Key privateKey) {
        final byte[] publicKey = new byte[Key.Format.BINARY.getLength()];
        Curve25519.eval(publicKey, 0, privateKey.getBytes(), null);
        return new AppWireguardKey(publicKey);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        final AppWireguardKey other = (AppWireguardKey) obj;
        // MessageDigest.isEqual compares every byte, so the time taken does not depend on where
        // two keys differ.
        return MessageDigest.isEqual(key, other.key);
    }
    public byte[] getBytes() {
        return Arrays.copyOf(key, key.length);
    }
    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < (key.length / 4); ++i)
            hash ^= (key[i * 4 + 0] >> 0) + (key[i * 4 + 1] >> 8) + (key[i * 4 + 2] >> 16) + (key[i * 4 + 3] >> 24);
        return hash;
    }
    public String toBase64() {
        final char[] base64 = new char[Format.BASE64.length];
        int i = 0;
        for (; i < key.length / 3; ++i) {
            encodeBase64(key, i * 3, base64, i * 4);
        }
        final byte[] block = new byte[3];
        // After ten full groups (30 bytes), the last two bytes are padded with a zero byte, and
        // that block's fourth character is then overwritten with '='.
        block[0] = key[i * 3];
        block[1] = key[(i * 3) + 1];
        block[2] = 0;
        encodeBase64(block, 0, base64, i * 4);
        base64[Format.BASE64.length - 1] = '=';
        return new String(base64);
    }
    public String toHex() {
        final char[] hex = new char[Format.HEX.length];
        for (int i = 0; i < key.length; ++i) {
            // Emits lowercase hex: 87 + nibble gives 'a'..'f' for 10..15. For 0..9 the negative
            // shift term adds ~38, which is -39, so 0 gives 87 - 39 = 48, the character '0'.
            hex[2 * i] = (char) (87 + ((key[i] >> 4) & 0xf) + ((((((key[i] >> 4) & 0xf) - 10) >> 8) & ~38)));
            hex[2 * i + 1] = (char) (87 + (key[i] & 0xf) + (((((key[i] & 0xf) - 10) >> 8) & ~38)));
        }
        return new String(hex);
    }

    public enum Format {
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
