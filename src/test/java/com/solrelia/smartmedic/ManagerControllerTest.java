package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagerControllerTest {
    @Test
    public void monitoringStartedTwiceStillReportsARemoteControlDisplay() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.screenshare";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);

        List<Integer> codes = new ArrayList<Integer>();
        Context context = new ServiceContext(app, Context.DISPLAY_SERVICE);
        ManagerController.monRmControl(context, false, null);
        ManagerController.monRmControl(context, true, codes::add);
        ManagerController.monRmControl(context, true, codes::add);
        // a display turned presentation, then one more display added: the listener looks at all of them
        int id = ShadowDisplayManager.addDisplay("");
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        ShadowDisplayManager.addDisplay("");
        shadowOf(Looper.getMainLooper()).idle();
        ManagerController.monRmControl(context, false, null);
        assertEquals(List.of(200), codes);
    }
}
