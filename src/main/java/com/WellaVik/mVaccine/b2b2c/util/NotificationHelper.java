/*
 * Builds and cancels this library's notifications, choosing an API by SDK level. showNotification
 * is the entry point: on API 11 and above it creates the channel, which has an effect only on API
 * 26 and above, and then uses Notification.Builder. Below API 11 it builds a Notification directly
 * and fills in its event info through reflection. A false sound flag makes the notification
 * impossible to dismiss on both paths. The channel id literal in createChannel and in
 * buildNotification must stay identical, or API 26+ notifications do not reach the channel that
 * was set up.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.WellaVik.mVaccine.b2b2c.StringLookup;
import com.solrelia.smartmedic.VLog;
import com.strings.decode.table.StringCatalog;

import java.lang.reflect.Method;

public final class NotificationHelper {
    public static String TAG = "";

    public static Notification buildNotification(Context context, PendingIntent pi, String title, String ticker, String text, int icon, boolean sound) {
        Notification.Builder builder;
        int sdkVersion = Build.VERSION.SDK_INT;
        // On API 26 and above the builder is bound to the channel, and type 2 is
        // RingtoneManager.TYPE_NOTIFICATION, the default notification sound.
        if (sdkVersion >= 26) {
            builder = new Notification.Builder(context, "");
            builder.setSound(RingtoneManager.getDefaultUri(2), null);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        builder.setContentText(text);
        builder.setContentIntent(pi);
        builder.setSmallIcon(icon);
        builder.setWhen(System.currentTimeMillis());
        if (!sound) {
            // An ongoing notification cannot be swiped away by the user.
            builder.setOngoing(true);
        }
        int sdkVersion2 = Build.VERSION.SDK_INT;
        // build() exists from API 16; older levels only have getNotification().
        if (sdkVersion2 >= 16) {
            return builder.build();
        }
        return builder.getNotification();
    }

    public static Notification buildLegacyNotification(Context context, PendingIntent pi, String title, String ticker, String text, int icon, boolean sound) {
        Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        try {
            Class[] parameterTypes = new Class[4];
            parameterTypes[0] = Context.class;
            parameterTypes[1] = CharSequence.class;
            parameterTypes[2] = CharSequence.class;
            parameterTypes[3] = PendingIntent.class;
            String methodName = StringCatalog.lookup("");
            // The method is looked up by name with a (Context, CharSequence, CharSequence,
            // PendingIntent) signature. If it is absent or fails, the Throwable is swallowed and
            // the notification keeps only the icon, ticker and time.
            Method method = notification.getClass().getMethod(methodName, parameterTypes);
            Object[] args = {context, title, text, pi};
            method.invoke(notification, args);
        } catch (Throwable th) {
            // ignored; the notification is returned without the event info
        }
        if (!sound) {
            // 32 is Notification.FLAG_NO_CLEAR, so clear-all does not remove the notification.
            notification.flags |= 32;
        }
        return notification;
    }

    public static void cancelNotification(Context context, int id) {
        String serviceType = StringCatalog.lookup("");
        // The cast throws ClassCastException if the looked-up name does not return a
        // NotificationManager.
        Object systemService = context.getSystemService(serviceType);
        NotificationManager manager = (NotificationManager) systemService;
        manager.cancel(id);
    }

    public static Notification showNotification(Context context, PendingIntent pi, String title, String ticker, String text, int icon, boolean sound, boolean badge) {
        if (hasHoneycomb()) {
            createChannel(context, title, badge);
            return buildNotification(context, pi, title, ticker, text, icon, sound);
        }
        return buildLegacyNotification(context, pi, title, ticker, text, icon, sound);
    }

    /**
     * Logs the SDK level and the result on every call before returning whether the level is 11 or
     * higher.
     */
    public static boolean hasHoneycomb() {
        String tag;
        int i = Build.VERSION.SDK_INT;
        boolean has = i >= 11;
        tag = TAG;
        StringBuilder info = new StringBuilder(StringLookup.lookup(""));
        int i2 = Build.VERSION.SDK_INT;
        info.append(i2);
        VLog.info(tag, info.toString());
        tag = TAG;
        StringBuilder info2 = new StringBuilder(StringCatalog.lookup(""));
        info2.append(has);
        VLog.info(tag, info2.toString());
        return has;
    }

    public static void createChannel(Context context, String title, boolean badge) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Importance 2 is IMPORTANCE_LOW, and vibration and sound are turned off, so
            // notifications in this channel appear without sound or buzz.
            NotificationChannel channel = new NotificationChannel("", title, 2);
            channel.setShowBadge(badge);
            channel.enableVibration(false);
            channel.setSound(null, null);
            // Creating a channel that already exists only updates its name and similar fields, so
            // calling this again on each notification is harmless.
            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        String serviceType = StringLookup.lookup("");
        Object systemService = context.getSystemService(serviceType);
        return (NotificationManager) systemService;
    }

    public static boolean hasActiveNotification(Context context) {
        // getActiveNotifications exists only from API 23, so lower levels always report none.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        StatusBarNotification[] activeNotifications = getNotificationManager(context).getActiveNotifications();
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            int activeId = statusBarNotification.getId();
            // Returns true if any of this app's active notifications uses id 12345 or 123456.
            if (activeId == 12345 || activeId == 123456) {
                return true;
            }
        }
        return false;
    }
}
