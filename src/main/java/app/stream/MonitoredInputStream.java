/*
 * Wraps a TrackedInputStream and reports each byte it reads to that stream's counter, when the
 * stream has one, then tells the counter to finish on close. Reads go to the wrapped stream first
 * and are reported afterwards; skip and available pass straight through without touching the
 * counter.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

import app.error2.CodedException;

public class MonitoredInputStream extends InputStream {

    private TrackedInputStream inputStream;

    public MonitoredInputStream(TrackedInputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * The counter finishes only after close returns normally and only when avoidReport is false. A
     * CodedException is rethrown as an IOException that keeps just its message.
     */
    public void closeStream(boolean avoidReport) throws IOException {
        try {
            inputStream.close();
            if (!avoidReport && inputStream.getCounter() != null) {
                inputStream.getCounter().finish();
            }
        } catch (CodedException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int available() {
        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        closeStream(false);
    }

    @Override
    public int read() throws IOException {
        int b = inputStream.read();
        if (b != -1 && inputStream.getCounter() != null) inputStream.getCounter().update(b);
        return b;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int size = inputStream.read(b, off, len);
        // Only positive counts are reported, so end of stream (-1) and zero-length reads leave the
        // counter unchanged. Only the filled range off to off+size goes to update.
        if (size > 0 && inputStream.getCounter() != null) {
            inputStream.getCounter().update(b, off, size);
        }
        return size;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are never passed to the counter.
        return inputStream.skip(n);
    }
}
