/*
 * The start (the host's part, Robolectric standing in for the device): starts the API server on
 * stubs/showtimes.json, runs MainActivity with the HTTP proxy pointed at the server, lets the
 * three tabs load and prints the text that each tab shows.
 */
package showtimes;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import ch.norberen.activities.Activity.MainActivity;
import ch.norberen.activities.Activity.ViewPagerAdapter;
import ch.norberen.activities.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.fromFile(ApiServer.DATA_FILE);
        server.start(0);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
            ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tablayout);
            Host.waitUntil(() -> server.requests().size() >= 2);
            for (int i = 0; i < adapter.getCount(); i++) {
                printTab(tabs, adapter, i);
            }
            // As a user would: love the first cinema, then look at the showings again.
            tabs.getTabAt(1).select();
            Host.waitUntil(() -> true);
            adapter.getItem(1).getView().findViewById(R.id.favorite_cinema).performClick();
            Host.waitUntil(() -> server.requests().size() >= 3);
            printTab(tabs, adapter, 0);
        } finally {
            server.stop();
        }
    }

    private static void printTab(TabLayout tabs, ViewPagerAdapter adapter, int position) {
        tabs.getTabAt(position).select();
        Fragment fragment = adapter.getItem(position);
        Host.waitUntil(() -> fragment.getView() != null);
        Host.waitUntil(() -> true);
        System.out.println("== " + adapter.getPageTitle(position) + " ==");
        for (String text : Host.visibleTexts(fragment.getView())) {
            System.out.println(text);
        }
    }
}
