/*
 * Checks that MainActivity opens on NewHomeFragment and that selectTab(1) switches the visible
 * fragment to MyFragment. The test stubs the home category reply with an empty list before the
 * activity starts, so the home tab's load can complete.
 */
package com.lantarex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lantarex.fragment.MyFragment;
import com.lantarex.fragment.NewHomeFragment;
import com.lantarex.utils.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestServer.reset();
    }

    /**
     * Returns the first fragment in the manager that is of the given type; the test fails if there
     * is none.
     */
    private static Fragment tab(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void startsOnTheHomeTabAndSelectsTheMineTab() {
        TestServer.reply(ApiUrls.homeCategoryUrl, "{\"result_code\":200,\"result_data\":[]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is taken as running once it has asked for banners.
        TestServer.idleUntil(() -> !TestServer.requests(ApiUrls.homeBannerUrl).isEmpty());
        assertTrue(tab(activity, NewHomeFragment.class).isVisible());
        assertFalse(tab(activity, MyFragment.class).isVisible());

        activity.selectTab(1);
        // A short idle lets the tab switch finish before visibility is read.
        TestServer.idleFor(100);
        assertTrue(tab(activity, MyFragment.class).isVisible());
        assertFalse(tab(activity, NewHomeFragment.class).isVisible());
    }
}
