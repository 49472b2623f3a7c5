package com.elvalio.reveantivirus.custom_permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.elvalio.reveantivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemOverlayPermissionTest {

    @Test
    public void buttonAsksForThisPackagesOverlaySettings() {
        SystemOverlayPermission activity = Robolectric.setupActivity(SystemOverlayPermission.class);
        activity.findViewById(R.id.enable_btn).performClick();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.elvalio.reveantivirus", asked.getDataString());
    }
}
