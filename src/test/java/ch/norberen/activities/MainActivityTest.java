/*
 * Checks that MainActivity has three tabs and opens on the middle one, that the banner and
 * interstitial show and the interstitial closes on a click, and that selecting the Films tab sets
 * a value on the shared tracker.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import ch.norberen.activities.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import showtimes.Host;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheCinemasTabAndReportsTabChanges() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tablayout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Séances", tabs.getTabAt(0).getText());
        assertEquals("Cinémas", tabs.getTabAt(1).getText());
        assertEquals("Films", tabs.getTabAt(2).getText());
        // Index 1 is the Cinémas tab.
        assertEquals(1, pager.getCurrentItem());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_main_banner).getVisibility());
        View background = activity.findViewById(R.id.background_interstitial);
        assertEquals(View.VISIBLE, background.getVisibility());
        activity.findViewById(R.id.ad_interstitial).performClick();
        Host.waitUntil(() -> background.getVisibility() == View.GONE);

        tabs.getTabAt(2).select();
        Host.waitUntil(() -> true);
        // The value is "MainActivity Fragment " followed by the selected tab's title.
        assertEquals("MainActivity Fragment Films",
                ((AnalyticsApplication) activity.getApplication()).getDefaultTracker().get("&cd"));
    }
}
