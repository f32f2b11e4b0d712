package com.dalleria.mvaccine.crypto;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a file, replacing or appending to it. */
public final class FileStore {
    private FileStore() {
    }

    public static void write(String path, byte[] data, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data);
        }
    }
}
