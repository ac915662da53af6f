/*
 * Shows a help dialog with three tabs: two load HTML pages from the app's assets into a WebView,
 * and the third brings forward a list of share, feedback, store and website actions. whoWasPressed
 * records the active tab. Each button listener sets it, brings the right view to the front, and
 * calls a display method that first runs enableDisableButtons. The rows of the more tab are built
 * once, on its first visit, which helpMoreFirst guards. Pages in the WebView can call back into
 * the activity through the JavaScript object named Help to open the tutorial screen.
 */
package com.valvodex.generic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.util.ArrayList;

public class GenHelpActivity extends GenericDialog {
    /**
     * Static, so every instance shares it. onCreate sets it to the class of the activity that was
     * current when help opened, or restores it from saved state after recreation. onDestroy clears
     * it.
     */
    public static Class<?> classCaller;

    protected WebView webView;
    protected Button howToButton;
    protected Button techniquesButton;
    protected Button helpMoreButton;

    /**
     * Row positions of the five actions in moreList, in the order populateMoreHelpList adds them.
     * helpMoreListListener switches on the clicked position, so reordering the list means changing
     * these values too.
     */
    final int SHARE_THIS_APP = 0;
    final int EMAIL_FEEDBACK = 1;
    final int RATE_AND_REVIEW = 2;
    final int MORE_GAMES = 3;
    final int VISIT_OUR_WEBSITE = 4;

    /**
     * Values returned by Item.itemType; the adapter uses them to pick which row layout to inflate
     * and which subclass to cast to.
     */
    final int MORE_HELP_ITEM = 1;
    final int MORE_HELP_SECTION = 2;
    final int MORE_HELP_COPYRIGHT = 3;
    /**
     * 1 until the more tab is first opened, then 2, so the rows are appended and the ListView is
     * looked up only once.
     */
    private int helpMoreFirst;

    final int WHO_WAS_HOWTO = 1;
    final int WHO_WAS_TECHNIQ = 2;
    final int WHO_WAS_MORE = 3;
    /**
     * Active tab. enableDisableButtons reads it, and the How-to and Techniques listeners read it
     * to hide the list when leaving the more tab.
     */
    int whoWasPressed;

    private ListView helpMoreList;
    private ArrayList<Item> moreList = new ArrayList<Item>();

    public interface Item {
        public int itemType();
    }

    /**
     * Header row holding a string resource id for its title.
     */
    public class MoreHelpSection implements Item {
        private int header;

        public MoreHelpSection(int header) {
            this.header = header;
        }

        public int getHeader() {
            return header;
        }

        @Override
        public int itemType() {
            return MORE_HELP_SECTION;
        }
    }

    /**
     * Action row holding a string resource id for its label and a drawable resource id for its
     * icon.
     */
    public class MoreHelpItem implements Item {
        private int moreOption;
        private int iconId;

        public MoreHelpItem(int moreOption, int iconId) {
            this.moreOption = moreOption;
            this.iconId = iconId;
        }

        public int getMoreOption() {
            return moreOption;
        }

        public void setMoreOption(int moreOption) {
            this.moreOption = moreOption;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        @Override
        public int itemType() {
            return MORE_HELP_ITEM;
        }
    }

    /**
     * Row with no data of its own; the adapter formats the app name and version into it when the
     * row is shown.
     */
    public class MoreHelpCopyright implements Item {
        public MoreHelpCopyright() {
        }

        @Override
        public int itemType() {
            return MORE_HELP_COPYRIGHT;
        }
    }

    /**
     * Inflates a fresh view for every row and does not reuse convertView. The layout is chosen by
     * itemType. Rows are read from the outer moreList, which is the same list
     * populateMoreHelpListView passes to super.
     */
    private class MoreHelpListAdapter extends ArrayAdapter<Item> {
        private LayoutInflater inflater;

        public MoreHelpListAdapter(Context context, ArrayList<Item> list) {
            super(context, 0, list);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            Item it = moreList.get(position);
            // A null entry falls back to the recycled view exactly as given.
            if (null == it)
                return convertView;

            if (it.itemType() == MORE_HELP_SECTION) {
                MoreHelpSection sec = (MoreHelpSection) it;
                v = inflater.inflate(R.layout.activity_help_more_section_item, parent, false);
                // Header rows get no click or long-click handlers, so taps on them do nothing.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                TextView title = v.findViewById(R.id.helpMoreSectionTextView);
                title.setText(sec.getHeader());
                // The separator line of a header at position 0 is painted transparent, so no line
                // shows above the top of the list.
                if (0 == position) {
                    View lv = v.findViewById(R.id.helpMoreSectionLine);
                    lv.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                            android.R.color.transparent, null));
                }
            } else if (it.itemType() == MORE_HELP_COPYRIGHT) {
                v = inflater.inflate(R.layout.activity_help_more_copyright_item, parent, false);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                // The name and version strings are formatted into localized templates each time
                // the row is bound.
                String appName = GenAppUtils.getLocalizedFamilyName();
                String name_fmt = getString(R.string.GenHelpMoreLabelAppNameFmt, appName);
                TextView tv = v.findViewById(R.id.helpMoreNameTextView);
                tv.setText(name_fmt);
                String version_fmt =
                        getString(R.string.GenHelpMoreLabelAppVersionFmt,
                                GenAppUtils.getAppVersionName());
                tv = v.findViewById(R.id.helpMoreVersionTextView);
                tv.setText(version_fmt);
            } else {
                // Every other type is treated as an action item, with its icon and label taken
                // from its resource ids.
                MoreHelpItem item = (MoreHelpItem) it;
                v = inflater.inflate(R.layout.activity_help_more_list_item, parent, false);
                ImageView iv = v.findViewById(R.id.moreHelpItemImageView);
                iv.setImageResource(item.getIconId());
                TextView tv = v.findViewById(R.id.moreHelpItemTextView);
                tv.setText(item.getMoreOption());
            }

            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the saved caller is used. Otherwise the caller is the activity
        // GenericApplication reports as current at creation time.
        Activity topActivity = GenericApplication.getCurrentActivity();
        if (null != savedInstanceState) {
            classCaller = (Class<?>) savedInstanceState.getSerializable("classCaller");
        } else if (null != topActivity) {
            classCaller = topActivity.getClass();
        }

        getDelegate().setContentView(R.layout.activity_help_view);
        setCustomTitleDrawable(R.drawable.title_help);

        howToButton = getDelegate().findViewById(R.id.howToButton);
        howToButton.setOnClickListener(howToListener);

        techniquesButton = getDelegate().findViewById(R.id.techniquesButton);
        techniquesButton.setOnClickListener(techniquesListener);

        helpMoreButton = getDelegate().findViewById(R.id.moreButton);
        helpMoreButton.setOnClickListener(helpMoreListener);

        webView = getDelegate().findViewById(R.id.helpWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Text zoom is pinned at 100, and zoom and wide-viewport layout are turned off, so the
        // pages render at their own size and not scaled.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // JavaScript is on so the loaded pages can call showTutorial and showTutorial1 on the
        // object registered as Help.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Help");

        // Where algorithmic darkening is supported, the pages may be darkened. Otherwise, where
        // only force-dark exists, it is switched on or off to match the app theme. Without either
        // feature nothing is set.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (GenAppUtils.getIsDarkTheme(this)) {
                WebSettingsCompat.setForceDark(webView.getSettings(),
                        WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(),
                        WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
        // The dialog opens on the How-to tab. helpMoreFirst starts at 1, marking the more list as
        // not yet built.
        whoWasPressed = WHO_WAS_HOWTO;

        helpMoreFirst = 1;

        howToHelpDisplay();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the caller when the activity is recreated.
        outState.putSerializable("classCaller", classCaller);
    }

    @Override
    protected void onDestroy() {
        // Cleared because the static field would otherwise keep the caller's class after this
        // dialog is gone.
        classCaller = null;
        super.onDestroy();
    }

    private View.OnClickListener howToListener = new View.OnClickListener() {
        public void onClick(View view) {
            // helpMoreList is assigned on the first visit to the more tab. This branch runs only
            // when leaving that tab, so the field is set by then. The WebView is then raised over
            // the list.
            if (whoWasPressed == WHO_WAS_MORE)
                helpMoreList.setVisibility(View.INVISIBLE);
            whoWasPressed = WHO_WAS_HOWTO;
            webView.bringToFront();

            howToHelpDisplay();
        }
    };

    private View.OnClickListener techniquesListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (whoWasPressed == WHO_WAS_MORE)
                helpMoreList.setVisibility(View.INVISIBLE);
            whoWasPressed = WHO_WAS_TECHNIQ;
            webView.bringToFront();

            techniquesHelpDisplay();
        }
    };

    private View.OnClickListener helpMoreListener = new View.OnClickListener() {
        public void onClick(View view) {
            whoWasPressed = WHO_WAS_MORE;
            // The page is blanked, because the list is shown over the WebView for this tab.
            webView.loadUrl("about:blank");

            helpMoreProcess();
        }
    };

    /**
     * Maps whoWasPressed to one active button and two others. The active button turns white and is
     * disabled so it cannot be pressed again; the others turn grey and are enabled. Unknown values
     * fall into the How-to case.
     */
    protected void enableDisableButtons() {
        Button enabledButton;
        Button disabledButton1;
        Button disabledButton2;
        switch (whoWasPressed) {
            case WHO_WAS_HOWTO:
            default:
                enabledButton = howToButton;
                disabledButton1 = techniquesButton;
                disabledButton2 = helpMoreButton;
                break;

            case WHO_WAS_TECHNIQ:
                enabledButton = techniquesButton;
                disabledButton1 = howToButton;
                disabledButton2 = helpMoreButton;
                break;

            case WHO_WAS_MORE:
                enabledButton = helpMoreButton;
                disabledButton1 = techniquesButton;
                disabledButton2 = howToButton;
                break;
        }

        disabledButton1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mode_family_mid_grey_color, null));
        disabledButton2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mode_family_mid_grey_color, null));
        enabledButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mode_family_white_color, null));

        enabledButton.setEnabled(false);
        disabledButton1.setEnabled(true);
        disabledButton2.setEnabled(true);
    }

    @JavascriptInterface
    public void showTutorial(String viewType) {
        Intent intent = new Intent(getApplicationContext(), GenTutorialActivity.class);
        if (viewType != null) intent.putExtra("queryString", viewType);

        GenericActivityResultLauncher.Launcher launcher = getActivityResultLauncher(0);
        launcher.launch(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
    }

    @JavascriptInterface
    public void showTutorial1(String viewType) {
        Intent intent = new Intent(getApplicationContext(), GenTutorialActivity.class);
        if (viewType != null) intent.putExtra("queryString", viewType);
        intent.putExtra("resourceId", "1");

        GenericActivityResultLauncher.Launcher launcher = getActivityResultLauncher(0);
        launcher.launch(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_none);
    }

    protected void howToHelpDisplay() {
        enableDisableButtons();

        // The relative path goes through GenAppUtils.getLocalizedAssetPath, and the result is
        // appended to the asset URL prefix that WebView reads from the APK.
        String rulesHtml = String.format("file:///android_asset/%s",
                GenAppUtils.getLocalizedAssetPath("help/html/rules.html"));
        webView.loadUrl(rulesHtml);
    }

    protected void techniquesHelpDisplay() {
        enableDisableButtons();

        // Same asset URL scheme as the rules page, for the techniques page.
        String techniquesHtml = String.format("file:///android_asset/%s",
                GenAppUtils.getLocalizedAssetPath("help/html/techniques.html"));
        webView.loadUrl(techniquesHtml);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared dialog menu and relabels its done item as Close.
        MenuInflater inflater = getDelegate().getMenuInflater();
        inflater.inflate(R.menu.dlg_menu, menu);

        MenuItem doneItem = menu.findItem(R.id.button_done);
        doneItem.setTitle(R.string.GenButtonTitleClose);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the dialog with a slide-down exit.
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same slide-down exit as the Close item.
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_down);
    }

    private void helpMoreProcess() {
        enableDisableButtons();
        // The rows, the ListView lookup and the click listener are set up only on the first visit.
        // Each visit rebuilds the adapter over the same moreList and shows the list.
        if (helpMoreFirst == 1) {
            helpMoreFirst = 2;
            populateMoreHelpList();

            helpMoreList = getDelegate().findViewById(R.id.helpMoreListView);
            helpMoreList.setOnItemClickListener(helpMoreListListener);
        }
        populateMoreHelpListView();
    }

    private void populateMoreHelpList() {
        moreList.add(new MoreHelpItem(R.string.GenHelpMoreLabelShareThisApp,
                R.drawable.morebutton_sharethisapp));
        moreList.add(new MoreHelpItem(R.string.GenHelpMoreLabelEmailFeedback,
                R.drawable.morebutton_feedback));
        moreList.add(new MoreHelpItem(R.string.GenHelpMoreLabelRateAndReview,
                R.drawable.morebutton_rate));
        moreList.add(new MoreHelpItem(R.string.GenHelpMoreLabelMoreGames,
                R.drawable.morebutton_moregames));
        moreList.add(new MoreHelpItem(R.string.GenHelpMoreLabelVisitOurWebsite,
                R.drawable.morebutton_visitsite));
        moreList.add(new MoreHelpCopyright());
    }

    private void populateMoreHelpListView() {
        // A new adapter is set on every visit, so every row is rebound and the list is raised
        // above the WebView.
        MoreHelpListAdapter listAdapter = new MoreHelpListAdapter(this, moreList);
        helpMoreList.setAdapter(listAdapter);
        helpMoreList.setVisibility(View.VISIBLE);
        helpMoreList.bringToFront();
    }

    private AdapterView.OnItemClickListener helpMoreListListener = (parent, view, position, id) -> {
        // list view item based on the position
        switch (position) {
            case SHARE_THIS_APP:
                shareThisApp();
                break;
            case EMAIL_FEEDBACK:
                sendFeedbackEmail();
                break;
            case RATE_AND_REVIEW:
            // Rate and More games share one handler, which branches on the position it receives as
            // its type.
            case MORE_GAMES:
                rateReviewMore(position);
                break;
            case VISIT_OUR_WEBSITE:
                visitOurWebSite();
                break;
            default:
                break;
        }
    };

    private String getGoogleUrl() throws PackageManager.NameNotFoundException {
        // The link is built from the installed package name. The doubled percent in the format
        // yields a single '%', so "%%3D" becomes "%3D" and the referrer value stays URL-encoded.
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        String url = String
                .format("https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3Dsharethisapp",
                        info.packageName);
        return url;
    }

    private String getAmazonUrl() throws PackageManager.NameNotFoundException {
        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
        String url = String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", info.packageName);
        return url;
    }

    private void shareThisApp() {
        Resources resources = getResources();
        String urlStr = "";
        try {
            // BuildConfig.FLAVOR picks the store link: the "amazon" flavor shares an Amazon link,
            // and every other flavor shares a Google Play link. If the package lookup throws,
            // urlStr stays empty and the message is built without a link.
            String market = BuildConfig.FLAVOR;
            urlStr = market.equals("amazon") ? getAmazonUrl() : getGoogleUrl();
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Share subject and body
        String subject = resources.getString(R.string.GenHelpMoreTitleShareOnEmail,
                GenAppUtils.getLocalizedFamilyName());
        String message = resources.getString(R.string.GenHelpMoreMessageShareFmt,
                GenAppUtils.getLocalizedFamilyName(),
                urlStr);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Plain text sent through a chooser, so the user can pick any app that accepts
        // ACTION_SEND.
        shareIntent.setType("text/plain");

        // start chooser
        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.GenHelpMoreChooserShareTitle)));
    }

    private void sendFeedbackEmail() {
        // Email subject
        String subject = getString(R.string.GenHelpMoreTitleFeedbackEmail,
                GenAppUtils.getLocalizedFamilyName(),
                GenAppUtils.getAppVersionName());
        String recipient = getString(R.string.GenHelpMoreFeedbackEmailRecipient);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The message/rfc822 type steers the chooser toward email apps. Only the recipient and
        // subject are set, so the body starts empty.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent,
                getString(R.string.GenHelpMoreChooserEmailTitle)));
    }

    /**
     * Builds a store-app URI and a web fallback for the same target. For the amazon flavor both
     * point at this app's page, with showAll=1 added for More games. For other flavors, Rate opens
     * this app's details page and More games opens a fixed publisher search.
     */
    private void rateReviewMore(int type) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Uri marketUri = null, webUri = null;
        String market = BuildConfig.FLAVOR;
        if (market.equals("amazon")) {
            if (type == RATE_AND_REVIEW) {
                marketUri = Uri.parse("amzn://apps/android?p=" + info.packageName);
                webUri = Uri
                        .parse("http://www.amazon.com/gp/mas/dl/android?p=" + info.packageName);
            } else {
                marketUri = Uri.parse("amzn://apps/android?p=" + info.packageName + "&showAll=1");
                webUri = Uri.parse(
                        "http://www.amazon.com/gp/mas/dl/android?p=" + info.packageName
                                + "&showAll=1");
            }
        } else {
            if (type == RATE_AND_REVIEW) {
                marketUri = Uri.parse("market://details?id=" + info.packageName);
                webUri = Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + info.packageName);
            } else {
                marketUri = Uri.parse("market://search?q=pub:Example+Games+Ltd.");
                webUri = Uri.parse("http://play.google.com/store/search?q=pub:Example+Games+Ltd.");
            }
        }

        // The store app's URI is tried first. Only an ActivityNotFoundException switches to the
        // web URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // if there is no market app installed, open in browser
            intent = new Intent(Intent.ACTION_VIEW, webUri);
            startActivity(intent);
        }
    }

    private void visitOurWebSite() {
        // Opens the fixed home page in whatever app handles ACTION_VIEW for that http URI.
        startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.puzzles.example/index.aspx?url=home&src=androidapps")));
    }
}
