/*
 * Lets a decoder read the same InputStream more than once. The stream is wrapped in a
 * RecyclableBufferedInputStream that uses the pool and is marked at its start. rewindAndGet() goes
 * back to that mark, and cleanup() releases the wrapper. The Factory makes one rewinder per
 * stream, all sharing one ArrayPool.
 */
package com.bumptech.glide.load.n;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataRewinder} for {@link InputStream}s.
 */
public final class InputStreamRewinder implements DataRewinder<InputStream> {
  private final RecyclableBufferedInputStream bufferedStream;
  public InputStreamRewinder(InputStream is, ArrayPool byteArrayPool) {
    bufferedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    // 5 MB mark limit
    bufferedStream.mark(5242880);
  }

  @Override
  public InputStream rewindAndGet() throws IOException {
    // Returns to the mark set in the constructor, so each caller reads from the start of the data.
    bufferedStream.reset();
    // Every call returns the same wrapped stream object, not a copy.
    return bufferedStream;
  }

  @Override
  public void cleanup(){
    bufferedStream.release();
  }

  public void fixMarkLimits(){
    bufferedStream.fixMarkLimit();
  }

  /**
   * Creates {@link InputStreamRewinder} instances wrapping {@link InputStream
   * InputStreams}.
   */
  public static final class Factory implements DataRewinder.Factory<InputStream> {
    private final ArrayPool byteArrayPool;

    /**
     * Every rewinder built by this factory shares this one pool.
     */
    public Factory(ArrayPool byteArrayPool) {
      this.byteArrayPool = byteArrayPool;
    }

    @Override
    public DataRewinder<InputStream> build(InputStream data) {
      return new InputStreamRewinder(data, byteArrayPool);
    }

    @Override
    public Class<InputStream> getDataClass() {
      // Tells the caller which data type this factory rewinds.
      return InputStream.class;
    }
  }
}
