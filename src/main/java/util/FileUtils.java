/*
 * Static helper that writes a byte array to a file in one call and closes the stream even when the
 * write throws.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
  private FileUtils() {
  }

  /**
   * Replaces the file's contents with the bytes.
   */
  public static void writeBytes(File file, byte[] bytes) throws IOException {
    // FileOutputStream truncates an existing file, so no old bytes remain past the new length;
    // try-with-resources closes the stream on success and on failure.
    try(FileOutputStream stream = new FileOutputStream(file)) {
      stream.write(bytes);
    }
  }
}
