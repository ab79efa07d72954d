package com.selvavan.escort.avs.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay backend's 8-byte block cipher (Blowfish, ECB, no padding): callers pad to whole blocks.
 */
public class CipherUtil {
    private SecretKeySpec key;

    public void setKey(String key) {
        this.key = new SecretKeySpec(key.getBytes(), "Blowfish");
    }

    public void encrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
        run(Cipher.ENCRYPT_MODE, in, inOff, out, outOff, len);
    }

    public void decrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
        run(Cipher.DECRYPT_MODE, in, inOff, out, outOff, len);
    }

    private void run(int mode, byte[] in, int inOff, byte[] out, int outOff, int len) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(mode, key);
            cipher.doFinal(in, inOff, len, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
