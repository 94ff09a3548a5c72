package com.project.lockcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Test
    public void launcherOnFreshInstallOpensPinSetup() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.project.lockcard");
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, launch).setup().get();
        assertEquals(PinSetupActivity.class.getName(),
                shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }
}
