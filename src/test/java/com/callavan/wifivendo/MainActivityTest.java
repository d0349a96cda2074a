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
  private static final String PORTAL = "http://10.0.0.1/";
  private static final int[] SITE_BUTTONS = {R.id.fabLPB, R.id.fabADO, R.id.fabIWIFI,
      R.id.fabPISOFI, R.id.fabWBPISOFT, R.id.fabMIKHMON};
  private static final String[] SITE_URLS = {"https://lpbpisowifi.com/login",
      "https://www.adopisoft.com/users/sign_in", "https://www.iwifi-portal.com/login",
      "https://pisofiph.com/login", "https://wbpisoft.com/admin", "http://127.0.0.1"};

  private final Application app = RuntimeEnvironment.getApplication();
  private final ConnectivityManager connectivity =
      (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  private void setTransport(int transport) {
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(transport);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
  }

  private MainActivity start(boolean wifi) {
    setTransport(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    return activity;
  }

  private <T extends View> T view(int id) {
    return activity.findViewById(id);
  }

  private void click(int id) {
    view(id).performClick();
    idle(Duration.ofSeconds(1));
  }

  private static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  private ShadowWebView web() {
    return shadowOf((WebView) view(R.id.myWebView));
  }

  private int drawableOf(int id) {
    return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
  }

  private void assertShown(int id, boolean shown) {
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
    assertEquals("Ad", text(R.id.ad_view));
  }

  @Test
  public void startWithoutWifiShowsOfflinePanelThatOpensWifiSettings() {
    start(false);
    assertNull(web().getLastLoadedUrl());
    assertShown(R.id.myRelativeLayout, true);
    assertShown(R.id.myWebView, false);
    assertTrue(text(R.id.txtNoConnection).startsWith("Couldn't connect to the network"));
    click(R.id.btnNoConnection);
    assertEquals(Settings.ACTION_WIFI_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }
}
