package com.samsung.zascorporation.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login values that go to the server: AES with the app's fixed key, sent as Base64
 * text.
 */
public class ZasCorporationSecurity {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "ZasCorpFieldKey1".getBytes(StandardCharsets.UTF_8);

    public byte[] encryptData(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String byteToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
