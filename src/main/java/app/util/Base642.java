/*
 * Decodes Base64 text into bytes with a single-use Base64Decoder. The decoder walks the string
 * once and turns each group of four alphabet characters into up to three bytes. Characters outside
 * the alphabet are skipped wherever they appear, and the first padded group ends decoding.
 */
package app.util;

import java.io.ByteArrayOutputStream;

/**
 * Decodes a string according to the Base64 encoding scheme into its corresponding byte array.
 * <p>
 * Malformed input results in an {@link java.lang.IllegalArgumentException}.
 */
public abstract class Base642 {
    private static final class Base64Decoder {
        private final String input;
        private final int length;
        private int position = 0;
        private final ByteArrayOutputStream output;

        /**
         * Returns 0..63 for alphabet characters, -2 for the pad '=' and -1 for anything else,
         * which skipIgnored treats as filler.
         */
        private static int sextetValue(char c) {
            if (c >= 'A' && c <= 'Z')
                return c - 'A';
            if (c >= 'a' && c <= 'z')
                return c - 'a' + 26;
            if (c >= '0' && c <= '9')
                return c - '0' + 52;
            if (c == '+')
                return 62;
            if (c == '/')
                return 63;
            if (c == '=')
                return -2;
            return -1;
        }

        /**
         * skipIgnored runs once before the loop and again after each read, so the character read
         * here never maps to -1 and results are 0..63 or -2. Running out of input mid-group
         * throws.
         */
        private int nextSextet() {
            if (position == length)
                throw new IllegalArgumentException("char expected");

            int c = sextetValue(input.charAt(position++));
            skipIgnored();
            return c;
        }

        private void skipIgnored() {
            while (position < length && sextetValue(input.charAt(position)) == -1) {
                ++position;
            }
        }

        public byte[] decodeAll() {
            skipIgnored();

            while (position < length) {
                int s1 = nextSextet();
                if (s1 == -2)
                    throw new IllegalArgumentException("unexpected pad");
                int s2 = nextSextet();
                if (s2 == -2)
                    throw new IllegalArgumentException("unexpected pad");
                int s3 = nextSextet();
                // Two alphabet characters plus a pad carry one byte: for "TQ==", 19 << 18 | 16 <<
                // 12 shifted right by 16 gives 77. Nothing after the padded group is read.
                if (s3 == -2) {
                    if (nextSextet() != -2)
                        throw new IllegalArgumentException("pad expected");
                    int value = (s1 << 18) | (s2 << 12);
                    output.write((value >>> 16) & 0xFF);
                    return output.toByteArray();
                }
                int s4 = nextSextet();
                // Three characters and one pad carry two bytes, the top 16 of the 18 bits.
                if (s4 == -2) {
                    int value = (s1 << 18) | (s2 << 12) | (s3 << 6);
                    output.write((value >>> 16) & 0xFF);
                    output.write((value >>> 8) & 0xFF);
                    return output.toByteArray();
                }

                int value = (s1 << 18) | (s2 << 12) | (s3 << 6) | s4;
                output.write((value >>> 16) & 0xFF);
                output.write((value >>> 8) & 0xFF);
                output.write(value & 0xFF);
            }

            return output.toByteArray();
        }

        private Base64Decoder(String s) {
            this.input = s;
            this.length = s.length();
            // Sets the initial buffer capacity: 8 input characters give room for 6 bytes.
            this.output = new ByteArrayOutputStream(length * 3 / 4);
        }
    }

    /**
     * Decodes the specified Base64 string to a byte array.
     *
     * @param s the string to decode
     * @return the byte array that the string represented
     * @throws IllegalArgumentException if the string does not represent a valid Base64 byte stream
     */
    public static byte[] decode(String s) {
        return new Base64Decoder(s).decodeAll();
    }
}
