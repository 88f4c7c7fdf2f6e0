/*
 * Minimal sink contract: closeable, flushable, and taking a buffer and byte count through m.
 */
package b9;

import java.io.Closeable;
import java.io.Flushable;

public interface p_2 extends Closeable, Flushable {
  void m(okio.Buffer source, long byteCount);
}
