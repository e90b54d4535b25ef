package com.cylenia.vpn.items.wireguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The key rules that the WireGuard connect rests on (ApiComms parses the server's client key). */
public class KeyTest {

    @Test
    public void publicKeyFollowsCurve25519AndSurvivesBase64() throws Exception {
        // RFC 7748, section 6.1: Alice's key pair.
        Key privateKey = Key.fromHex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        Key publicKey = Key.generatePublicKey(privateKey);
        assertEquals("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a", publicKey.toHex());
        assertEquals(publicKey, Key.fromBase64(publicKey.toBase64()));
    }

    @Test
    public void malformedKeysAreRefusedWithTheirReason() {
        String valid = Key.generatePrivateKey().toBase64();
        assertEquals(KeyFormatException.Type.LENGTH,
                assertThrows(KeyFormatException.class, () -> Key.fromBase64(valid.substring(1))).getType());
        assertEquals(KeyFormatException.Type.CONTENTS,
                assertThrows(KeyFormatException.class, () -> Key.fromBase64("!" + valid.substring(1))).getType());
        // A last character with leftover bits set has a second spelling of the same key: refused.
        assertEquals(KeyFormatException.Type.CONTENTS,
                assertThrows(KeyFormatException.class, () -> Key.fromBase64(valid.substring(0, 42) + "/=")).getType());
        assertEquals(KeyFormatException.Type.LENGTH,
                assertThrows(KeyFormatException.class, () -> Key.fromBytes(new byte[31])).getType());
    }
}
