/*
 * Collects bytes in one array borrowed from an ArrayPool and passes them to the wrapped stream
 * when the array fills, on flush() and on close(). close() then returns the array to the pool.
 * Large writes go around the buffer only when it is empty, so bytes reach the wrapped stream in
 * call order. Nothing may be written after close(), since the buffer is then null.
 */
package com.bumptech.glide.load.n;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.OutputStream;

/**
* A {@link java.io.OutputStream} that uses {@link
* ArrayPool }  to allocate its internal buffer.
* <p>
* <p>This class closely mimics {@link java.io.BufferedOutputStream}
* with the key difference being that it internally uses an {@link
* ArrayPool} rather than constantly allocating byte arrays.
*/
public final class BufferedOutputStream extends OutputStream {
  private final OutputStream out;
  private ArrayPool arrayPool;
  private byte[] buffer;
  /**
   * Count of bytes waiting in buffer, which always fill it from position 0.
   */
  private int index;

  public BufferedOutputStream(OutputStream out, ArrayPool byteArrayPool) {
    // The default buffer is 65536 bytes (64 KiB), borrowed from the pool.
    this(out, byteArrayPool, ArrayPool.STANDARD_BUFFER_SIZE_BYTES);
  }

  BufferedOutputStream(OutputStream out, ArrayPool byteArrayPool, int bufferSize) {
    this.out = out;
    arrayPool = byteArrayPool;
    // All later checks use buffer.length rather than bufferSize, so an array of any size from the
    // pool works.
    buffer = arrayPool.get(bufferSize, byte[].class);
  }

  private void maybeFlushBuffer() throws IOException {
    // Flushes as soon as the buffer is full. This keeps index below buffer.length between calls, so
    // write(int) always has room.
    if (index == buffer.length) {
      flushBuffer();
    }
  }

  private void release() {
    if (buffer != null) {
      arrayPool.put(buffer);
      // Nulling the buffer stops a second close from handing the same array back to the pool
      // twice.
      buffer = null;
    }
  }

  private void flushBuffer() throws IOException {
    if (index > 0) {
      // Only the filled prefix is written, then index goes back to 0 so the same array is reused.
      out.write(buffer, 0 /*offset*/, index);
      index = 0;
    }
  }

  @Override
  public void close() throws IOException {
    try {
      flush();
    } finally {
      // The wrapped stream is closed even when the flush throws.
      out.close();
    }
    release();
  }

  @Override
  public void flush() throws IOException {
    // Buffered bytes go out first, so the wrapped stream's flush covers them.
    flushBuffer();
    out.flush();
  }

  @Override
  public void write(int value) throws IOException {
    // The byte is stored before any flush check, relying on the room left by the previous call.
    buffer[index++] = (byte) value;
    maybeFlushBuffer();
  }

  @Override
  public void write(byte[] bytes) throws IOException {
    write(bytes, 0, bytes.length);
  }

  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    int written = 0;
    do {
      // Bytes of this call still to be written.
      int bytesToWriteInOneCopy = length - written;
      // The buffer is bypassed only when it is empty, so earlier buffered bytes are never
      // overtaken. An example: with 64 KiB free, a 70000-byte write goes straight through.
      if (index == 0 && bytesToWriteInOneCopy >= buffer.length) {
        // Skip the buffer altogether when possible to avoid unnecessary copies.
        out.write(bytes, offset + written, bytesToWriteInOneCopy);
        return;
      }

      // We won't be able to consume all the bytes in the array in one copy unless count is 0 when
      // this method is called, and usually it won't be. Instead we'll need to do multiple copies
      // and flush the buffer to the OutputStream multiple times here.
      int bytesToWriteForThisCopy =
          Math.min(length - written, buffer.length - index);
      // An example with a 65536-byte buffer: with index at 60000, a 10000-byte write copies 5536
      // bytes, fills the buffer and flushes it. The next pass copies the other 4464 and leaves
      // index at 4464. A zero-length write runs the loop once and copies nothing.
      System.arraycopy(bytes, offset + written, buffer, index, bytesToWriteForThisCopy);
      index += bytesToWriteForThisCopy;
      written += bytesToWriteForThisCopy;
      maybeFlushBuffer();
    } while (written < length);
  }
}
