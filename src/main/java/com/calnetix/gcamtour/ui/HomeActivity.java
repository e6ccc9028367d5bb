/*
 * Hosts the portal site in a WebView and builds a navigation drawer from sections and pages
 * fetched over Retrofit. onCreate asks for the master roster, stores the home league and page ids,
 * loads a start page and installs a WebViewClient. After each page load, that client reads hidden
 * input values from the page through evaluateJavascript and uses them to refresh the header, the
 * drawer footer, the league badge and the device registration. callSections and prepareMenuData
 * fetch sections and then one page list per section; only when every section has answered is the
 * drawer rebuilt by populateExpandableList. headerList, childList, sections and sectionsCall are
 * shared between these asynchronous callbacks. Camera and gallery uploads run through the file
 * chooser callbacks, which onActivityResult answers.
 */
package com.calnetix.gcamtour.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.client.GCatApi;
import com.calnetix.gcamtour.client.MasterRosterRegistration;
import com.calnetix.gcamtour.client.Page;
import com.calnetix.gcamtour.client.Section;
import com.calnetix.gcamtour.client.SectionPages;
import com.calnetix.gcamtour.interfaces.RetrofitApi;
import com.calnetix.gcamtour.interfaces.WebAppInterface;
import com.calnetix.gcamtour.model.MenuModel;
import com.calnetix.gcamtour.service.CircleTransform;
import com.calnetix.gcamtour.service.RetrofitClientInstance;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Recreated by each populateExpandableList call. The drawer click handlers attach this same
     * instance to the list again, which rebuilds the list from the adapter.
     */
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Home league id from the master roster, null until that answer arrives. getCurrentLeagueId
     * and getCurrentLeagueName compare the league of the shown page against it.
     */
    private String mLeagueId;
    private String mPageId;
    /**
     * Raw text of the page's is_user_present input. Only "true" counts as signed in. It starts
     * empty, so orderHeader builds a sign-in footer until the first page has been read.
     */
    private  String is_user_present = "";
    private String current_user_id = "";
    private String current_user_member_id = "";
    private String current_user_photo;
    /**
     * URL of the photo last put in the header image. A later read loads the image only when it
     * differs, which avoids reloading on every page.
     */
    private String user_photo = "";
    private String current_user_name;
    private String current_league_logo;
    private String current_league_name = "";
    /**
     * Logo URL last drawn in the league badge, used by getCurrentLeagueLogo to skip reloading the
     * same image.
     */
    private String league_logo = "";
    /**
     * Replaced as a whole by callSections. prepareMenuData compares references against it to drop
     * page answers that belong to an older section list.
     */
    private ArrayList<Section> sections = new ArrayList<Section>();
    /**
     * Holds only the most recent pages answer, overwritten by each section's response in
     * prepareMenuData.
     */
    private SectionPages pages = new SectionPages("", "", null);
    /**
     * Filled from the page after each load and null before the first one. The footer click and
     * orderHeader use it.
     */
    private String registration_page_id;
    private String website_id;
    /**
     * Rebuilt from scratch by prepareMenuData. After orderHeader it holds one header per section,
     * in section order, plus a final footer entry.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Maps each expandable header to its page children. Headers without children have no entry.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    private String current_league_id;
    /**
     * URL of the last page whose league matched the home league; the back-to-directory bar reloads
     * it.
     */
    private String page_url;
    private String registration_page_link;
    /**
     * Static, so it is set by whichever HomeActivity ran onCreate last, and code outside this
     * class can reach the view through the class.
     */
    public static WebView webView;
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Both request codes equal 1. onActivityResult therefore tells the two chooser paths apart by
     * SDK level, not by code.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending single-file callback from the older openFileChooser path. It is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser. It is answered once, with null when
     * nothing was picked, and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * A "file:" URI string for the temporary photo file, returned when the camera answers without
     * data.
     */
    private String mCameraPhotoPath;
    private Uri mCapturedImageURI = null;
    private DrawerLayout mDrawerlayout;
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mToggle;
    private BroadcastReceiver internetReceiver;
    /**
     * The latest sections request. Its callback ignores answers from any other call, so a quick
     * league switch cannot build the menu from an older list.
     */
    private Call<ArrayList<HashMap<String, Section>>> sectionsCall;
    /**
     * Static flag computed in onCreate from the screen size. It chooses the layout and how the
     * menu icon is drawn.
     */
    public static boolean isTablet;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the customer before any request is built, because the roster call below passes
        // GCatApi.CUSTOMER_ID.
        GCatApi.setCustomerId(getPackageName().equals("com.calnetix.gcamtour_australia"));
        // The masked size is compared with SIZE_LARGE, so both LARGE and XLARGE screens count as
        // tablets. A NORMAL screen (value 2 against 3) gets the phone layout.
        isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        setContentView(isTablet?R.layout.activity_home_t:R.layout.activity_home);
        // Runtime permission checks exist only from Marshmallow on. Older versions grant at
        // install, so the request is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED ||
                    cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted have to ask user for same
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }, 1);
            }
        }
        // Listens only on the local broadcast manager. Each broadcast whose isNetworkAvailable
        // extra is false, or missing, starts NoInternetConnection again. The receiver stays
        // registered until onDestroy.
        IntentFilter internetFilter=new IntentFilter("com.example.network.NetworkAvailable");
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent receivedIntent) {
                boolean status = receivedIntent.getBooleanExtra("isNetworkAvailable", false);
                if(!status)
                {
                    Intent intent = new Intent(HomeActivity.this, NoInternetConnection.class);
                    startActivity(intent);
                }

            }
        }, internetFilter);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on: the DOM reads done with evaluateJavascript after each load depend
        // on it, as do the page scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        mToolbar = findViewById(R.id.nav_action);
        // An empty title keeps the toolbar free of the default label.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mDrawerlayout = findViewById(R.id.activity_home);
        // The toggle listens for drawer moves. The navigation icon is then cleared and stays
        // hidden until the section menu is ready and prepareMenuData or populateExpandableList
        // sets it back.
        mToggle = new ActionBarDrawerToggle(this,mDrawerlayout,R.string.open,R.string.close);

        mDrawerlayout.addDrawerListener(mToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToggle.syncState();
        mToolbar.setNavigationIcon(null);
        GifImageView loading_pages_gif = findViewById(R.id.loading_pages);
        loading_pages_gif.setVisibility(View.VISIBLE);
        // Start inset 0 and end inset equal to the toolbar's start-with-navigation inset.
        mToolbar.setContentInsetsAbsolute(0,mToolbar.getContentInsetStartWithNavigation());
        TextView tandc = findViewById(R.id.nav_terms);
        // Resets the drawer list, closes the drawer and loads the terms page straight into the
        // WebView. Unlike loadUrl, this does not show the progress gif.
        tandc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableListView.setAdapter(expandableListAdapter);
                mDrawerlayout.closeDrawer(Gravity.START);
                webView.loadUrl("https://www.tour-portal.example/terms_and_conditions");
            }
        });
        TextView privacyPolicy = findViewById(R.id.nav_privacy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableListView.setAdapter(expandableListAdapter);
                mDrawerlayout.closeDrawer(Gravity.START);
                webView.loadUrl("https://www.tour-portal.example/privacy_policy");
            }
        });
        // Page scripts can call the methods of WebAppInterface through a global object named
        // Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Client serves only until the roster answer arrives, because onResponse installs a
        // different WebViewClient.
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        RetrofitApi service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class);
        // This asynchronous request starts all later work: start page, page-finished client and
        // sections.
        Call<MasterRosterRegistration> call = service.getMasterRoster(GCatApi.CUSTOMER_ID);
        call.enqueue(new Callback<MasterRosterRegistration>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<MasterRosterRegistration> call, Response<MasterRosterRegistration> response) {
                MasterRosterRegistration masterRoster = response.body();
                // An error status has no body and is reported as a failed request.
                if (masterRoster == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mLeagueId = masterRoster.getLeague_id();
                mPageId = masterRoster.getPage_id();
                // Stores both roster ids in the "page_id" preferences file. apply writes them in
                // the background.
                SharedPreferences.Editor sharedPreferences = getSharedPreferences("page_id", MODE_PRIVATE).edit();
                Boolean isPageAvailableInIntent = false;
                sharedPreferences.putString("page_id",mPageId);
                sharedPreferences.putString("league_id",mLeagueId);
                sharedPreferences.apply();

                // Start page choice. A non-empty page_id extra wins. Without any extras, a
                // non-empty saved redirect id is used. Otherwise the home page loads with the
                // mobile flag. Example: extras that lack page_id skip the saved redirect and fall
                // through to the home page.
                if(getIntent().getExtras()!=null) {
                    for (String key : getIntent().getExtras().keySet()) {
                        if (key.equals("page_id")) {
                            String pageId = getIntent().getExtras().getString("page_id");
                            if (!pageId.equals("")) {
                                webView.loadUrl("https://www.tour-portal.example/pages/" + pageId);
                                isPageAvailableInIntent = true;
                            }
                        }
                    }
                }
                else{
                    SharedPreferences sharedpreferences = getSharedPreferences("redirect_after_notification", Context.MODE_PRIVATE);
                    if(sharedpreferences.getString("redirect_after_notification",null)!=null){
                        String pageId = sharedpreferences.getString("redirect_after_notification","");
                        if(!pageId.equals("")) {
                            webView.loadUrl("https://www.tour-portal.example/pages/" + pageId);
                            isPageAvailableInIntent = true;
                        }

                    }
                }
                if(isPageAvailableInIntent==false){
                    webView.loadUrl("https://www.tour-portal.example/pages/" + mPageId + "?gcat_mobile_app=true");
                }

                // Replaces Client for the rest of the activity's life. Portal URLs make
                // openOutsidePortal return false, so the WebView loads them itself; other URLs go
                // to outside apps.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return openOutsidePortal(url);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        GifImageView progress_bar = findViewById(R.id.progressBar);
                        progress_bar.setVisibility(View.GONE);
                        getCurrentLeagueId();
                        webView.evaluateJavascript(
                                "document.getElementById('current_user_name').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        // evaluateJavascript hands back JSON, so a string arrives
                                        // quoted and the first and last characters are cut.
                                        // Example: "\"Ann\"" gives Ann. A missing element yields
                                        // null, which becomes "ul".
                                        current_user_name = s.substring(1, s.length() - 1);
                                        // "ul" marks an absent element. In that case the header
                                        // falls back to the fixed app title.
                                        if(!current_user_name.equals("ul")) {
                                            TextView current_user_name_field = findViewById(R.id.current_user_name);
                                            current_user_name_field.setText(current_user_name);
                                        }
                                        else{
                                            TextView current_user_name_field = findViewById(R.id.current_user_name);
                                            current_user_name_field.setText("GC Am Tour");
                                        }
                                    }
                                });
                        getCurrentLeagueLogo();
                        updateUserId();
                        webView.evaluateJavascript(
                                "document.getElementById('current_user_photo').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        current_user_photo = s.substring(1, s.length() - 1);
                                        if(!current_user_photo.equals("ul")) {
                                            // An empty photo value shows the default photo. A
                                            // missing element shows the thumbnail. A URL is loaded
                                            // only when it differs from user_photo. Each branch
                                            // updates user_photo, so a later change always
                                            // reloads.
                                            if(current_user_photo.equals("")){
                                                CircleImageView img = findViewById(R.id.current_user_photo);
                                                img.setImageDrawable(getResources().getDrawable(R.drawable.default_photo));
                                                user_photo = current_user_photo;
                                            }
                                            else{
                                                if (!current_user_photo.equals(user_photo)) {
                                                    user_photo = current_user_photo;
                                                    CircleImageView img = findViewById(R.id.current_user_photo);
                                                    // Picasso shows the thumbnail while loading and when
                                                    // the load fails.
                                                    Picasso.with(getApplicationContext()).load(current_user_photo).placeholder(R.drawable.thumbnail).error(R.drawable.thumbnail).into(img);
                                                }
                                            }
                                        }
                                        else{
                                            CircleImageView img = findViewById(R.id.current_user_photo);
                                            img.setImageDrawable(getResources().getDrawable(R.drawable.thumbnail));
                                            user_photo = current_user_photo;
                                        }
                                    }
                                });
                        webView.evaluateJavascript(
                                "document.getElementById('registration_page_id').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        // The registration values are kept for the footer click
                                        // and for the next orderHeader call.
                                        registration_page_id = s.substring(1, s.length() - 1);
                                    }
                                });
                        webView.evaluateJavascript(
                                "document.getElementById('registration_page_link').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        registration_page_link = s.substring(1, s.length() - 1);
                                    }
                                });
                        webView.evaluateJavascript(
                                "document.getElementById('website_id').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        // Used as the footer's page id when signed in and inside
                                        // the logout URL.
                                        website_id = s.substring(1, s.length() - 1);
                                    }
                                });
                        webView.evaluateJavascript(
                                "document.getElementById('is_user_present').value;",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        is_user_present = s.substring(1, s.length() - 1);
                                        if(is_user_present.equals("true")) {
                                            if (headerList.size() > sections.size()) {
                                                // When a user is signed in, the last header is the
                                                // footer added by orderHeader, once the menu is
                                                // complete with one header more than there are
                                                // sections; a menu still being built would lose a
                                                // section here. The footer is relabelled here
                                                // in place and the adapter is rebuilt so the drawer
                                                // shows the new label.
                                                headerList.get(headerList.size() - 1).menuName = "Sign Out";
                                                headerList.get(headerList.size() - 1).pageId = website_id;
                                                populateExpandableList();
                                            }
                                        }
                                        else{
                                            // Signed-out footer. One package name gets "Sign In"
                                            // with the registration link. Every other package gets
                                            // "Sign In / Register" with the registration page id.
                                            // The same size check keeps a half-built menu from
                                            // losing a section.
                                            if(headerList.size()>sections.size()){
                                                if(getPackageName().equals("com.calnetix.gcamtour_australia")) {
                                                    headerList.get(headerList.size() - 1).pageId = registration_page_link;
                                                    headerList.get(headerList.size() - 1).menuName = "Sign In";
                                                }else {
                                                    headerList.get(headerList.size() - 1).menuName = "Sign In / Register";
                                                    headerList.get(headerList.size() - 1).pageId = registration_page_id;
                                                }
                                                populateExpandableList();
                                            }
                                        }
                                    }
                                });
                        // Reads the league name last, after the other reads have been queued.
                        getCurrentLeagueName();
                    }

                });
                // Requests the home league's menu once the roster is known. getCurrentLeagueId may
                // later swap it for another league's menu.
                callSections(mLeagueId);

            }

            @Override
            public void onFailure(Call<MasterRosterRegistration> call, Throwable t) {
                // Network errors land here, and so do HTTP errors, which onResponse turns into an
                // HttpException.
                Toast.makeText(HomeActivity.this, "Get master roster registration data"+t.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("error MasterRoaster", t.getMessage());
            }
        });


    }
    /**
     * Only https counts. The host must equal the portal domain or end with a dot plus that domain.
     * Example: an http link to the portal fails on scheme. A host that merely ends in the domain
     * text without the dot fails too.
     */
    private static boolean isPortalUrl(Uri uri) {
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("tour-portal.example")
                || host.toLowerCase().endsWith(".tour-portal.example"));
    }
    /**
     * Returns false for portal URLs, so the WebView goes on loading them. Any other URL is handed
     * to another app and true is returned, so the WebView never loads it. If no app can open it,
     * the failure is only logged and the link does nothing.
     */
    private boolean openOutsidePortal(String url) {
        Uri uri = Uri.parse(url);
        if (isPortalUrl(uri)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No application can open " + url, e);
        }
        return true;
    }
    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_". createTempFile adds unique digits
     * and ".jpg" in the public Pictures directory. An IOException reaches onShowFileChooser, which
     * then offers no camera option.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The Lollipop-and-later path answers the array callback from onShowFileChooser. Other
        // request codes, or no pending callback, go to the superclass.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            // Stays null on cancel or when nothing usable came back. Null tells the WebView that
            // no file was picked.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    // A gallery pick returns its URI as the data string. A camera writing to
                    // EXTRA_OUTPUT usually returns no data, so the saved photo path is used.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (mCameraPhotoPath != null) {
                        // A camera may answer with an intent that carries no data.
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                }
            }

            // The callback is answered exactly once and then cleared, so the next
            // onShowFileChooser starts with nothing pending.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
        else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            // Older path for the single-URI callback from openFileChooser, with the same rule for
            // codes and pending callbacks.
            if (requestCode != INPUT_FILE_REQUEST_CODE || mUploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            try {
                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent has no data
                    result = intent == null || intent.getData() == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }
            // Also runs when the lookup threw; result then stays null and the callback is still
            // released.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        }
    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        // Back steps through the WebView history first and leaves the activity only when that
        // history is empty. onBackPressed follows the same rule.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && webView.canGoBack() ) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
    /**
     * Each body element is a map holding one "section" entry. It is copied into a new Section with
     * the same id, name and link, keeping the server's order. A null body yields an empty list.
     */
    private ArrayList<Section> getSections(Response<ArrayList<HashMap<String, Section>>> response){
        ArrayList<Section> objects = new ArrayList<>();
            if(response.body()!=null) {
                for (int i = 0; i < response.body().size(); i++) {
                    objects.add(new Section(response.body().get(i).get("section").getId(), response.body().get(i).get("section").getName(), response.body().get(i).get("section").getExternalLink()));
                }
            }
        return objects;
    }
    /**
     * Starts one pages request per section, all at once. Answers arrive in any order, and each
     * adds one header. The drawer is built only when the header count reaches the section count.
     * With zero sections, or if any request fails, that never happens and the loading gif set by
     * callSections stays up.
     */
    private void prepareMenuData() {
        headerList = new ArrayList<>();
        childList = new HashMap<>();
        // Answers for a section list that a later request has replaced are dropped.
        ArrayList<Section> requestedSections = sections;

        for(int i=0;i<sections.size();i++) {
            List<MenuModel> childModelsList = new ArrayList<>();
            // Effectively-final copy of the index, so the callback can look up its own section.
            int finalI = i;
            RetrofitApi service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class);
            Call<HashMap<String, SectionPages>> call = service.getPages(sections.get(i).getId());
            call.enqueue(new Callback<HashMap<String, SectionPages>>() {
                @Override
                public void onResponse(Call<HashMap<String, SectionPages>> call, Response<HashMap<String, SectionPages>> response) {
                    // requestedSections is the list this loop ran over. If callSections has since
                    // replaced sections, the references differ and the answer is dropped.
                    if (response != null && response.body() != null && requestedSections == sections) {
                        pages = response.body().get("section");
                        MenuModel menuModel;

                        // More than one page makes an expandable group with one child per page, and
                        // no page and no link an empty group. A section with exactly one page
                        // becomes a plain header that opens that page directly.
                        if (pages.getPages().size() > 1 || pages.getPages().size() == 0 && (sections.get(finalI).getExternalLink() == null || sections.get(finalI).getExternalLink().equals(""))) {
                            menuModel = new MenuModel(sections.get(finalI).getName(), true, true, "", sections.get(finalI).getId(), "");
                            for (int i = 0; i < pages.getPages().size(); i++) {
                                MenuModel childModel = new MenuModel(pages.getPages().get(i).getTitle(), false, false, pages.getPages().get(i).getLogoUrl(), pages.getPages().get(i).getId(), pages.getPages().get(i).getExternalLink());
                                childModelsList.add(childModel);
                            }
                            headerList.add(menuModel);

                            childList.put(menuModel, childModelsList);
                        } else if (pages.getPages().size() == 0 && sections.get(finalI).getExternalLink()!=null && !sections.get(finalI).getExternalLink().equals("")) {
                            // The header has no page id, so a click on it reaches the
                            // external-link branch in the group click handler.
                            menuModel = new MenuModel(sections.get(finalI).getName(), true, false, null, null, sections.get(finalI).getExternalLink());
                            headerList.add(menuModel);
                        } else {
                            menuModel = new MenuModel(sections.get(finalI).getName(), true, false, pages.getPages().get(0).getLogoUrl(), pages.getPages().get(0).getId(), pages.getPages().get(0).getExternalLink());
                            headerList.add(menuModel);
                        }
                        // Example: with 4 sections, whichever answer comes fourth sorts the
                        // headers, adds the footer and builds the drawer. orderHeader adds one
                        // header, so the sizes then differ and later answers cannot rebuild the
                        // menu again.
                        if (sections.size() == headerList.size()) {
                            headerList = orderHeader();
                            GifImageView loading_pages_gif = findViewById(R.id.loading_pages);
                            // Shown here and hidden again at the end of populateExpandableList.
                            loading_pages_gif.setVisibility(View.VISIBLE);
                            // Phones put the menu icon on the toolbar. Tablets scale the menu
                            // drawable to a 55 by 55 pixel bitmap and use it as the home-as-up
                            // indicator. The cast requires that drawable to be a bitmap.
                            if(!isTablet) {
                                mToolbar.setNavigationIcon(R.drawable.menu);
                            }else{
                                setSupportActionBar(mToolbar);
                                if(getSupportActionBar()!=null){
                                    Drawable img = getResources().getDrawable(R.drawable.menu);
                                    Bitmap b = ((BitmapDrawable)img).getBitmap();
                                    int width = 55;
                                    int height = 55;
                                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(b, width, height, true);
                                    Resources resource = getResources();
                                    BitmapDrawable imageDraw = new BitmapDrawable(resource, bitmapScaled);
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    getSupportActionBar().setHomeAsUpIndicator(imageDraw);
                                }
                            }
                            populateExpandableList();
                        }
                    }
                }
                @Override
                public void onFailure(Call<HashMap<String, SectionPages>> call, Throwable t) {
                    Toast.makeText(HomeActivity.this, "Get pages"+t.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("error Pages "+finalI, t.getMessage());
                }
            });
        }
    }
    /**
     * Page answers arrive in any order, so headers are collected by walking sections in server
     * order and matching on name. Example: sections A, B and headers B, A give A, B. A footer then
     * follows, labelled by package and sign-in state; its page id is website_id when signed in and
     * registration_page_id otherwise.
     */
    public ArrayList orderHeader(){
        ArrayList header = new ArrayList();
        for(int i=0;i<sections.size();i++){
            for(int j=0;j<headerList.size();j++){
                if(sections.get(i).getName() == headerList.get(j).menuName){
                    header.add(headerList.get(j));
                }
            }
        }
        String footerName = "Sign In / Register";
        if(getPackageName().equals("com.calnetix.gcamtour_australia")){
            footerName = "Sign In";
        }
        String pageId = registration_page_id;
        if(is_user_present.equals("true")){
            footerName = "Sign Out";
            pageId = website_id;
        }
        header.add(new MenuModel(footerName,true,false,"",pageId,""));
        return header;
    }
    /**
     * Builds a new adapter from the current headerList and childList, restores the menu icon the
     * same way prepareMenuData does, hides the loading gif and attaches both click handlers. It
     * runs on every menu build and after every footer relabel.
     */
    private void populateExpandableList() {
        expandableListView = findViewById(R.id.expandableListView);
        expandableListAdapter = new ExpandableListAdapter(HomeActivity.this, headerList, childList, mDrawerlayout);
        expandableListView.setAdapter(expandableListAdapter);
        if(!isTablet) {
            mToolbar.setNavigationIcon(R.drawable.menu);
        }else{
            setSupportActionBar(mToolbar);
            if(getSupportActionBar()!=null) {
                Drawable img = getResources().getDrawable(R.drawable.menu);
                Bitmap b = ((BitmapDrawable) img).getBitmap();
                int width = 55;
                int height = 55;
                Bitmap bitmapScaled = Bitmap.createScaledBitmap(b, width, height, true);
                Resources resource = getResources();
                BitmapDrawable imageDraw = new BitmapDrawable(resource, bitmapScaled);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(imageDraw);
            }
        }
        GifImageView loading_pages_gif = findViewById(R.id.loading_pages);
        loading_pages_gif.setVisibility(View.GONE);


        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Only groups without children act here. Footer labels are matched first, then an
                // external link, then a portal page.
                if (headerList.size() > 0 & groupPosition < headerList.size()) {
                    MenuModel menuModel = headerList.get(groupPosition);
                    if (!menuModel.hasChildren) {
                        if (menuModel.menuName.equals("Sign In / Register")) {
                            // Opens the registration page by id. The "Sign In" variant below
                            // appends registration_page_link to the portal host instead.
                            loadUrl("https://www.tour-portal.example/pages/" + registration_page_id + "?gcat_mobile_app=true");
                        } else if (menuModel.menuName.equals("Sign In")) {
                            loadUrl("https://www.tour-portal.example" + registration_page_link);
                        } else if (menuModel.menuName == "Sign Out") {
                            loadUrl("https://www.tour-portal.example/websites/" + website_id + "/logout");
                            // Local web storage is deleted right after the logout load starts, so
                            // page data kept by the session does not survive the sign-out.
                            WebStorage.getInstance().deleteAllData();
                        } else if (menuModel.externalLink != null && !menuModel.externalLink.equals("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menuModel.externalLink));
                            startActivity(i);
                        }else {
                            loadUrl("https://www.tour-portal.example/pages/" + menuModel.pageId + "?gcat_mobile_app=true");
                        }
                        mDrawerlayout.closeDrawer(Gravity.START);
                    }
                }
                // False lets the list expand or collapse groups that have children. For leaf
                // groups, the action above has already run.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Closes the drawer and resets the list, then opens an external link in another
                // app or loads the child's portal page. Returning true marks the click as handled.
                MenuModel menuModel = expandableListAdapter.getChild(groupPosition, childPosition);
                mDrawerlayout.closeDrawer(Gravity.START);
                expandableListView.setAdapter(expandableListAdapter);
                if(menuModel.externalLink != null && !menuModel.externalLink.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menuModel.externalLink));
                    startActivity(i);
                }else {
                    loadUrl("https://www.tour-portal.example/pages/" + menuModel.pageId + "?gcat_mobile_app=true");
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toggle consumes the home-icon tap and opens or closes the drawer. Other items go to
        // the superclass.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
        super.onDestroy();
    }

    /**
     * Active only until the roster answer installs its own client. Portal URLs are loaded by
     * calling view.loadUrl and returning true.
     */
    public class Client extends WebViewClient {
        ProgressDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing mailto: goes to a mail app. Returning true keeps the WebView from
            // trying to load it.
            if (url.contains("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No application can open " + url, e);
                }
                return true;
            }
            if (openOutsidePortal(url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check keeps redirects from stacking several dialogs over one load.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(HomeActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Dismissing and clearing lets the next load show a fresh dialog. If
                // onPageFinished arrives while progressDialog is null, the NullPointerException is
                // caught here and only printed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    public class ChromeClient extends WebChromeClient {
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (mFilePathCallback != null) {
                // Any earlier pending callback gets null first, so the WebView is never left
                // waiting on an abandoned chooser.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some app can take pictures and the temporary
            // file could be created. Otherwise takePictureIntent ends up null.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Kept as a "file:" URI string so onActivityResult can return it when the
                    // camera sends no data.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // The main intent picks openable images. The camera intent, when present, is added as
            // an extra option in the same chooser.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // The answer comes back to onActivityResult under request code 1. Returning true tells
            // the WebView the chooser is being handled.
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }
        // File chooser entry point used by older WebView versions
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            // The photo target goes in a subfolder of public Pictures, created when missing, and
            // is named "IMG_" plus the current milliseconds. Its URI is kept so onActivityResult
            // can return it when the camera sends no data.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

            if (!imageStorageDir.exists()) {
               imageStorageDir.mkdirs();
            }
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = Uri.fromFile(file);
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            // The camera capture is shown as an extra choice beside the gallery picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }
        /**
         * From Marshmallow on, when storage or camera permission is missing, this asks for both
         * and opens no chooser. Otherwise it opens the chooser with an empty accept type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(HomeActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                // Permission not granted have to ask user for same
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }, 1);
            }else{
                openFileChooser(uploadMsg, "");
            }
        }

        /**
         * The capture argument is ignored, and the accept type is passed on.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    }
    /**
     * Shows the progress gif for drawer-triggered loads. The page-finished client hides it again.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
        GifImageView progress_bar = findViewById(R.id.progressBar);
        progress_bar.setVisibility(View.VISIBLE);
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueId(){
        webView.evaluateJavascript(
                "document.getElementById('current_league_id').value;",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        current_league_id = s.substring(1,s.length()-1);
                        // The single | evaluates all three tests. With mLeagueId null, the equals
                        // test is simply false.
                        if( (current_league_id.equals("ul")) | (mLeagueId==null) | (current_league_id.equals(mLeagueId))){
                            if(!current_league_id.equals("ul")){
                                page_url = webView.getUrl();
                                    LinearLayout dropDown = findViewById(R.id.back_to_directory);
                                    dropDown.setVisibility(View.GONE);
                            }
                        }
                        else{
                            callSections(current_league_id);
                            LinearLayout dropDown = findViewById(R.id.back_to_directory);
                            dropDown.setVisibility(View.VISIBLE);
                            dropDown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    expandableListView.setAdapter(expandableListAdapter);
                                    mDrawerlayout.closeDrawer(Gravity.START);
                                    webView.loadUrl(page_url);
                                    if(!mLeagueId.equals(current_league_id))
                                    callSections(mLeagueId);
                                }
                            });
                        }
                    }
                });

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueLogo(){
        webView.evaluateJavascript(
                "document.getElementById('current_league_logo').value",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        current_league_logo = s.substring(1,s.length()-1);
                        if(!current_league_logo.equals("ul")&!current_league_logo.equals(league_logo)) {
                            league_logo = current_league_logo;
                            ImageView img = findViewById(R.id.second_photo);
                            Picasso.with(getApplicationContext()).load(current_league_logo).error(R.drawable.thumbnail).transform(new CircleTransform()).into(img);
                            CircleImageView circle_img = findViewById(R.id.second_photo_background);
                            int  color = Integer.decode("#FFFF");
                            circle_img.setImageDrawable(new ColorDrawable(color));
                        }
                    }
                });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueName(){
        webView.evaluateJavascript(
                "document.getElementById('current_league_name').value",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        current_league_name = s.substring(1,s.length()-1);
                        if((!current_league_name.equals("ul"))&(!current_league_id.equals(mLeagueId))) {
                            TextView current_league_name_field = findViewById(R.id.current_league_name);
                            current_league_name_field.setText(current_league_name);
                            current_league_name_field.setVisibility(View.VISIBLE);
                        }else{
                            TextView current_league_name_field = findViewById(R.id.current_league_name);
                            current_league_name_field.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * "ul" here is what a missing league element leaves behind, so no request is made for it. A
     * real request hides the menu icon and shows the loading gif until prepareMenuData has built
     * the menu.
     */
    public void callSections(String league_id){
        if(!league_id.equals("ul")) {
            mToolbar.setNavigationIcon(null);
            GifImageView loading_pages_gif = findViewById(R.id.loading_pages);
            loading_pages_gif.setVisibility(View.VISIBLE);

            RetrofitApi service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class);
            Call<ArrayList<HashMap<String, Section>>> call = service.getAllSections(league_id);
            // Stored before enqueue, so the check in the callback always sees the newest call.
            sectionsCall = call;
            call.enqueue(new Callback<ArrayList<HashMap<String, Section>>>() {
                @Override
                public void onResponse(Call<ArrayList<HashMap<String, Section>>> call, Response<ArrayList<HashMap<String, Section>>> response) {
                    // Only the latest section request builds the menu.
                    if (call != sectionsCall) {
                        return;
                    }
                    // Replacing sections here is what makes prepareMenuData drop any page answers
                    // still coming for the old list.
                    sections = getSections(response);
                    prepareMenuData();
                }

                @Override
                public void onFailure(Call<ArrayList<HashMap<String, Section>>> call, Throwable t) {
                    Toast.makeText(HomeActivity.this, "Get sections" + t.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("error Sections", t.getMessage());
                }
            });
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentUserId(){
        webView.evaluateJavascript("document.getElementById('current_user_id').value",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        current_user_id = s.substring(1,s.length()-1);
                        getCurrentUserMemberId();
                    }
                });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentUserMemberId(){
        webView.evaluateJavascript("document.getElementById('current_user_member_id').value",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        current_user_member_id = s.substring(1,s.length()-1);
                        // Only real values are sent; both empty and missing ("ul") values stop the
                        // update. The device token comes from preferences and may be null. Both
                        // callbacks ignore the server's answer.
                        if((!current_user_id.equals(""))&(!current_user_member_id.equals(""))&(!current_user_id.equals("ul"))&(!current_user_member_id.equals("ul"))) {
                            SharedPreferences sharedPreferences = getSharedPreferences("device_token", Context.MODE_PRIVATE);
                            String token = sharedPreferences.getString("device_token",null);
                            RetrofitApi service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class);
                            Call<String> call = service.updateUserId(token,current_user_id,current_user_member_id);
                            call.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                }
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                        }
                    }
                });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void updateUserId(){
        getCurrentUserId();
    }
}
