/*
 * Shows the details of one movie passed in the starting intent as a parcelable: a poster header
 * sized to most of the screen, a toolbar with the title, a button that opens the trailer screen,
 * and two tabs. The first tab is a MovieInfoFragment given the whole movie; the second is a
 * MovieSceanceFragment given only the movie id. Selecting a tab collapses the header and enlarges
 * the actor list in the info fragment, and each page change is reported to the analytics tracker
 * as a screen view. Without a movie, the activity returns to the main screen and skips the rest of
 * its setup.
 */
package ch.norberen.activities.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ch.norberen.activities.AnalyticsApplication;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

public class MovieActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity and overwritten by each onCreate
     * that reads an intent.
     */
    private static Movie movie;
    private static final String TAG = "MovieActivity";
    private MovieInfoFragment movieInfoFragment;
    private Tracker mTracker;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setTranslucentStatusBar(getWindow());

        getMovie();
        // getMovie has already started the main screen and finished this activity in this case, so
        // none of the views below are set up.
        if (movie == null) {
            return;
        }
        setToolBar();
        setPosterMovie();
        setFab();
        // Looked up before setPosterSize and setViewPager, which both use it: the first resizes
        // it, and the tab listener collapses it.
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_movie);
        setPosterSize();
        setViewPager();
    }

    private void setViewPager() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.contentMoviePagerSceance);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.contentMovieTabSeance);

        tabLayout.setupWithViewPager(viewPager);

        // Selecting or reselecting a tab calls expandedActor, which enlarges the info fragment's
        // actor list only on its first effective call after that fragment has started, and then
        // collapses the app bar with animation so the tab content gets the screen.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                movieInfoFragment.expandedActor();
                appBarLayout.setExpanded(false, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                movieInfoFragment.expandedActor();
                appBarLayout.setExpanded(false, true);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        movieInfoFragment = new MovieInfoFragment();
        MovieSceanceFragment movieSceanceFragment = new MovieSceanceFragment();

        Bundle bundle = new Bundle();
        // The info fragment reads the full movie under "movie", while the screenings fragment only
        // needs the id under "idMovie".
        bundle.putParcelable("movie", movie);
        movieInfoFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("idMovie", movie.getId());
        movieSceanceFragment.setArguments(bundle2);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFrag fixes the page positions, 0 for infos and 1 for screenings, which
        // getCurrentImageTitle relies on.
        adapter.addFrag(movieInfoFragment, getString(R.string.tab_infos_title));
        adapter.addFrag(movieSceanceFragment, getString(R.string.tab_sceances_title));

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sendScreenImageName(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private String getCurrentImageTitle(int position) {

        String title;
        // Maps a pager position to its tab title; any position other than 1 falls back to the
        // infos title.
        switch (position) {
            case 0:
                title = getString(R.string.tab_infos_title);
                break;
            case 1:
                title = getString(R.string.tab_sceances_title);
                break;
            default:
                title = getString(R.string.tab_infos_title);
                break;
        }

        return title;
    }

    /**
     * Report when a swipe has been made to the previous/next fragment.
     *
     * @param position The page/fragment who is showed
     */
    private void sendScreenImageName(int position) {
        final String name = getCurrentImageTitle(position);

        Log.i(TAG, "Setting screen name: " + name);
        // For the screenings tab, the reported name is "MovieActivity Fragment " followed by that
        // tab's title string.
        mTracker.setScreenName("MovieActivity" + " Fragment " + name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Retrive the movie parcelable to set all the view.
     * If null, back to mainactivity
     */
    private void getMovie() {

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            movie = extras != null ? (Movie) extras.getParcelable("movie") : null;
            // The main screen is started and this activity ends; onCreate stops there.
            if (movie == null) {
                // CLEAR_TOP removes activities above an existing main screen in the back stack, so
                // returning does not stack a second copy.
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    /**
     * Public and static, so other screens can reuse it with their own window. A null window is
     * ignored. Lollipop and later get a transparent status bar color, KitKat gets the translucent
     * status flag, and older versions are left unchanged.
     */
    public static void setTranslucentStatusBar(Window window) {
        if (window != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatusBarLollipop(window);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatusBarKiKat(window);
            }
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private static void setTranslucentStatusBarLollipop(Window window) {
        Context context = window.getContext();
        window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatusBarKiKat(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Set the size of the poster
     */
    private void setPosterSize() {
        // The app bar is set to 85% of the screen height in pixels; for example, a 1920 px tall
        // display gives 1920 × 0.85 = 1632 px.
        float height = getResources().getDisplayMetrics().heightPixels * 0.85f;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        lp.height = (int) height;
    }

    /**
     * Put the poster movie in the background
     */
    private void setPosterMovie() {
        ImageView imageMovie = (ImageView) findViewById(R.id.backgroundPosterMovie);
        // The poster value from the movie is appended as a file name to a fixed image base path,
        // and Picasso loads it into the background image view.
        String urlPoster = "http://movies.example/photo/film/" + movie.getPoster();

        Picasso.with(this)
                .load(urlPoster)
                .into(imageMovie);
    }

    /**
     * Set the toolbar, by putting the title of the movie
     */
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_movie);
        toolbar.setTitle(movie.getTitle());
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_movie);
        // Turns off the collapsing layout's own title, so only the toolbar title set above is
        // shown.
        collapsingToolbar.setTitleEnabled(false);
    }

    /**
     * Set the fab action. Here if the user click on the fab the trailer is launched
     */
    private void setFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_movie);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchTrailer();
            }
        });
    }

    /**
     * Launch the trailer activity
     */
    private void launchTrailer() {

        Intent intent = new Intent(this, TrailerActivity.class);
        // The trailer screen receives only the movie id, under the same "idMovie" key the
        // screenings fragment uses.
        intent.putExtra("idMovie", movie.getId());
        startActivity(intent);
    }
}
