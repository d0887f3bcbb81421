/*
 * Holds its own copy of the given bytes; null input leaves bytes null.
 */
package app.core;

import androidx.annotation.NonNull;

public class ByteArrayWrapper {
  public byte[] bytes;

  public ByteArrayWrapper(@NonNull byte[] bytes) {
    if (bytes != null) {
      this.bytes = bytes.clone();
    }
  }
}
