/*
 * Hosts three tab fragments in a ViewPager driven by a TabLayout, and sends a Google Analytics
 * screen view each time a tab is selected. It also manages a banner ad and an interstitial ad.
 * onCreate wires the toolbar, then the pager and tabs, then the ad views, and finally starts the
 * interstitial load. The interstitial callback raises a backdrop view behind the ad while it shows
 * and hides the backdrop when the ad is dismissed. loadSeances forwards to the seance fragment
 * created in setupViewPager, so it only works once onCreate has run.
 */
package ch.norberen.activities.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import ch.norberen.activities.AnalyticsApplication;
import ch.norberen.activities.R;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialViewCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    // Main element of the layout.
    private AdtechBannerView adtechViewBanner;
    private AdtechInterstitialView adtechViewInterstitial;
    private ViewPager viewPager;
    private View background;

    // Fragment of the layout
    private MainSeanceFragment mainSeanceFragment;
    /**
     * Both callbacks move their view changes onto the UI thread with runOnUiThread, because views
     * may only be touched from that thread.
     */
    private AdtechInterstitialViewCallback adtechInterstitialCallback = new AdtechInterstitialViewCallback() {
        @Override
        public void onAdSuccess() {
            Log.d("AdtechInterstitialView", "onAdSuccess");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    background.setVisibility(View.VISIBLE);
                    // The order matters: the backdrop is raised first and the interstitial second,
                    // so the ad ends up above the backdrop and both sit above the pager.
                    background.bringToFront();
                    adtechViewInterstitial.bringToFront();
                }
            });
        }

        @Override
        public void onAdDismiss() {
            Log.d("AdtechInterstitialView", "onAdDismiss");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    background.setVisibility(View.GONE);
                }
            });
        }
    };

    //GoogleAnalytics
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //GoogleAnalytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        setupViewPager();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tablayout);
        tabLayout.setupWithViewPager(viewPager);

        // This must be assigned before the interstitial load below, because the success callback
        // dereferences background.
        background = findViewById(R.id.background_interstitial);

        adtechViewBanner = (AdtechBannerView) findViewById(R.id.ad_main_banner);
        adtechViewInterstitial = (AdtechInterstitialView) findViewById(R.id.ad_interstitial);

        adtechViewBanner.getAdConfiguration();
        adtechViewInterstitial.getAdConfiguration();

        // The callback is registered before load is called, so the result of this first load
        // reaches it.
        adtechViewInterstitial.setViewCallback(adtechInterstitialCallback);
        adtechViewInterstitial.load();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both ads are stopped on pause, but onResume only reloads the banner; the interstitial is
        // loaded once, in onCreate.
        adtechViewBanner.stop();
        adtechViewInterstitial.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        adtechViewBanner.load();
    }

    /**
     * Used to set the Fragment into the ViewPager of the Layout. The last step in this method is
     * to choose the fragment that will be displayed first by passing it the good indexs in the
     * Adapter
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The fragment is kept in a field so that loadSeances can reach it; it is added first, so
        // it is tab index 0.
        mainSeanceFragment = new MainSeanceFragment();

        adapter.addFrag(mainSeanceFragment, getString(R.string.tab_sceance_title));
        adapter.addFrag(new MainCinemaFragment(), getString(R.string.tab_cinema_title));
        adapter.addFrag(new MainMovieFragment(), getString(R.string.tab_movie_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sendScreenImageName(position);
            }
        });

        // In 3 tab the default is the second (index 1)
        viewPager.setCurrentItem(1);
    }

    /**
     * mainSeanceFragment is set only in setupViewPager, so calling this before onCreate would
     * dereference null.
     */
    public void loadSeances() {
        mainSeanceFragment.loadSeances();
    }

    /**
     * Get the tab title according his position.
     *
     * @param position of the tab who need his title.
     * @return the title of the tab.
     */
    private String getCurrentImageTitle(int position) {
        // The cases follow the order of the addFrag calls in setupViewPager; any other index falls
        // back to the cinema title, so position 5 gives the same name as position 1.
        switch (position) {
            case 0:
                return getString(R.string.tab_sceance_title);
            case 1:
                return getString(R.string.tab_cinema_title);
            case 2:
                return getString(R.string.tab_movie_title);
            default:
                return getString(R.string.tab_cinema_title);
        }
    }
    /**
     * Saved the screen in google analytics.
     * @param position the position of the tab visible now.
     */
    private void sendScreenImageName(int position) {
        String name = getCurrentImageTitle(position);
        Log.i(TAG, "Setting screen name: " + name);
        // For position 2 the recorded name is "MainActivity Fragment " followed by the movie tab
        // title.
        mTracker.setScreenName("MainActivity" + " Fragment " + name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
