package com.selvavan.escort.avs.cloud;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Google Play purchase: its JSON must carry Play's SHA1withRSA signature made with the
 * key whose public half is the app's licence key (base64 X.509, from the Play Console).
 */
public class SignatureVerifier {
    /** The app's licence public key: a placeholder until the real one is filled in. */
    static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

    public static boolean verify(String signedJson, String signature) {
        if (TextUtils.isEmpty(signedJson) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedJson.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
