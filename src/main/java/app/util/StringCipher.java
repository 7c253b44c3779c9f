/*
 * Decrypts bytes into a UTF-8 string: the last three bytes are a salt, prefixed to a fixed 20-byte
 * key to seed Rc4KeyStream, whose output is combined with the remaining bytes.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public abstract class StringCipher {
  // Placeholder key material.
  private static final byte[] xorKey = new byte[20];
  private static final Random random = new SecureRandom();

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] result = new byte[a.length + b.length];
    System.arraycopy(a, 0, result, 0, a.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }

  private static void applyKeyStream(byte[] key, byte[] buffer) {
    Rc4KeyStream keyStream = new Rc4KeyStream(key);
    byte prev = 0;
    for (int i = 0; i < buffer.length; i++) {
      byte tmp = buffer[i];
      // Output byte = keystream byte XOR current input byte XOR previous input byte (0 for the
      // first), so tmp keeps the unmodified byte for the next step.
      buffer[i] = (byte) (prev ^ keyStream.nextByte() ^ tmp);
      prev = tmp;
    }
  }

  public static String decrypt(byte[] data) {
    // Data shorter than three bytes makes copyOfRange throw; exactly three bytes decrypt to an
    // empty string.
    byte[] salt = Arrays.copyOfRange(data, data.length - 3, data.length);
    byte[] encryptedBytes = Arrays.copyOfRange(data, 0, data.length - 3);
    applyKeyStream(concat(salt, xorKey), encryptedBytes);
    return toUtf8String(encryptedBytes);
  }

  private static String toUtf8String(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
