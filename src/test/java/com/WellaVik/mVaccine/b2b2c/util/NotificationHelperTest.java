package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrelia.smartmedic.ServiceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHelperTest {
    @Test
    public void notificationGetsAQuietChannelAndIsShownUnderItsId() {
        // the helper asks for the notification service under a hidden (empty) name
        Context context = new ServiceContext(RuntimeEnvironment.getApplication(), Context.NOTIFICATION_SERVICE);
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Notification n = NotificationHelper.showNotification(context, pi, "Scan", "ticker", "text", android.R.drawable.ic_dialog_alert, false, true);
        NotificationManager manager = NotificationHelper.getNotificationManager(context);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("").getImportance());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        assertFalse(NotificationHelper.hasActiveNotification(context));
        manager.notify(12345, n);
        assertTrue(NotificationHelper.hasActiveNotification(context));
        NotificationHelper.cancelNotification(context, 12345);
        assertFalse(NotificationHelper.hasActiveNotification(context));
    }
}
