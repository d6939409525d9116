/*
 * Turns a Fresco encoded-image fetch into an InputStream. The constructor connects a
 * PipedOutputStream to this stream and starts the fetch. A subscriber on AsyncTask's thread pool
 * then copies the finished image into the pipe and closes the writer. Readers get the bytes
 * followed by end of stream, or end of stream at once if the fetch fails, and they must read on a
 * thread other than the writer's.
 */
package cn.evsario.integration.plugin.assets;

import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * 请求远程图片，每次新请求只启用流协议代理 ，
 */

public class CachedImageStream extends PipedInputStream {
    private static final String TAG = "CacheInputStream";
    private PipedOutputStream out;
    private Uri targetUri;

    public CachedImageStream(Uri imageUri) {
        super();
        this.targetUri = imageUri;
        // The writer is connected before the request starts because the subscriber may write as
        // soon as a result arrives.
        try {
            out = new PipedOutputStream(this);
            requestImage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void requestImage() throws IOException {

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(targetUri)
                .setProgressiveRenderingEnabled(true);
        DataSource<CloseableReference<com.facebook.imagepipeline.memory.PooledByteBuffer>>
                dataSource = imagePipeline
                .fetchEncodedImage(imageRequestBuilder.build(), this);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<com
                .facebook.imagepipeline.memory.PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<com
                    .facebook.imagepipeline.memory.PooledByteBuffer>> dataSource) {
                // Intermediate results are skipped, so the pipe receives one complete copy of the
                // image rather than a partial one followed by a full one.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    try {
                        PooledByteBuffer imageBuffer = imageReference.get();
                        if (imageBuffer != null) {
                            CachedImageStream.this.outputBuffer(imageBuffer);
                        }
                    } finally {
                        // outputBuffer returns only after its copy ends, so the pooled buffer is
                        // released only once every byte is written or the copy has failed.
                        CloseableReference.closeSafely(imageReference);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<com
                    .facebook.imagepipeline.memory.PooledByteBuffer>> dataSource) {
                // Closing the writer gives a waiting reader end of stream with no bytes instead of
                // leaving it blocked for data that will not come.
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            // Delivered off the caller's thread: a result already in the cache comes at once, and
            // writing it would block the constructor until a reader that does not exist yet reads.
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the buffer in 512-byte chunks: a 1300-byte image is read as 512, 512 and 276 bytes,
     * with readIndex going 0, 512, 1024, 1300. Each write may wait until the reader drains the
     * pipe, and the finally block closes the writer however the copy ends.
     */
    private void outputBuffer(PooledByteBuffer imageBuffer) {
        try {
            int size = imageBuffer.size();
            byte[] readBuf = new byte[512];
            int remainder = size;
            int readIndex = 0;
            while (readIndex < size) {
                int readSize = remainder < readBuf.length ? remainder :
                        readBuf.length;
                imageBuffer.read(readIndex, readBuf, 0, readSize);
                readIndex += readSize;
                remainder -= readSize;
                out.write(readBuf, 0, readSize);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
}
