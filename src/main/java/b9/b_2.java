/*
 * Writable sink interface whose write methods return b_2, so calls can be chained.
 */
package b9;

import java.nio.channels.WritableByteChannel;

public interface b_2 extends p_2, WritableByteChannel {
  b_2 f(okio.ByteString byteString);

  b_2 k(long value);

  b_2 n(int value);

  b_2 v(int value);

  b_2 write(byte[] source);

  b_2 writeByte(int b);
}
