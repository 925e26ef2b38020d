/*
 * Helpers for Apache HttpEntity bodies. consume closes the content stream of a streaming entity,
 * and toByteArray reads the whole content into memory, closing the stream whether reading succeeds
 * or fails.
 */
package app.http;

import org.apache.http.HttpEntity;
import org.apache.http.util.Args;
import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link HttpEntity} 的工具方法。
 */
public final class HttpEntityUtils {

    /**
     * 若实体为流式，关闭其内容流。
     *
     * @param entity
     *            HTTP 实体。{@code null} 允许的。
     * @throws IOException
     *             如果关闭内容流时出现 I/O 错误
     */
    public static void consume(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        // A non-streaming entity is left untouched.
        if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    /**
     * 将实体的全部内容读入字节数组；实体没有内容流时返回 {@code null}。
     */
    public static byte[] toByteArray(final HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            // Args.check throws IllegalArgumentException when the declared length is above
            // Integer.MAX_VALUE, before any byte is read.
            Args.check(entity.getContentLength() <= Integer.MAX_VALUE, "HTTP entity too large to be buffered in memory");
            int i = (int)entity.getContentLength();
            // An unknown length, reported as a negative value such as -1, falls back to an initial
            // capacity of 4096; the buffer grows as more data arrives.
            if (i < 0) {
                i = 4096;
            }
            final ByteArrayBuffer buffer = new ByteArrayBuffer(i);
            final byte[] tmp = new byte[4096];
            int l;
            // Copies the body in chunks of up to 4096 bytes until read returns -1.
            while ((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            instream.close();
        }
    }

}
