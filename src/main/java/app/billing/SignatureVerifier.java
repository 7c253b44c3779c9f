/*
 * Checks a purchase's Base64 signature over its original JSON against an RSA public key using
 * SHA1withRSA. It returns false for missing or malformed input and throws when the platform cannot
 * run the check.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import logging.Logger;
import logging.LoggerFactory;

class SignatureVerifier {
    private static final Logger logger = LoggerFactory.getLogger("SignatureVerifier");

    private final PublicKey publicKey;

    SignatureVerifier(final PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    boolean isSignatureValid(final Purchase purchase) {
        final String data = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        // Both the signed JSON and the signature must be non-empty; a null or empty value counts
        // as unverifiable instead of throwing.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            logger.warn("Purchase verification failed: missing data.");
            return false;
        }
        byte[] signatureBytes;
        try {
            // Base64 that fails to decode raises IllegalArgumentException here, which counts as an
            // invalid signature rather than a crash.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        }
        catch (final IllegalArgumentException e) {
            logger.warn("Base64 decoding failed.");
            return false;
        }
        final Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(data.getBytes());
            if (!sig.verify(signatureBytes)) {
                logger.warn("Signature verification failed.");
                return false;
            }
            logger.trace("Signature okay");
            return true;
        }
        catch (final NoSuchAlgorithmException e) {
            // A missing algorithm, an unusable key or a signature engine error is rethrown
            // unchecked, unlike bad purchase data, which only returns false.
            throw new IllegalStateException(e);
        }
        catch (final InvalidKeyException e) {
            logger.warn("Invalid key specification.");
            throw new IllegalStateException(e);
        }
        catch (final SignatureException e) {
            logger.warn("Signature exception.");
            throw new IllegalStateException(e);
        }
    }
}
