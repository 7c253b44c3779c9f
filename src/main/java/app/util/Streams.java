/*
 * Copies an input stream to an output stream in 512-byte chunks until read returns -1, optionally
 * closing either side; readAll gathers a whole stream into a byte array.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Streams {

  public static void copy(InputStream in, OutputStream out) throws IOException {
    copyStream(in, out, true, true);
  }

  public static void copyStream(InputStream in, OutputStream out, boolean closeIn,
      boolean closeOut) throws IOException {
    try {
      byte[] buf = new byte[512];
      while (true) {
        int len = in.read(buf);
        if (len < 0) {
          break;
        }
        out.write(buf, 0, len);
      }
    } finally {
      // Closing runs even when the copy throws; if closing the input fails, the output is still
      // closed before the failure is rethrown.
      if (closeIn) {
        try {
          in.close();
        } catch (Throwable e) {
          if (closeOut) {
            out.close();
          }
          throw e;
        }
      }
      if (closeOut) {
        out.close();
      }
    }
  }

  public static byte[] readAll(InputStream inputStream) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // copy closes both streams; a closed ByteArrayOutputStream still returns its bytes.
    copy(inputStream, output);
    return output.toByteArray();
  }
}
