/*
 * Turns a WebView download event into a DownloadManager request. It copies the page's cookie and
 * the user agent into request headers, works out a file name from the content disposition or the
 * URL, and saves the file under the public Downloads directory. It keeps the enqueue id on the
 * Application, shows a toast and, for popup views, sends a code to the popup. onDownloadStart
 * routes into handleDownload with a fixed code. If anything in the request-building block throws,
 * the code checks for a permission and requests it instead of downloading.
 */
package com.qualenex.onedaycar.webkit;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qualenex.onedaycar.Appl;
import com.qualenex.onedaycar.utils.Contexts;

import app.integrity.Counter2;
import app.integrity.Helpers;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import app.integrity.RandomState;
import integrity.SeedSource;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class DownloadHandler implements DownloadListener {
    /**
     * Source of the Context and Activity for each download, and the view checked for PopupWebView.
     */
    public final BaseWebView owner;

    public DownloadHandler(final BaseWebView owner) {
        this.owner = owner;
    }

    /**
     * Expects args in onDownloadStart order: url, user agent, content disposition, mimetype and
     * boxed content length.
     */
    private Object handleDownload(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {

            // The listener's code must leave this remainder under the run-time divisor; any other
            // code does nothing and returns null.
            case 2358:
                String url;
                String userAgent;
                String contentDisposition;
                String mimetype;
                long contentLength;
                final Context context;
                {
                    url = (String) args[0];
                    userAgent = (String) args[1];
                    contentDisposition = (String) args[2];
                    mimetype = (String) args[3];
                    contentLength = (long) args[4];
                    final Context ctx = this.owner.getContext();
                    context = ctx;
                    // Precondition: the owner's context must be an Activity. The cast comes before
                    // the try, so a failure here escapes the permission fallback below.
                    final Activity activity = (Activity) ctx;

                    try {
                        final Uri uri = Uri.parse(url);
                        final DownloadManager.Request request = new DownloadManager.Request(uri);
                        // DownloadManager fetches the file outside the WebView, so the WebView's
                        // cookie for this URL is copied into a request header to carry the same
                        // session.
                        final String cookie = CookieManager.getInstance().getCookie(url);
                        final String cookieHeader;
                        {
                            // Decodes the header name. Each character is shifted by a table value
                            // picked by position, combined with the seed values and a per-position
                            // step.
                            short base = (short) (Counter2.seed() ^ 0x51a);
                            short step = (short) (Counter2.seed() ^ 0x1361);
                            int[] codes = new int["".length()];
                            StringCursor cursor = new StringCursor("");
                            int pos = 0;
                            while (cursor.hasNext()) {
                                int ch = cursor.next();
                                Transform transform = Transform.forChar(ch);
                                int value = transform.toValue(ch);
                                short[] table = ShortTable.VALUES;
                                codes[pos] = transform.fromValue((table[pos % table.length] ^ base + base + pos * step) + value);
                                pos++;
                            }
                            cookieHeader = new String(codes, 0, pos);
                        }
                        // The decoded name is the header; the cookie string from the WebView is
                        // its value.
                        request.addRequestHeader(cookieHeader, cookie);
                        request.setMimeType(mimetype);

                        final String userAgentHeader;
                        {
                            short base = (short) (SeedSource.seed() ^ 0x430c);
                            short step = (short) (SeedSource.seed() ^ 0x7a40);
                            int[] codes = new int["".length()];
                            StringCursor cursor = new StringCursor("");
                            int pos = 0;
                            while (cursor.hasNext()) {
                                int ch = cursor.next();
                                Transform transform = Transform.forChar(ch);
                                codes[pos] = transform.fromValue((pos * step ^ base) + transform.toValue(ch));
                                pos++;
                            }
                            userAgentHeader = new String(codes, 0, pos);
                        }
                        request.addRequestHeader(userAgentHeader, userAgent);

                        // Sets the notification description to a decoded string.
                        request.setDescription(Helpers.decode("", (short) (Counter2.seed() ^ 0x202e)));
                        // 以 contentDisposition 找檔名
                        String fileName;
                        // The marker is searched in a lowercase copy so the match ignores case,
                        // while the file name is cut from the original so it keeps its case.
                        final String lowerDisposition = contentDisposition.toLowerCase();
                        final String nameMarker;
                        {
                            short base = (short) (Counter2.seed() ^ 0x5d3b);
                            short offset = (short) (Counter2.seed() ^ 0x63f2);
                            int[] codes = new int["".length()];
                            StringCursor cursor = new StringCursor("");
                            int pos = 0;
                            while (cursor.hasNext()) {
                                int ch = cursor.next();
                                Transform transform = Transform.forChar(ch);
                                codes[pos] = transform.fromValue(transform.toValue(ch) - (base + pos) - offset);
                                pos++;
                            }
                            nameMarker = new String(codes, 0, pos);
                        }
                        // Uses the last occurrence of the marker, so with several matches the text
                        // after the final one wins.
                        final int sepIdx = lowerDisposition.lastIndexOf(nameMarker);
                        if( sepIdx < 0 ) {
                            // With no marker the name comes from the URI's last path segment. That
                            // can be null, and toBaseFileName then returns null.
                            fileName = uri.getLastPathSegment();
                        } else {
                            // 以提供的提示檔名為準
                            fileName = contentDisposition.substring(sepIdx + nameMarker.length());
                            final String endMarker;
                            {
                                short base = (short) (SeedSource.seed() ^ 0x35f7);
                                int[] codes = new int["".length()];
                                StringCursor cursor = new StringCursor("");
                                int pos = 0;
                                while (cursor.hasNext()) {
                                    int ch = cursor.next();
                                    Transform transform = Transform.forChar(ch);
                                    codes[pos] = transform.fromValue(base + pos + transform.toValue(ch));
                                    pos++;
                                }
                                endMarker = new String(codes, 0, pos);
                            }
                            // When the end marker is found past index 0, the name is cut at
                            // idx2-1, which also drops the character just before the marker. For
                            // "abcdM" with marker "M" at 4 the result is "abc". A match at index 0
                            // leaves the name unchanged.
                            final int idx2 = fileName.lastIndexOf(endMarker);
                            if( idx2 > 0 ) {
                                fileName = fileName.substring(0, idx2-1);
                            }
                            final String firstRemoval;
                            {
                                short base = (short) (RandomState.seed() ^ 0x50b3);
                                int[] codes = new int["".length()];
                                StringCursor cursor = new StringCursor("");
                                int pos = 0;
                                while (cursor.hasNext()) {
                                    int ch = cursor.next();
                                    Transform transform = Transform.forChar(ch);
                                    codes[pos] = transform.fromValue(base + base + pos + transform.toValue(ch));
                                    pos++;
                                }
                                firstRemoval = new String(codes, 0, pos);
                            }
                            // replaceFirst treats the decoded text as a regular expression and
                            // removes only its first match; the next step does the same with a
                            // second pattern.
                            fileName = fileName.replaceFirst(firstRemoval, "");
                            final String secondRemoval;
                            {
                                short base = (short) (OffsetSource.offset() ^ 0xffffbbaf);
                                int[] codes = new int["".length()];
                                StringCursor cursor = new StringCursor("");
                                int pos = 0;
                                while (cursor.hasNext()) {
                                    int ch = cursor.next();
                                    Transform transform = Transform.forChar(ch);
                                    codes[pos] = transform.fromValue(base + base + base + pos + transform.toValue(ch));
                                    pos++;
                                }
                                secondRemoval = new String(codes, 0, pos);
                            }
                            fileName = fileName.replaceFirst(secondRemoval, "");
                        }
                        // Strips any remaining path and falls back to a guessed name, so the
                        // destination below gets a bare file name.
                        fileName = toBaseFileName(fileName, url, mimetype);
                        request.setTitle(fileName);
                        request.allowScanningByMediaScanner();
                        // The notification shows while the download runs and stays after it
                        // completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        // enqueue returns the download id, which is stored on the Application and
                        // overwrites any earlier id, so only the latest download is kept there.
                        final DownloadManager manager = Contexts.downloadManager(context);
                        (((Appl) activity.getApplication())).mDownloadReference = manager.enqueue(request);

                        final String toastMessage;
                        {
                            short base = (short) (ProcessInfo.seed() ^ 0x7e9d);
                            short offset = (short) (ProcessInfo.seed() ^ 0x4bfc);
                            int[] codes = new int["".length()];
                            StringCursor cursor = new StringCursor("");
                            int pos = 0;
                            while (cursor.hasNext()) {
                                int ch = cursor.next();
                                Transform transform = Transform.forChar(ch);
                                codes[pos] = transform.fromValue(base + pos + transform.toValue(ch) + offset);
                                pos++;
                            }
                            toastMessage = new String(codes, 0, pos);
                        }
                        // The toast is shown right after enqueueing, before the download has
                        // finished.
                        Contexts.toast(context, toastMessage);

                        // Popup views also get dispatch code 3383 once the request is queued.
                        if(owner instanceof PopupWebView) {
                            ((PopupWebView) owner).dispatch(3383);
                        }
                    } catch (Exception e) {
                        // 未取得權限時提出請求
                        final String permission;
                        {
                            // Every exception in the try block reaches this path, not only
                            // permission errors. The decoded permission is requested with request
                            // code 110 only if it isn't already granted. The download itself is
                            // not retried here.
                            short base = (short) (ProcessInfo.seed() ^ 0x7cfa);
                            int[] codes = new int["".length()];
                            StringCursor cursor = new StringCursor("");
                            int pos = 0;
                            while (cursor.hasNext()) {
                                int ch = cursor.next();
                                Transform transform = Transform.forChar(ch);
                                int value = transform.toValue(ch);
                                short[] table = ShortTable.VALUES;
                                codes[pos] = transform.fromValue(value - (table[pos % table.length] ^ base + pos));
                                pos++;
                            }
                            permission = new String(codes, 0, pos);
                        }
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, 110);
                        }
                    }

                }
                break;
        }
        return null;
    }

    /**
     * Null in gives null out. Otherwise the name keeps only what follows the last '/' or '\\',
     * trimmed, so "dir\\a/b.pdf " becomes "b.pdf". With neither separator, max(-1,-1)+1 is 0 and
     * the whole name is kept. An empty result, "." or ".." is replaced by URLUtil.guessFileName
     * from the URL and mimetype.
     */
    private static String toBaseFileName(String name, final String url, final String mimetype) {
        if (name == null) {
            return null;
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = URLUtil.guessFileName(url, null, mimetype);
        }
        return name;
    }

    /**
     * Public entry point; the return is always null.
     */
    public Object dispatch(int op, Object... args) {
        return this.handleDownload(op, args);
    }

    // DownloadListener
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        // contentLength is boxed into the varargs array, and handleDownload unboxes it as long.
        this.handleDownload(DISPATCH_HANDLE_DOWNLOAD, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    /**
     * Must reduce to the download case in handleDownload.
     */
    private static final int DISPATCH_HANDLE_DOWNLOAD = 80075;
}
