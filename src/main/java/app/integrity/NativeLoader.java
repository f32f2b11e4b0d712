package app.integrity;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class NativeLoader {
    public static void loadNative(String name) {
        System.loadLibrary(name);
    }

    public static InputStream readAsset(AssetManager assets, String name) throws IOException {
        return assets.open(name);
    }
}
