package app.integrity;

import java.io.IOException;

// One header of a RecordBatch: a 4-byte value read from the shared reader.
public class CacheHeader {
    public final long value;

    public CacheHeader(RecordReader reader) throws IOException {
        value = reader.read(4);
    }
}
