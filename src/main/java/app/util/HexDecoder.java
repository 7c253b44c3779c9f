package app.util;

/**
 * Decodes a string containing hexadecimal digits into its corresponding byte array.
 */
public abstract class HexDecoder {
    private static int hexValue(char c) {
        if (c >= '0' && c <= '9')
            return (c - '0');
        if (c >= 'a' && c <= 'f')
            return (c - 'a' + 10);
        if (c >= 'A' && c <= 'F')
            return (c - 'A' + 10);
        throw new IllegalArgumentException("value: " + c);
    }

    /**
     * Decodes the specified string into the corresponding byte array.
     * <p>
     * A trailing character of a string with odd length is ignored.
     *
     * @param s a hex string to decode
     * @return the byte array that the specified string represents
     */
    public static byte[] decode(String s) {
        // Two characters make one byte. With odd length the last character is dropped unchecked,
        // so "abc" gives the single byte 0xab.
        int resultLength = s.length() / 2;
        byte[] result = new byte[resultLength];
        for (int i = 0, p = 0; i < resultLength; ++i) {
            int c = (hexValue(s.charAt(p++)) << 4);
            c |= hexValue(s.charAt(p++));
            // The cast keeps the low 8 bits, so "ff" becomes -1 as a signed byte.
            result[i] = (byte) c;
        }
        return result;
    }
}
