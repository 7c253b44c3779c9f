/*
 * Generates an RC4 keystream: the constructor schedules the key into a 256-byte permutation and
 * each nextByte call advances, swaps and emits one byte. Masking with 0xff keeps signed-byte sums
 * modulo 256.
 */
package app.util;

class Rc4KeyStream {
  private final byte[] sbox = new byte[256];
  private int index = 0;
  private int keyOffset = 0;

  public Rc4KeyStream(byte[] key) {
    for (int i = 0; i < sbox.length; i++) {
      sbox[i] = (byte) i;
    }
    for (int i = 0, j = 0; i < sbox.length; i++) {
      j = 0xff & (j + sbox[i] + key[i % key.length]);
      swap(i, j);
    }
  }

  private void swap(int i, int j) {
    byte temp = sbox[i];
    sbox[i] = sbox[j];
    sbox[j] = temp;
  }

  public byte nextByte() {
    index = 0xff & (index + 1);
    keyOffset = 0xff & (keyOffset + sbox[index]);
    swap(index, keyOffset);
    return sbox[0xff & (sbox[index] + sbox[keyOffset])];
  }
}
