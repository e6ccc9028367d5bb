/*
 * Runs HomeActivity under Robolectric against the local Portal server and reports what its views
 * show as text. Every test first restarts Portal and clears Picasso's cached instance in setUp.
 * launch then builds the activity through its lifecycle, and settle runs the main looper until
 * OkHttp has been idle for fifteen rounds in a row. print reads the views, the static HomeActivity
 * fields isTablet and webView and the drawer's adapter, and writes one labelled line per item to
 * standard output. launch and settle are package-level so that other tests can boot the app the
 * same way.
 */
package com.calnetix.gcamtour.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;
import com.calnetix.gcamtour.service.RetrofitClientInstance;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import portal.Portal;

/**
 * The start: launches HomeActivity under Robolectric with the stand-ins of stubs/ and prints what
 * the screen shows once the app has settled. mvn -B test -Dtest=Start#phone, #tablet (a large
 * screen) or #australia (the Australian app). The tests launch the app through it too.
 */
@RunWith(AppRunner.class)
public class Start {

    @Before
    public void setUp() throws Exception {
        startPortal();
    }

    @Test
    public void phone() {
        print(launch(null));
    }

    @Test
    @Config(qualifiers = "large")
    public void tablet() {
        print(launch(null));
    }

    @Test
    @Config(manifest = "australia/AndroidManifest.xml")
    public void australia() {
        print(launch(null));
    }

    /** Starts the portal stand-in afresh and forgets Picasso's singleton, which outlives a test. */
    static void startPortal() throws Exception {
        Portal.start();
        // The field is private and static, so it is reached by reflection; in set(null, null) the
        // first null is the receiver, which a static field ignores.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static HomeActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the network-driven content arrive before the caller looks at the screen.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper, moving its clock on, until the app's network calls have been quiet
     * for a while (the images that Picasso fetches and the pages' own delays fit in that while).
     */
    static void settle() {
        // The cast fails with a ClassCastException unless the Retrofit call factory is an
        // OkHttpClient; its dispatcher's runningCallsCount counts both enqueued and synchronous
        // calls in flight.
        OkHttpClient http = (OkHttpClient) RetrofitClientInstance.getRetrofitInstance().callFactory();
        // quiet counts consecutive idle rounds, and any busy round resets it to 0, so the loop
        // needs at least 1.5 s of looper time and about 300 ms of real time; it has no upper
        // bound, so a call that never ends keeps it spinning.
        for (int quiet = 0; quiet < 15; ) {
            // Moves the paused looper's clock on by 100 ms and runs every task that falls due,
            // such as a post delayed by 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The server and OkHttp threads run on real time, not the looper's clock, so this
                // gives them time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = http.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    static void print(HomeActivity activity) {
        // For a phone the header reads "== <package>, phone (activity_home) ==", and the package
        // name differs under the Australian manifest.
        StringBuilder screen = new StringBuilder("\n== ").append(activity.getPackageName())
                .append(HomeActivity.isTablet ? ", large screen (activity_home_t)" : ", phone (activity_home)").append(" ==\n");
        screen.append("WebView URL:         ").append(HomeActivity.webView.getUrl()).append('\n');
        screen.append("User name:           ").append(text(activity, R.id.current_user_name)).append('\n');
        screen.append("User photo:          ").append(image(activity, R.id.current_user_photo)).append('\n');
        screen.append("League logo:         ").append(image(activity, R.id.second_photo)).append('\n');
        screen.append("League name:         ").append(text(activity, R.id.current_league_name)).append('\n');
        // A null navigation icon is reported as a hidden menu button.
        screen.append("Menu icon:           ").append(((Toolbar) activity.findViewById(R.id.nav_action)).getNavigationIcon() == null ? "hidden" : "shown").append('\n');
        screen.append("Back-to-directory:   ").append(shown(activity, R.id.back_to_directory)).append('\n');
        screen.append("Drawer loading GIF:  ").append(shown(activity, R.id.loading_pages)).append('\n');
        screen.append("Page progress GIF:   ").append(shown(activity, R.id.progressBar)).append('\n');
        screen.append("Drawer menu:\n");
        // If no adapter was ever set, the loop's menu != null check prints nothing under the
        // heading; groups are indented two spaces and children six.
        ExpandableListAdapter menu = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        for (int group = 0; menu != null && group < menu.getGroupCount(); group++) {
            screen.append("  ").append(entry((MenuModel) menu.getGroup(group))).append('\n');
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                screen.append("      ").append(entry((MenuModel) menu.getChild(group, child))).append('\n');
            }
        }
        System.out.println(screen);
    }

    private static String entry(MenuModel menuModel) {
        // A group with children shows no target, and a leaf shows its external link when one is
        // set, else its page id; for example, a leaf named Rules with pageId 7 and no link or url
        // gives "Rules  (page 7)".
        return menuModel.menuName + (menuModel.hasChildren ? "" : menuModel.externalLink != null && !menuModel.externalLink.isEmpty()
                ? "  -> " + menuModel.externalLink : "  (page " + menuModel.pageId + ")")
                + (menuModel.url != null && !menuModel.url.isEmpty() ? "  [logo " + menuModel.url + "]" : "");
    }

    private static String text(HomeActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Both INVISIBLE and GONE count as hidden, whatever text the view holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    private static String shown(HomeActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static String image(HomeActivity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // A null drawable maps to 0, and any value not above zero means the drawable did not come
        // from a resource.
        int resource = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        if (resource > 0) {
            return "@drawable/" + activity.getResources().getResourceEntryName(resource);
        }
        // A bitmap, such as one loaded by Picasso, shows as "image WxH"; otherwise String.valueOf
        // gives "null" for no drawable, or the drawable's toString.
        return drawable instanceof BitmapDrawable ? "image " + ((BitmapDrawable) drawable).getBitmap().getWidth()
                + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight() : String.valueOf(drawable);
    }
}
