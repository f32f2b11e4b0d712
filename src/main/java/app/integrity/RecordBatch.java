package app.integrity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordBatch {
    public final List<CacheHeader> items = new ArrayList<>();

    /**
     * Reads count headers in order from one shared reader; an IOException leaves no batch.
     */
    public RecordBatch(byte[] data, int count, boolean signed, boolean bigEndian) throws IOException {
        RecordReader reader = new RecordReader(data, signed, bigEndian);
        for (int i = 0; i < count; i++) {
            items.add(new CacheHeader(reader));
        }
    }
}
