package b9;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reader contract; read fills sink with up to byteCount bytes.
 */
public interface q_2 extends Closeable {
  long read(okio.Buffer sink, long byteCount) throws IOException;

  /** Returns the timeout for this source. */
  okio.Timeout timeout();
}
