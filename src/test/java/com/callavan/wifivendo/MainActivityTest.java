/*
 * Robolectric tests that drive MainActivity through clicks, WebView callbacks, connectivity
 * broadcasts and main-looper time, then check views, toasts, dialogs and started intents. Each
 * test calls start(), which sets the fake network transport before the activity is created,
 * because the first screen depends on it. Timed behaviour is reached only by idling the main
 * looper: the rate dialog at 120 s, the interstitial after 75 s and toast reuse within 2 s. Clock
 * time adds up across one test, since each click() also idles 1 s.
 */
package com.callavan.wifivendo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The trailing slash matters, because tests build the admin and status pages by appending to
   * this value.
   */
  private static final String PORTAL = "http://10.0.0.1/";
  /**
   * Paired by index with SITE_URLS, so both arrays must keep the same length and order.
   */
  private static final int[] SITE_BUTTONS = {R.id.fabLPB, R.id.fabADO, R.id.fabIWIFI,
      R.id.fabPISOFI, R.id.fabWBPISOFT, R.id.fabMIKHMON};
  private static final String[] SITE_URLS = {"https://lpbpisowifi.com/login",
      "https://www.adopisoft.com/users/sign_in", "https://www.iwifi-portal.com/login",
      "https://pisofiph.com/login", "https://wbpisoft.com/admin", "http://127.0.0.1"};

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Tests change network state through this manager's shadow rather than through a real network.
   */
  private final ConnectivityManager connectivity =
      (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  /**
   * Replaces the active network's capabilities with a new object that holds only the given
   * transport. A later call therefore drops the earlier transport instead of adding to it. The
   * active network stays the same, so a direct isConnectedToWifi() call sees the change without
   * any broadcast.
   */
  private void setTransport(int transport) {
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(transport);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
  }

  /**
   * The transport must be set before setup(), which runs the lifecycle up to resume, where the
   * activity chooses between the portal and the offline panel. A second call replaces controller
   * and activity, so later helpers talk to the new instance.
   */
  private MainActivity start(boolean wifi) {
    setTransport(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    return activity;
  }

  /**
   * The return type is inferred from the assignment, so asking for the wrong view type fails with
   * a ClassCastException at the caller.
   */
  private <T extends View> T view(int id) {
    return activity.findViewById(id);
  }

  /**
   * The 1 s idle lets posted work and the menu animations finish before the next assertion. It
   * also moves the clock on by 1 s, which counts toward the timed dialogs.
   */
  private void click(int id) {
    view(id).performClick();
    idle(Duration.ofSeconds(1));
  }

  /**
   * Runs every main-looper task that falls due within the duration and advances the clock. Under
   * Robolectric's paused looper, posted work runs only when the looper is idled like this.
   */
  private static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  private ShadowWebView web() {
    return shadowOf((WebView) view(R.id.myWebView));
  }

  private int drawableOf(int id) {
    // getCreatedFromResId gives the drawable resource the image was loaded from, so it can be
    // compared with R.drawable ids.
    return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
  }

  private void assertShown(int id, boolean shown) {
    // Only VISIBLE and GONE are expected, so an INVISIBLE view fails in both cases.
    assertEquals(shown ? View.VISIBLE : View.GONE, view(id).getVisibility());
  }

  private String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }

  @Test
  public void startOnWifiLoadsPortalAndRequestsBanner() {
    start(true);
    assertEquals(PORTAL, web().getLastLoadedUrl());
    assertEquals("Connecting to " + PORTAL, ShadowToast.getTextOfLatestToast());
    assertShown(R.id.myWebView, true);
    assertShown(R.id.myRelativeLayout, false);
    // "Ad" is the text AdView.loadAd sets, so this shows that a banner request was made.
    assertEquals("Ad", text(R.id.ad_view));
  }

  @Test
  public void startWithoutWifiShowsOfflinePanelThatOpensWifiSettings() {
    start(false);
    // No URL was loaded at all, not even the portal, while the transport was cellular.
    assertNull(web().getLastLoadedUrl());
    assertShown(R.id.myRelativeLayout, true);
    assertShown(R.id.myWebView, false);
    assertTrue(text(R.id.txtNoConnection).startsWith("Couldn't connect to the network"));
    click(R.id.btnNoConnection);
    // getNextStartedActivity removes and returns the intent the button started.
    assertEquals(Settings.ACTION_WIFI_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void adminToggleSwitchesPageImageAndLabel() {
    start(true);
    // The first click switches to the admin page and turns the button into Back. The second click
    // returns to the portal.
    click(R.id.settings_btn);
    assertEquals("http://10.0.0.1/admin", web().getLastLoadedUrl());
    assertEquals(R.drawable.ic_arrow_back_black_24dp, drawableOf(R.id.settings_btn));
    assertEquals("Back", text(R.id.settings_lbl));
    click(R.id.settings_btn);
    assertEquals(PORTAL, web().getLastLoadedUrl());
    assertEquals(R.drawable.ic_settings_black_24dp, drawableOf(R.id.settings_btn));
    assertEquals("Admin", text(R.id.settings_lbl));
  }

  @Test
  public void siteMenuOpensAndCloses() {
    start(true);
    click(R.id.fabMain);
    for (int id : SITE_BUTTONS) {
      assertShown(id, true);
      // Alpha 1 and no vertical offset show that the opening animation ran to its end within
      // click()'s 1 s idle.
      assertEquals(1f, view(id).getAlpha(), 0.01f);
      assertEquals(0f, view(id).getTranslationY(), 0.01f);
    }
    click(R.id.fabMain);
    for (int id : SITE_BUTTONS) {
      assertShown(id, false);
    }
  }

  @Test
  public void eachSiteLoadsItsLoginAndCloseReturnsToPortal() {
    start(true);
    for (int i = 0; i < SITE_BUTTONS.length; i++) {
      // Switching to admin first means the "Admin" label checked below shows that opening a site
      // resets the label. close_btn then returns to the portal, so the next pass starts from the
      // same state.
      click(R.id.settings_btn);
      click(R.id.fabMain);
      click(SITE_BUTTONS[i]);
      assertEquals(SITE_URLS[i], web().getLastLoadedUrl());
      assertEquals("Admin", text(R.id.settings_lbl));
      assertShown(R.id.settings_btn, false);
      assertShown(R.id.close_btn, true);
      assertShown(SITE_BUTTONS[i], false);

      click(R.id.close_btn);
      assertEquals(PORTAL, web().getLastLoadedUrl());
      assertShown(R.id.settings_btn, true);
      assertShown(R.id.close_btn, false);
    }
  }

  @Test
  public void pageLoadingShowsBarAndSwipeReloadsOnlyAtTop() {
    start(true);
    WebView webView = view(R.id.myWebView);
    SwipeRefreshLayout swipe = view(R.id.my_swipeRefreshLayout);
    Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    // Refreshing is set first so that onPageFinished can be seen clearing it.
    swipe.setRefreshing(true);
    // ShadowWebView loads no real pages, so the page and chrome callbacks are called directly with
    // chosen values, here 40 percent progress and a 16x16 icon.
    web().getWebViewClient().onPageStarted(webView, PORTAL, null);
    assertShown(R.id.myLinearLayout, true);
    web().getWebChromeClient().onProgressChanged(webView, 40);
    web().getWebChromeClient().onReceivedIcon(webView, icon);
    assertEquals(40, ((ProgressBar) view(R.id.myProgressBar)).getProgress());
    assertEquals(icon, ((BitmapDrawable) ((ImageView) view(R.id.myImageView)).getDrawable()).getBitmap());
    web().getWebViewClient().onPageFinished(webView, PORTAL);
    assertShown(R.id.myLinearLayout, false);
    assertFalse(swipe.isRefreshing());

    // Reads SwipeRefreshLayout's private listener field by reflection to start a refresh without a
    // gesture. The activity should answer with exactly one WebView reload.
    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    assertEquals(1, web().getReloadInvocations());
    webView.scrollTo(0, 50);
    // dispatchOnScrollChanged is not public, so it is called by reflection to fire the scroll
    // listener. At scrollY 50 the swipe is disabled, and at 0 it is enabled again.
    ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
    assertFalse(swipe.isEnabled());
    webView.scrollTo(0, 0);
    ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
    assertTrue(swipe.isEnabled());
  }

  @Test
  public void downloadIsHandedToAnotherApp() {
    start(true);
    // An empty content disposition and mime type with a length of 10 still lead to a VIEW intent
    // for the download URL.
    web().getDownloadListener().onDownloadStart("http://10.0.0.1/file.apk", "agent", "", "", 10);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(Uri.parse("http://10.0.0.1/file.apk"), intent.getData());

    // From here on, starting an activity that nothing resolves throws, so the second download
    // reaches the "No app" toast path.
    shadowOf(app).checkActivities(true);
    web().getDownloadListener().onDownloadStart("http://10.0.0.1/file.bin", "agent", "", "", 10);
    assertEquals("No app can open this download", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backStepsThroughHistoryThenAsksToExit() {
    start(true);
    // Two history entries let the first back press go back a page rather than asking to exit.
    web().pushEntryToHistory(PORTAL);
    web().pushEntryToHistory(PORTAL + "status");
    activity.onBackPressed();
    assertEquals(PORTAL, ((WebView) view(R.id.myWebView)).getUrl());

    // With no history left, back opens the exit dialog. Negative only closes it, and positive
    // finishes the activity.
    activity.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle(Duration.ofSeconds(1));
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle(Duration.ofSeconds(1));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void connectivityBroadcastShowsBarAndReloadsOrGoesOffline() {
    start(true);
    setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    // Each broadcast is followed by a 3 s idle, long enough for the status bar to appear and hide
    // again.
    app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    idle(Duration.ofSeconds(3));
    assertShown(R.id.myRelativeLayout, true);
    assertShown(R.id.myWebView, false);

    setTransport(NetworkCapabilities.TRANSPORT_WIFI);
    // Loading admin before the broadcast shows that regaining Wi-Fi keeps the current page rather
    // than going back to the portal. The status bar is dark green, 0xFF006400.
    click(R.id.settings_btn);
    app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    idle(Duration.ofSeconds(3));
    assertEquals("Connected", text(R.id.txtMsgStatus));
    assertEquals(0xFF006400, ((ColorDrawable) view(R.id.rltConnection).getBackground()).getColor());
    assertShown(R.id.rltConnection, false);
    assertEquals("http://10.0.0.1/admin", web().getLastLoadedUrl());
    assertShown(R.id.myWebView, true);

    click(R.id.fabMain);
    // With no active network info the status turns black "Disconnected", and the menu opened just
    // before is closed.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    idle(Duration.ofSeconds(3));
    assertEquals("Disconnected", text(R.id.txtMsgStatus));
    assertEquals(0xFF000000, ((ColorDrawable) view(R.id.rltConnection).getBackground()).getColor());
    assertShown(R.id.myRelativeLayout, true);
    assertShown(R.id.myWebView, false);
    assertShown(R.id.fabLPB, false);
  }

  @Test
  public void rateDialogShowsAfterTwoMinutesAndNeverAgainOnceRated() {
    start(true);
    // At 119 s after start nothing is shown; by 121 s the rate dialog is up.
    idle(Duration.ofSeconds(119));
    assertNull(ShadowDialog.getLatestDialog());
    idle(Duration.ofSeconds(2));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.version_txt)).getText());
    dialog.findViewById(R.id.IV_close).performClick();
    assertFalse(dialog.isShowing());

    // The same dialog is shown again to test the rate button after it was closed with IV_close.
    dialog.show();
    dialog.findViewById(R.id.rate_btn).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(Uri.parse("market://details?id=com.callavan.wifivendo"),
        shadowOf(activity).getNextStartedActivity().getData());
    // The flag stays in SharedPreferences for the rest of this test, so the second activity below
    // must not schedule the dialog.
    assertTrue(PreferencesManager.getInstance(app).readBoolean("DEFAULT_RATE"));

    // Clears the recorded dialogs so the assertNull after 3 minutes refers only to the new
    // activity.
    ShadowDialog.reset();
    start(true);
    idle(Duration.ofMinutes(3));
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void rateOpensPlayPageWhenNoAppTakesMarket() {
    start(true);
    Intent web = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.callavan.wifivendo"));
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    // Only the Play web URL can be resolved here, so with checkActivities on, the market intent
    // fails and the activity falls back to the https page. The flag is still set.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
    shadowOf(app).checkActivities(true);
    idle(Duration.ofMinutes(2));
    ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn).performClick();
    assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    assertTrue(PreferencesManager.getInstance(app).readBoolean("DEFAULT_RATE"));
  }

  @Test
  public void interstitialWaitsSeventyFiveSecondsAndDismissEndsActivity() {
    start(true);
    click(R.id.fabMain);
    // A click at about 0 s shows no ad. After 75 s more the same click shows the interstitial.
    assertNull(ShadowDialog.getLatestDialog());
    idle(Duration.ofSeconds(75));
    click(R.id.fabMain);
    Dialog ad = ShadowDialog.getLatestDialog();
    assertTrue(ad.isShowing());
    assertFalse(activity.isFinishing());
    // Dismissing fires the dismissal callback set on the ad, which finishes the activity.
    ad.dismiss();
    idle(Duration.ofSeconds(1));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void rotationRestoresWebViewInsteadOfFreshLoad() {
    start(true);
    web().pushEntryToHistory(PORTAL + "status");
    // recreate destroys the activity and builds a new one. The new WebView reports the status
    // page, not PORTAL, so its state was restored rather than loaded fresh.
    activity = controller.recreate().get();
    assertEquals(PORTAL + "status", web().getLastLoadedUrl());
    assertTrue(((WebView) view(R.id.myWebView)).getSettings().getJavaScriptEnabled());
    assertTrue(((WebView) view(R.id.myWebView)).getSettings().getDomStorageEnabled());
    idle(Duration.ofMinutes(2));
    // Exactly one dialog is recorded across the old and the new instance after 2 minutes, so the
    // rate timer does not fire twice.
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void checkConnectionWithoutWifiShowsOfflinePanelAndClosesMenu() {
    start(true);
    click(R.id.fabMain);
    setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    // Calls checkConnection directly, without a broadcast, and expects the offline panel and a
    // closed menu.
    activity.checkConnection();
    assertShown(R.id.myRelativeLayout, true);
    assertShown(R.id.myWebView, false);
    assertShown(R.id.fabLPB, false);
  }

  @Test
  public void wifiNeedsCapabilitiesWithWifiTransport() {
    start(true);
    setTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    assertFalse(activity.isConnectedToWifi());
    // Null capabilities also count as not on Wi-Fi.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
    assertFalse(activity.isConnectedToWifi());
  }

  @Test
  public void toastIsReusedWithinTwoSecondsThenMadeAnew() {
    start(true);
    // Lets the startup "Connecting to" toast age past 2 s.
    idle(Duration.ofSeconds(3));
    activity.setCustomToast("one");
    idle(Duration.ofSeconds(1));
    activity.setCustomToast("two");
    // The two counted toasts are the startup toast and "one". "two", shown 1 s after "one", reuses
    // that toast, so the count stays at 2 while its text changes.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("two", ShadowToast.getTextOfLatestToast());
    idle(Duration.ofSeconds(2));
    activity.setCustomToast("three");
    // "three" comes 3 s after "one", past the 2 s window, so a new toast is made.
    assertEquals(3, ShadowToast.shownToastCount());
  }
}
