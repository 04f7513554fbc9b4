package com.bumptech.glide.load.n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class StreamHelpersTest {

    @Test
    public void bufferedAndBypassingWritesReachTheStreamInOrder() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        LruArrayPool pool = new LruArrayPool();
        byte[] buffer = new byte[4];
        pool.put(buffer);
        BufferedOutputStream out = new BufferedOutputStream(target, pool, 4);

        out.write(1);
        out.write(new byte[]{2, 3});
        assertEquals("held in the buffer", 0, target.size());
        out.write(new byte[]{4, 5, 6, 7, 8});
        out.flush();
        out.write(new byte[]{9, 10, 11, 12, 13, 14});
        out.close();
        out.close();

        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, target.toByteArray());
        assertSame("the buffer goes back to the pool", buffer, pool.get(4, byte[].class));
        assertNotSame("only once", buffer, pool.get(4, byte[].class));
    }

    @Test
    public void eachReaderGetsTheDataFromItsStart() throws IOException {
        DataRewinder<InputStream> rewinder = new InputStreamRewinder.Factory(new LruArrayPool())
                .build(new ByteArrayInputStream(new byte[]{10, 20, 30, 40}));

        InputStream first = rewinder.rewindAndGet();
        assertEquals(10, first.read());
        assertEquals(20, first.read());
        InputStream second = rewinder.rewindAndGet();
        assertSame(first, second);
        assertEquals(10, second.read());
        rewinder.cleanup();
    }
}
