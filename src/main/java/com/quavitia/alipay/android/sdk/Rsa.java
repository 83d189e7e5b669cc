/*
 * Signs order text with an RSA private key for the payment wallet.
 */
package com.quavitia.alipay.android.sdk;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of the order info handed to the Alipay wallet.
 */
public class Rsa {

    /**
     * Signs content (UTF-8) with SHA1withRSA under a Base64 PKCS#8 private key and returns the
     * Base64 signature. A key that is not such a key throws IllegalArgumentException.
     */
    public static String sign(String content, String privateKey) {
        try {
            // Any failure here, including a null content, is rethrown as IllegalArgumentException
            // with its cause kept, so callers handle a single exception type.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP gives a signature with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot sign with this key", e);
        }
    }
}
