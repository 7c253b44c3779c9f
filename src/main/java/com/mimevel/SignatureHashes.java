package com.mimevel;

/**
 * SHA-1 hashes of the accepted signing certificates.
 */
abstract class SignatureHashes {
  /**
   * Lowercase hex, 40 characters each. A new signing certificate needs its hash added here.
   */
  public static final String[] SIGNATURE_HASHES = {
      "b3068b8be21c563554b596691d3dac2343c16568",
      "b95c9fa378bcaada80d3497a0c1c228ee87a9cc5",
  };
}
