/*
 * Base for input streams that may expose a counter; callers treat a null counter as untracked.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

import app.counter.StreamCounter;

public abstract class TrackedInputStream extends InputStream {

    @Override
    public abstract int available();

    @Override
    public abstract int read() throws IOException;

    public abstract StreamCounter getCounter();
}
