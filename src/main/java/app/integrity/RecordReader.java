package app.integrity;

import java.io.EOFException;
import java.io.IOException;

// Reads fixed-size values from a byte array in the byte order given.
public class RecordReader {
    private final byte[] data;
    private final boolean signed;
    private final boolean bigEndian;
    private int position;

    public RecordReader(byte[] data, boolean signed, boolean bigEndian) {
        this.data = data;
        this.signed = signed;
        this.bigEndian = bigEndian;
    }

    public long read(int size) throws IOException {
        if (position + size > data.length) {
            throw new EOFException();
        }
        long value = 0;
        for (int i = 0; i < size; i++) {
            int b = data[position + (bigEndian ? i : size - 1 - i)] & 0xff;
            value = (value << 8) | b;
        }
        position += size;
        if (signed && size < 8 && (value & (1L << (size * 8 - 1))) != 0) {
            value -= 1L << (size * 8);
        }
        return value;
    }
}
