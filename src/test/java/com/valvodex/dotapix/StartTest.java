package com.valvodex.dotapix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valvodex.generic.GenSplashActivity;
import com.valvodex.generic.GenTabbarActivity;
import com.valvodex.generic.GenVolumesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsWelcomeThenTabsWithBuiltinVolumes() {
        ActivityController<GenSplashActivity> splash = Robolectric.buildActivity(GenSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View welcome = splash.get().findViewById(R.id.welcomeView);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        welcome.findViewById(R.id.startButton).performClick();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GenTabbarActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GenTabbarActivity> tabs = Robolectric.buildActivity(GenTabbarActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, GenVolumesManager.getSharedManager().getFamily().getLibraryVolumes().size());
        assertNotNull(tabs.get().findViewById(R.id.listview));
    }
}
