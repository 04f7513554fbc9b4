package com.bumptech.glide.load.n;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataRewinder} for {@link InputStream}s.
 */
public final class k implements DataRewinder<InputStream> {
  private final RecyclableBufferedInputStream a;
  public k(InputStream is, ArrayPool byteArrayPool) {
    a = new RecyclableBufferedInputStream(is, byteArrayPool);
    // 5 MB mark limit
    a.mark(5242880);
  }

  @Override
  public InputStream rewindAndGet() throws IOException {
    // Returns to the mark set in the constructor, so each caller reads from the start of the data.
    a.reset();
    return a;
  }

  @Override
  public void cleanup(){
    a.release();
  }

  public void c(){
    a.fixMarkLimit();
  }

  /**
   * Creates {@link k} instances wrapping {@link InputStream
   * InputStreams}.
   */
  public static final class a_2 implements DataRewinder.Factory<InputStream> {
    private final ArrayPool a;

    /**
     * Every rewinder built by this factory shares this one pool.
     */
    public a_2(ArrayPool byteArrayPool) {
      this.a = byteArrayPool;
    }

    @Override
    public DataRewinder<InputStream> build(InputStream data) {
      return new k(data, a);
    }

    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }
  }
}
