/*
 * Decodes an RSA public key from a string resource with Base642 and X.509 key spec parsing, then
 * keeps it in a static field so later calls reuse it. Any failure is logged and rethrown as
 * IllegalStateException, so callers get either a key or an unchecked exception.
 */
package app.core2;

import android.content.Context;

import logging.Logger;
import logging.LoggerFactory;
import app.util.Base642;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public abstract class PublicKeyProvider {

	private static final Logger log = LoggerFactory.getLogger("GPLK");
	private static PublicKey publicKey;

	private static PublicKey loadPublicKey(Context context) {
		try {
			byte[] publicKeyBytes = Base642.decode(context.getString(Strings.publicKey));
			KeyFactory factory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
			return factory.generatePublic(keySpec);
		} catch (Exception ex) {
			log.error("Error generating pk", ex);
			throw new IllegalStateException(ex);
		}
	}

	static PublicKey getPublicKey(Context context) {
		if (publicKey == null) {
			publicKey = loadPublicKey(context);
		}

		return publicKey;
	}
}
