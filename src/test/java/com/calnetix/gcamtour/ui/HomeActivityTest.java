/*
 * Drives HomeActivity under Robolectric against the Portal test server that Start starts before
 * each test. Each test launches the activity through Start, shapes the server's replies by editing
 * Portal.data or Portal.signedIn, and then checks the WebView's URL, the drawer's groups, saved
 * preferences, toasts and started intents. The helpers at the end read the drawer through its
 * adapter, click rows by packed position, and run the main looper so that queued work finishes.
 * HomeActivity.webView and isTablet are static, so each assertion reads the values left by the
 * latest launch.
 */
package com.calnetix.gcamtour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.interfaces.WebAppInterface;
import com.calnetix.gcamtour.model.MenuModel;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import portal.MediaProvider;
import portal.PageEngine;
import portal.Portal;

@RunWith(AppRunner.class)
public class HomeActivityTest {

    /**
     * Base of every portal URL the tests compare. It has no trailing slash, so each path is
     * appended with its own leading slash.
     */
    private static final String PORTAL = "https://www.tour-portal.example";

    @Before
    public void setUp() throws Exception {
        // Every test starts with the server running; a test that stops it can start it again the
        // same way, as the refused-request test does.
        Start.startPortal();
    }

    // Launch.

    @Test
    public void launchLoadsTheRosterPageAndSavesItsIds() {
        // With no intent, launch opens the roster's page id 100 with the gcat_mobile_app=true
        // query, and stores the roster's page id and league id in the page_id preferences file.
        HomeActivity activity = Start.launch(null);

        assertEquals(PORTAL + "/pages/100?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        assertEquals("100", prefs("page_id").getString("page_id", null));
        assertEquals("10", prefs("page_id").getString("league_id", null));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(shadowOf(HomeActivity.webView).getJavascriptInterface("Android") instanceof WebAppInterface);
        // The default qualifiers give a phone-sized screen, so isTablet stays false.
        assertFalse(HomeActivity.isTablet);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenInflatesTheTabletLayoutWithAScaledMenuIcon() {
        // The large qualifier sets isTablet. The drawer, which is the DrawerLayout's second child,
        // is then 400dp wide, compared in pixels within a tolerance of 1, and the navigation icon
        // bitmap is 55 pixels wide.
        HomeActivity activity = Start.launch(null);

        assertTrue(HomeActivity.isTablet);
        View drawer = ((DrawerLayout) activity.findViewById(R.id.activity_home)).getChildAt(1);
        assertEquals(400 * activity.getResources().getDisplayMetrics().density, drawer.getLayoutParams().width, 1);
        BitmapDrawable icon = (BitmapDrawable) ((Toolbar) activity.findViewById(R.id.nav_action)).getNavigationIcon();
        assertEquals(55, icon.getBitmap().getWidth());
    }

    @Test
    public void failedOrRefusedRosterRequestShowsAToastAndLoadsNothing() throws Exception {
        // With the server stopped the request fails, so the toast text begins with the activity's
        // prefix and no page is loaded.
        Portal.stop();
        Start.launch(null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Get master roster registration data"));
        assertNull(HomeActivity.webView.getUrl());

        Start.startPortal();
        // Removing customer 1 makes the roster call answer 404. The toast puts Retrofit's HTTP
        // status line directly after the prefix, with no separator.
        Portal.data.getAsJsonObject("customers").remove("1");
        Start.launch(null);
        assertEquals("Get master roster registration dataHTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(HomeActivity.webView.getUrl());
    }

    // A given page at launch.

    @Test
    public void pageIdExtraOpensThatPage() {
        // A page_id extra opens that page's URL without the mobile query string that the roster
        // page gets.
        Start.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("page_id", "103"));

        assertEquals(PORTAL + "/pages/103", HomeActivity.webView.getUrl());
    }

    @Test
    public void notificationPreferenceOpensItsPageAndAnEmptyExtraIsIgnored() {
        // commit writes synchronously, unlike apply, so the value is stored before launch reads
        // it.
        prefs("redirect_after_notification").edit().putString("redirect_after_notification", "101").commit();
        Start.launch(null);
        assertEquals(PORTAL + "/pages/101", HomeActivity.webView.getUrl());

        // With an empty page_id extra, the second launch falls back to the roster page, even
        // though the redirect preference was set before the first launch.
        Start.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("page_id", ""));
        assertEquals(PORTAL + "/pages/100?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    // The drawer menu.

    @Test
    public void drawerShowsTheSectionsInServerOrderWithTheFooterLast() {
        // Adds section 7 to the portal data and appends it to league 10's section list, so it
        // follows the existing sections and the test can check server order.
        Portal.data.getAsJsonObject("sections").add("7", new JsonParser().parse("{\"name\": \"News\", \"pages\": []}"));
        Portal.data.getAsJsonObject("leagues").getAsJsonObject("10").getAsJsonArray("sections").add("7");
        HomeActivity activity = Start.launch(null);

        ExpandableListAdapter menu = menu(activity).getExpandableListAdapter();
        // The footer group, here Sign Out, comes after every section. News, whose pages array is
        // empty, has no children, while Tournaments has two.
        assertEquals(Arrays.asList("Tournaments", "Rules", "Shop", "Directory", "News", "Sign Out"), groups(activity));
        assertEquals(0, menu.getChildrenCount(4));
        assertEquals(2, menu.getChildrenCount(0));
        assertEquals("Live Scores", ((MenuModel) menu.getChild(0, 1)).menuName);
        // Header entries carry a page id or an outside link of their own, read here from the Rules
        // and Shop groups.
        assertEquals("103", ((MenuModel) menu.getGroup(1)).pageId);
        assertEquals("https://shop.example.com/golf", ((MenuModel) menu.getGroup(2)).externalLink);
        assertNotNull(((Toolbar) activity.findViewById(R.id.nav_action)).getNavigationIcon());
        // After launch the loading_pages view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pages).getVisibility());
    }

    // Drawer navigation.

    @Test
    public void entriesAndChildrenLoadTheirPagesWithTheProgressGif() {
        HomeActivity activity = Start.launch(null);
        DrawerLayout drawer = activity.findViewById(R.id.activity_home);

        // The drawer is opened without animation, so the later closed check depends only on what
        // the click does.
        drawer.openDrawer(Gravity.START, false);
        // Clicking group 1 loads page 103 with the mobile query and shows progressBar until
        // Start.settle lets the page finish.
        click(activity, 1, -1);
        assertEquals(PORTAL + "/pages/103?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        Start.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // drawerClosed runs the closing slide, because Robolectric draws no frames to drive it.
        assertTrue(drawerClosed(drawer));

        drawer.openDrawer(Gravity.START, false);
        // Child 0 of the first group loads page 101, and the drawer closes again.
        click(activity, 0, 0);
        assertEquals(PORTAL + "/pages/101?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        Start.settle();
        assertTrue(drawerClosed(drawer));
    }

    @Test
    public void linkEntriesOpenOutsideAppsAndTermsAndPrivacyLoadPortalPages() {
        HomeActivity activity = Start.launch(null);

        // Group 2 and child 1 of group 0 carry outside links. Clicking them starts an activity
        // whose data is that link instead of loading anything in the WebView.
        click(activity, 2, -1);
        assertEquals("https://shop.example.com/golf", shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, 0, 1);
        assertEquals("https://scores.example.com/live", shadowOf(activity).getNextStartedActivity().getDataString());
        // The terms and privacy views load fixed portal paths, without the mobile query.
        activity.findViewById(R.id.nav_terms).performClick();
        assertEquals(PORTAL + "/terms_and_conditions", HomeActivity.webView.getUrl());
        activity.findViewById(R.id.nav_privacy).performClick();
        assertEquals(PORTAL + "/privacy_policy", HomeActivity.webView.getUrl());
    }

    // The header.

    @Test
    public void headerShowsTheUserAndTheCircleCroppedLeagueLogo() {
        HomeActivity activity = Start.launch(null);

        // The signed-in user's name and a 40-pixel-wide photo fill the header. The league logo
        // comes out square at 30 by 30, since CircleTransform always returns a square bitmap.
        assertEquals("Jordan Lee", text(activity, R.id.current_user_name));
        assertEquals(40, bitmapWidth(activity, R.id.current_user_photo));
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.second_photo)).getDrawable();
        assertEquals(30, logo.getBitmap().getWidth());
        assertEquals(30, logo.getBitmap().getHeight());
        // current_league_name stays hidden while the main league is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.current_league_name).getVisibility());

        // Changing which user the server reports as signed in, then opening a page, refreshes the
        // header; for user 8 it shows the default_photo drawable.
        Portal.signedIn = "8";
        open("/pages/101");
        assertEquals("Sam Rivera", text(activity, R.id.current_user_name));
        assertEquals(R.drawable.default_photo, drawableResource(activity, R.id.current_user_photo));

        // With nobody signed in, the header falls back to a fixed title and the thumbnail
        // drawable.
        Portal.signedIn = null;
        open("/pages/101");
        assertEquals("GC Am Tour", text(activity, R.id.current_user_name));
        assertEquals(R.drawable.thumbnail, drawableResource(activity, R.id.current_user_photo));
    }

    // The sign-in / sign-out footer.

    @Test
    public void footerSignsOutThenOffersSignInOrRegister() {
        HomeActivity activity = Start.launch(null);
        // The flag is reset first, so the assertion below sees only the storage deletion caused by
        // this sign-out.
        PageEngine.Storage.deleted = false;

        // Group 4 is the footer here. Clicking Sign Out loads website 5's logout URL and deletes
        // the page engine's storage.
        click(activity, 4, -1);
        assertEquals(PORTAL + "/websites/5/logout", HomeActivity.webView.getUrl());
        assertTrue(PageEngine.Storage.deleted);
        Start.settle();
        // Once the logout page finishes, the footer reads Sign In / Register and the header shows
        // the signed-out title.
        assertEquals("Sign In / Register", groups(activity).get(4));
        assertEquals("GC Am Tour", text(activity, R.id.current_user_name));

        // The same footer position now opens the sign-in page 150 with the mobile query.
        click(activity, 4, -1);
        assertEquals(PORTAL + "/pages/150?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    // League switch.

    @Test
    public void otherLeaguePageSwitchesTheDrawerUntilTheBarReturns() throws Exception {
        HomeActivity activity = Start.launch(null);
        // A one-second delay on section 4 holds back the Directory section's pages, so the return
        // below can finish its page first.
        Portal.data.getAsJsonObject("sections").getAsJsonObject("4").addProperty("delay", 1000);

        // Directory's page belongs to another league. After it finishes, the drawer lists that
        // league's groups, back_to_directory appears and the league name is shown.
        click(activity, 3, -1);
        Start.settle();
        assertEquals(Arrays.asList("Events", "Contact", "Sign Out"), groups(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_to_directory).getVisibility());
        assertEquals("GC Am Tour Australia", text(activity, R.id.current_league_name));

        // The back bar reopens the main league's roster page.
        activity.findViewById(R.id.back_to_directory).performClick();
        assertEquals(PORTAL + "/pages/100?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        // The page finishes while the Directory section's pages are still on their way.
        awaitHeaders(activity, 3);
        // Settling finishes the delayed work, which leaves the bar and the league name hidden and
        // restores the main league's full drawer.
        Start.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.back_to_directory).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.current_league_name).getVisibility());
        assertEquals(Arrays.asList("Tournaments", "Rules", "Shop", "Directory", "Sign Out"), groups(activity));

        // Another league's page finishes before the main league's pages, or its sections, come.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitHeaders(activity, 3);
        open("/pages/200");
        assertEquals(Arrays.asList("Events", "Contact", "Sign Out"), groups(activity));
        // Delaying league 10 makes the main league's sections arrive after page 200, opened from
        // the launch extra, is shown; the drawer must still list the other league's groups.
        Portal.data.getAsJsonObject("leagues").getAsJsonObject("10").addProperty("delay", 1000);
        activity = Start.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("page_id", "200"));
        assertEquals(Arrays.asList("Events", "Contact", "Sign Out"), groups(activity));
    }

    // Device user id.

    @Test
    public void pageWithUserAndMemberIdPostsThemWithTheDeviceToken() {
        // The stored device token is posted together with the user id and member id from the
        // launched page. The server records each post in Portal.deviceUsers.
        prefs("device_token").edit().putString("device_token", "token-1").commit();
        Start.launch(null);
        assertEquals(Map.of("device_token", "token-1", "user_id", "7", "member_id", "42"), Portal.deviceUsers.get(0));

        // Opening a page as user 8 must not add a post, which is checked by comparing the count
        // before and after.
        int posts = Portal.deviceUsers.size();
        Portal.signedIn = "8";
        open("/pages/101");
        assertEquals(posts, Portal.deviceUsers.size());
    }

    // Links.

    @Test
    public void portalUrlsStayInTheWebViewAndOthersGoToAnOutsideApp() {
        HomeActivity activity = Start.launch(null);
        // The client is taken from the WebView's shadow, so links can be tested without loading
        // them.
        WebViewClient client = shadowOf(HomeActivity.webView).getWebViewClient();

        // An https URL on a subdomain of the portal stays in the WebView, while the portal's own
        // host over plain http goes to an outside app. The check therefore depends on the scheme
        // as well as the host.
        assertFalse(client.shouldOverrideUrlLoading(HomeActivity.webView, "https://scores.tour-portal.example/x"));
        assertTrue(client.shouldOverrideUrlLoading(HomeActivity.webView, "http://www.tour-portal.example/x"));
        assertEquals("http://www.tour-portal.example/x", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clearNextStartedActivities();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the client must catch that and log it under the HomeActivity tag.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A host that only begins with the portal's name is not the portal, so the URL is sent
        // outside.
        assertTrue(client.shouldOverrideUrlLoading(HomeActivity.webView, "https://tour-portal.example.evil.com/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("HomeActivity").get(0).msg.startsWith("No application can open"));
    }

    @Test
    public void firstClientSendsMailtoToAMailAppAndShowsLoadingWhileAPageLoads() {
        // Stopping the server keeps launch from loading a roster page before the client is
        // exercised.
        Portal.stop();
        HomeActivity activity = Start.launch(null);
        WebViewClient client = shadowOf(HomeActivity.webView).getWebViewClient();

        // A mailto link is overridden and handed to another app through an intent whose data is
        // the address.
        assertTrue(client.shouldOverrideUrlLoading(HomeActivity.webView, "mailto:pro@tour-portal.example"));
        assertEquals("mailto:pro@tour-portal.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // A portal URL is overridden here as well. The client shows a Loading... dialog once the
        // looper runs and hides it within one second of looper time.
        assertTrue(client.shouldOverrideUrlLoading(HomeActivity.webView, PORTAL + "/pages/103"));
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    // Back.

    @Test
    public void backStepsThroughWebViewHistoryBeforeLeaving() {
        // Two in-app opens give the WebView a history of three pages.
        HomeActivity activity = Start.launch(null);
        open("/pages/101");
        open("/pages/103");

        // The back key and onBackPressed each step back one page while history remains; the
        // activity finishes only when none is left.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(PORTAL + "/pages/101", HomeActivity.webView.getUrl());
        activity.onBackPressed();
        assertEquals(PORTAL + "/pages/100?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // File upload.

    @Test
    public void fileChooserHandsThePickedImageTheCameraPhotoOrNullToThePage() throws Exception {
        HomeActivity activity = Start.launch(null);
        // A resolvable camera activity lets the chooser include an image-capture intent. The
        // pictures directory and the media provider let that intent get an output file URI.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        List<Uri[]> answers = new ArrayList<>();
        // Collects every answer the page would receive, in call order, with null answers included.
        ValueCallback<Uri[]> page = answers::add;

        Intent chooser = choose(activity, page);
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent takePicture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertNotNull(takePicture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A result that carries data hands that content URI to the page.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(Uri.parse("content://media/7"), answers.get(0)[0]);

        chooser = choose(activity, page);
        // With no data, or with no intent at all, the answer is the camera's output file: a file
        // URI ending in .jpg.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("file", answers.get(1)[0].getScheme());
        assertTrue(answers.get(1)[0].getPath().endsWith(".jpg"));
        chooser = choose(activity, page);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals("file", answers.get(2)[0].getScheme());

        // A cancelled chooser answers null; WebView needs that answer before it will open another
        // file chooser.
        shadowOf(activity).receiveResult(choose(activity, page), Activity.RESULT_CANCELED, null);
        assertNull(answers.get(3));
    }

    // Network lost.

    @Test
    public void lostNetworkOpensNoInternetConnection() {
        // The assertions run on the recreated activity, so it must have registered its network
        // receiver again.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        Start.settle();
        HomeActivity activity = screen.recreate().get();
        Start.settle();
        // Activities started during launch are cleared, so only the broadcast's effect is seen.
        shadowOf(activity).clearNextStartedActivities();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected network must start nothing.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no active network, NetworkChangeReceiver reports unavailable and HomeActivity
        // starts NoInternetConnection exactly once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, NoInternetConnection.class), started.getComponent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The started intent builds that screen, and the first view of its layout shows the
        // no_internet_connection string.
        Activity noInternet = Robolectric.buildActivity(NoInternetConnection.class, started).setup().get();
        TextView message = (TextView) ((ViewGroup) noInternet.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(noInternet.getString(R.string.no_internet_connection), message.getText().toString());
    }

    // The Australian app.

    @Test
    @Config(manifest = "australia/AndroidManifest.xml")
    public void australianAppUsesItsCustomerAndSignsInThroughTheRegistrationLink() {
        // Nobody is signed in, so the footer offers Sign In.
        Portal.signedIn = null;
        // The manifest named in @Config makes AppRunner load the Australian package. That app's
        // customer gives roster page 200, and its Sign In footer opens page 250 without the mobile
        // query.
        HomeActivity activity = Start.launch(null);

        assertEquals("com.calnetix.gcamtour_australia", activity.getPackageName());
        assertEquals("200", prefs("page_id").getString("page_id", null));
        assertEquals("Sign In", groups(activity).get(2));
        click(activity, 2, -1);
        assertEquals(PORTAL + "/pages/250", HomeActivity.webView.getUrl());
    }

    private static SharedPreferences prefs(String name) {
        // Opens a private preferences file of the test application by its file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ExpandableListView menu(HomeActivity activity) {
        return activity.findViewById(R.id.expandableListView);
    }

    private static List<String> groups(HomeActivity activity) {
        // Reads the group names through the adapter, so the result reflects the menu data rather
        // than the drawn rows.
        ExpandableListAdapter menu = menu(activity).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            names.add(((MenuModel) menu.getGroup(group)).menuName);
        }
        return names;
    }

    /** Clicks a drawer group, or with child 0 or more that child of the expanded group. */
    private static void click(HomeActivity activity, int group, int child) {
        ExpandableListView list = menu(activity);
        // The packed position is turned into the flat position that performItemClick takes; a
        // child has a flat position only once its group is expanded.
        long position = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            list.expandGroup(group);
            position = ExpandableListView.getPackedPositionForChild(group, child);
        }
        // A null view is enough, because the click reaches the list's listeners with only the
        // position and id.
        list.performItemClick(null, list.getFlatListPosition(position), 0);
    }

    /** Opens a portal page as a link on the shown page would, and lets it finish. */
    private static void open(String path) {
        HomeActivity.webView.loadUrl(PORTAL + path);
        // Start.settle lets the load finish, so the activity's page-finished handling has run by
        // the time open returns.
        Start.settle();
    }

    /** Runs the main looper, its clock held, until a menu built anew has this many headers. */
    private static void awaitHeaders(HomeActivity activity, int count) throws InterruptedException {
        // The list object is captured first, so the loop waits for a replacement list and not
        // merely for the current one to grow.
        List<MenuModel> shown = activity.headerList;
        // Sleeping lets background requests deliver their results to the looper between idles; if
        // no replacement list ever comes, the loop never ends.
        while (activity.headerList == shown || activity.headerList.size() < count) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the drawer's slide to its end, as drawn frames would, and tells whether it is closed. */
    private static boolean drawerClosed(DrawerLayout drawer) {
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return !drawer.isDrawerOpen(Gravity.START);
    }

    private static Intent choose(HomeActivity activity, ValueCallback<Uri[]> page) {
        // Calls the chrome client's file chooser directly with null params, as a page's file input
        // would. The activity answers by starting a chooser intent.
        shadowOf(HomeActivity.webView).getWebChromeClient().onShowFileChooser(HomeActivity.webView, page, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int bitmapWidth(HomeActivity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static int drawableResource(HomeActivity activity, int id) {
        // Compares by the resource id the drawable was created from, since the drawables
        // themselves cannot be compared usefully.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
