/*
 * Declares a buffered reading interface over q_2 and ReadableByteChannel. It exposes its
 * okio.Buffer and adds exhausted, require and request checks, integer reads in plain and Le forms,
 * byte string, array and charset string reads, skip, indexOf searches and rangeEquals. Every
 * declared method except getBuffer and peek may throw IOException.
 */
package b9;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface c_2 extends q_2, ReadableByteChannel {
  okio.Buffer getBuffer();

  boolean exhausted() throws IOException;

  void require(long byteCount) throws IOException;

  boolean request(long byteCount) throws IOException;

  byte readByte() throws IOException;

  short readShort() throws IOException;

  short readShortLe() throws IOException;

  int readInt() throws IOException;

  int readIntLe() throws IOException;

  long readLong() throws IOException;

  long readLongLe() throws IOException;

  void skip(long byteCount) throws IOException;

  okio.ByteString readByteString(long byteCount) throws IOException;

  okio.ByteString readByteString() throws IOException;

  byte[] readByteArray() throws IOException;

  byte[] readByteArray(long byteCount) throws IOException;

  void readFully(byte[] sink) throws IOException;

  void readFully(okio.Buffer sink, long byteCount) throws IOException;

  /**
   * Drains into a p_2, the same sink contract that b_2 extends.
   */
  long readAll(p_2 sink) throws IOException;

  String readString(Charset charset) throws IOException;

  String readString(long byteCount, Charset charset) throws IOException;

  long indexOf(byte b, long fromIndex) throws IOException;

  long indexOf(okio.ByteString bytes, long fromIndex) throws IOException;

  boolean rangeEquals(long offset, okio.ByteString bytes) throws IOException;

  /**
   * Returns an okio.BufferedSource built over this reader; its reads are separate from this reader's own reads.
   */
  okio.BufferedSource peek();

  /**
   * Array read with offset and count, beside the ByteBuffer read that ReadableByteChannel
   * declares.
   */
  int read(byte[] sink, int offset, int byteCount) throws IOException;
}
