package com.qualenex.onedaycar;

import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.multidex.MultiDexApplication;

import com.qualenex.onedaycar.biometrics.BiometricHelper;
import com.qualenex.onedaycar.controllers.MainActivity;
import com.qualenex.onedaycar.webkit.MainSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import eldelor.jce.util.JCEUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.integrity.AppContextHolder;
import integrity.Base64Codec;
import app.integrity.Counter2;
import integrity.Guard;
import integrity.OffsetSource;
import app.integrity.PeriodicTask;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.StringCursor;
import integrity.StringSpan;
import app.integrity.Transform;

public class Appl extends MultiDexApplication {
    public static MainActivity currentActivity = null;
    public String mCameraPhotoPath;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mFilePathCallback;
    public String mUploadUserId;
    public String mUploadFolder;
    public Logger log;
    public Map<String, String> wsCached = null;
    public Map<String, String> webAppData = null;
    public long mDownloadReference;

    public Appl() {
        if (!Guard.isTripped()) {
            short key = (short) (RandomSource.nextRandomInt() ^ 0xffffef8a);
            int[] chars = new int["".length()];
            StringCursor cursor = new StringCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                chars[length] = transform.encode((key ^ length) + transform.decode(codePoint));
                length++;
            }
            log = LoggerFactory.getLogger(new String(chars, 0, length));
        }
    }

    // Routes an operation code to its handler
    private Object handle(int timepass, Object... args) {
        try {
            if (!Guard.isTripped()) {
                switch (timepass % (0x5404c6a6 ^ OffsetSource.offset())) {
                    case 9:
                        AppContextHolder.context = Appl.this;
                        Class<?> targetClass = Class.forName(StringSpan.exec("", (short) (ProcessInfo.id() ^ 0x4e95)));
                        Class[] parameterTypes = new Class[0];
                        Object[] invokeArgs = new Object[0];
                        short key = (short) (Counter2.current() ^ 0x1aa6);
                        short offset = (short) (Counter2.current() ^ 0x469d);
                        int[] chars = new int["".length()];
                        StringCursor cursor = new StringCursor("");
                        int length = 0;
                        while (cursor.hasNext()) {
                            int codePoint = cursor.next();
                            Transform transform = Transform.of(codePoint);
                            chars[length] = transform.encode(key + length + transform.decode(codePoint) - offset);
                            length++;
                        }
                        Method method = targetClass.getDeclaredMethod(new String(chars, 0, length), parameterTypes);
                        try {
                            method.setAccessible(true);
                            method.invoke(null, invokeArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getCause();
                        }
                        PeriodicTask.runSetup();

                        super.onCreate();
                        new Runnable() {
                            private Object handle(int timepass, Object... args) {
                                switch (timepass % (0x5404c6a6 ^ OffsetSource.offset())) {
                                    case 2920:

                                        try {
                                            JCEUtil.initProvider();
                                        } catch (Exception e) {
                                        }
                                        BiometricHelper.init(Appl.this);
                                        MainSession.init(Appl.this);
                                        ((MainSession) MainSession.staticDispatch(229784)).dispatch(314248);
                                        ((Logger) Appl.staticDispatch(27038, Appl.this)).info(Base64Codec.decode("", (short) (Counter2.current() ^ 0x3a4e)));

                                        return null;

                                }
                                return null;
                            }

                            public Object dispatch(int timepass, Object... args) {
                                return handle(timepass, args);
                            }

                            @Override
                            public void run() {
                                handle(290135);
                            }
                        }.run();
                        return null;

                    case 1:
                        if (null == webAppData) {
                            synchronized (this) {
                                if (null == webAppData) {
                                    webAppData = new HashMap<>();
                                }
                            }
                        }
                        return webAppData;
                    case 2:
                        if (null == wsCached) {
                            synchronized (this) {
                                if (null == wsCached) {
                                    wsCached = new HashMap<>();
                                }
                            }
                        }
                        return wsCached;

                }
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Object staticDispatch(int timepass, Object... args) {
        if (!Guard.isTripped()) {
            switch (timepass % (0x5404c6a6 ^ OffsetSource.offset())) {
                case 7:
                    return currentActivity;

                case 8:
                    currentActivity = (MainActivity) args[0];
                    return null;

                case 6:
                    return ((Appl) args[0]).log;

            }
        }
        return null;
    }

    public static void setCurrentActivity(MainActivity currentActivity) {
        if (!Guard.isTripped()) {
            Appl.staticDispatch(111515, currentActivity);
        }
    }

    public Object dispatch(int timepass, Object... args) {
        if (!Guard.isTripped()) {
            return handle(timepass, args);
        }
        return null;
    }

    @Override
    public void onCreate() {
        if (!Guard.isTripped()) {
            handle(152064);
            return;
        }
        super.onCreate();
    }

    public Map<String, String> getWebAppData() {
        if (!Guard.isTripped()) {
            return (Map<String, String>) handle(182467);
        }
        return null;
    }

    public Map<String, String> getWsCached() {
        if (!Guard.isTripped()) {
            return (Map<String, String>) handle(324386);
        }
        return null;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
