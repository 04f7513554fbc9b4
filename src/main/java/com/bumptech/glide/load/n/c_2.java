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
public final class c_2 extends OutputStream {
  private final OutputStream b;
  private ArrayPool d;
  private byte[] c;
  private int e;

  public c_2(OutputStream out, ArrayPool byteArrayPool) {
    // The default buffer is 65536 bytes (64 KiB), borrowed from the pool.
    this(out, byteArrayPool, 65536);
  }

  c_2(OutputStream out, ArrayPool byteArrayPool, int bufferSize) {
    b = out;
    d = byteArrayPool;
    // All later checks use c.length rather than bufferSize, so an array of any size from the pool
    // works.
    c = d.get(bufferSize, byte[].class);
  }

  private void E() throws IOException {
    // Flushes as soon as the buffer is full. This keeps e below c.length between calls, so
    // write(int) always has room.
    if (e == c.length) {
      a();
    }
  }

  private void F() {
    if (c != null) {
      d.put(c);
      // Nulling the buffer stops a second close from handing the same array back to the pool
      // twice.
      c = null;
    }
  }

  private void a() throws IOException {
    if (e > 0) {
      b.write(c, 0 /*offset*/, e);
      e = 0;
    }
  }

  @Override
  public void close() throws IOException {
    try {
      flush();
    } finally {
      // The wrapped stream is closed even when the flush throws.
      b.close();
    }
    F();
  }

  @Override
  public void flush() throws IOException {
    a();
    b.flush();
  }

  @Override
  public void write(int value) throws IOException {
    c[e++] = (byte) value;
    E();
  }

  @Override
  public void write(byte[] bytes) throws IOException {
    write(bytes, 0, bytes.length);
  }

  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    int written = 0;
    do {
      int bytesToWriteInOneCopy = length - written;
      // The buffer is bypassed only when it is empty, so earlier buffered bytes are never
      // overtaken. An example: with 64 KiB free, a 70000-byte write goes straight through.
      if (e == 0 && bytesToWriteInOneCopy >= c.length) {
        // Skip the buffer altogether when possible to avoid unnecessary copies.
        b.write(bytes, offset + written, bytesToWriteInOneCopy);
        return;
      }

      // We won't be able to consume all the bytes in the array in one copy unless count is 0 when
      // this method is called, and usually it won't be. Instead we'll need to do multiple copies
      // and flush the buffer to the OutputStream multiple times here.
      int bytesToWriteForThisCopy =
          Math.min(length - written, c.length - e);
      System.arraycopy(bytes, offset + written, c, e, bytesToWriteForThisCopy);
      e += bytesToWriteForThisCopy;
      written += bytesToWriteForThisCopy;
      E();
    } while (written < length);
  }
}
