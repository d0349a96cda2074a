/*
 * Hosts a WebView that loads a default portal page, an admin page or one of several fixed login
 * pages. The page is chosen by boolean flags that the settings button, close button and floating
 * action menu set before calling checkConnection. checkConnection loads the chosen URL only while
 * the active network uses Wi-Fi; otherwise it swaps the WebView for an offline panel. A
 * connectivity receiver, registered in onResume and unregistered in onPause, reruns that check
 * through showMsgBar. Banner and interstitial ads are requested once the ads SDK finishes
 * initializing, and the interstitial is shown only after a timer started in initAll has run out.
 */
package com.callavan.wifivendo;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {
  private static final String TAG = "TAG";
  /**
   * Vertical offset, in pixels, at which the six provider buttons rest while hidden. openMenu
   * animates them to 0, and closeMenu animates them back to this value.
   */
  private Float translationY = 100f;
  private OvershootInterpolator interpolator = new OvershootInterpolator();
  /**
   * Tracks whether the provider buttons are shown. openMenu and closeMenu flip it instead of
   * setting it, so each caller checks it first and calls the matching method; calling either
   * method twice in a row would leave it inverted.
   */
  private boolean isMenuOpen = false;
  /**
   * isAdmin and the six provider flags choose the page checkConnection loads. Each provider button
   * sets one flag and clears the other five, and toggleAdmin clears all six on entering admin, so
   * at most one provider flag is true. isAdShow gates ShowInterstitialAd and turns true only when
   * the 75 second timer ends.
   */
  private boolean isAdmin, isLPB, isADO, isPISOFI, isIWIFI, isWBPISOFT, isMIKHMON, isAdShow = false;
  /**
   * Loaded when isAdmin and every provider flag are false. webUrlAdmin is the last fallback,
   * reached when only isAdmin is true.
   */
  private String webUrl = "http://10.0.0.1/";
  private String webUrlAdmin = "http://10.0.0.1/admin";
  /**
   * Login pages for the provider buttons. checkConnection maps each provider flag to its matching
   * field here.
   */
  private String lpbLogin = "https://lpbpisowifi.com/login";
  private String adoLogin = "https://www.adopisoft.com/users/sign_in";
  private String iwifiLogin = "https://www.iwifi-portal.com/login";
  private String pisofiLogin = "https://pisofiph.com/login";
  private String wbpisoftLogin = "https://wbpisoft.com/admin";
  private String mikhmonLogin ="http://127.0.0.1";
  private RelativeLayout rltConnection;
  ImageButton settingsBtn;
  ImageButton closeBtn;
  TextView settingsLbl;
  private TextView txtMsgStatus;
  private MyInternetConnectionReceiver myInternetConnectionReceiver;
  private WifiManager wifiManager;
  /**
   * Reused by setCustomToast for 2 seconds after it is created, then cleared so the next call
   * makes a new toast.
   */
  private Toast toast;
  private FloatingActionButton fabMain;
  private FloatingActionButton fabADO;
  private FloatingActionButton fabLPB;
  private FloatingActionButton fabIWIFI;
  private FloatingActionButton fabPISOFI;
  private FloatingActionButton fabWBPISOFT;
  private FloatingActionButton fabMIKHMON;
  private AdView adBanner;
  private InterstitialAd adInterstitial;
  TextView txtNoConnection;
  SwipeRefreshLayout superSwipeRefreshLayout;
  LinearLayout loadingLayout;
  ImageView faviconView;
  ProgressBar superProgressBar;
  WebView superWebView;
  RelativeLayout offlineLayout;
  Button btnNoInternetConnection;
  /**
   * Held in a field so onStop can remove the same listener instance that onStart added.
   */
  private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
  PreferencesManager preferencesManager;
  /**
   * Kept so onDestroy can cancel a rate dialog that is still pending.
   */
  private CountDownTimer rateDialogTimer;

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The banner is destroyed after the activity's own teardown. The null checks cover an activity
    // that never reached initAll.
    DestroyBannerAd();
    if (rateDialogTimer != null) {
      rateDialogTimer.cancel();
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    // The receiver is registered here and unregistered in onPause, so connectivity changes reach
    // showMsgBar only while the activity is in the foreground. It relies on initAll having created
    // the receiver in onCreate.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(myInternetConnectionReceiver, intentFilter);
    if (adBanner != null) {
      adBanner.resume();
    }
  }
  @Override
  protected void onStart() {
    // Pull-to-refresh is enabled only while the page sits at scroll position 0. Without this, a
    // downward swipe inside a scrolled page would trigger a reload instead of scrolling up. The
    // listener is added again on every start because onStop removes it.
    superSwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
          @Override
          public void onScrollChanged() {
            if (superWebView.getScrollY() == 0) {
              superSwipeRefreshLayout.setEnabled(true);
            } else {
              superSwipeRefreshLayout.setEnabled(false);
            }
          }
        });
    super.onStart();
  }
  @Override
  protected void onStop() {
    superSwipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    super.onStop();
  }
  @Override
  protected void onPause() {
    if (adBanner != null) {
      adBanner.pause();
    }
    super.onPause();
    // Pairs with the registration in onResume. Unregistering a receiver that is not registered
    // throws IllegalArgumentException, so the two calls must stay balanced.
    unregisterReceiver(myInternetConnectionReceiver);
  }
  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // initAll binds every view field and starts both timers. Everything below, including the
    // listeners, reads those fields, so it must run first.
    initAll();
    // Ads are requested only after the SDK reports that initialization is done, so adBanner and
    // adInterstitial stay unloaded until then.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        RequestBannerAd();
        RequestInterstitialAd();
      }
    });
    // onProgressChanged reports progress from 0 to 100, which matches this maximum.
    superProgressBar.setMax(100);
    // When recreated with saved state, the WebView restores its history and page instead of
    // calling checkConnection. The settings, such as JavaScript and DOM storage, apply to both.
    superWebView.getSettings().setJavaScriptEnabled(true);
    superWebView.getSettings().setLoadWithOverviewMode(true);
    superWebView.getSettings().setUseWideViewPort(true);
    superWebView.getSettings().setDomStorageEnabled(true);
    superWebView.getSettings().setLoadsImagesAutomatically(true);
    if (savedInstanceState != null) {
      superWebView.restoreState(savedInstanceState);
    } else {
      checkConnection();
    }
    // Opens the system Wi-Fi settings from the offline panel.
    btnNoInternetConnection.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
      }
    });
    // The loading overlay is shown at each page start and hidden at each finish. The finish also
    // ends a pull-to-refresh spinner started by onRefresh.
    superWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        loadingLayout.setVisibility(View.VISIBLE);
      }
      @Override
      public void onPageFinished(WebView webView, String url) {
        loadingLayout.setVisibility(View.GONE);
        superSwipeRefreshLayout.setRefreshing(false);
        super.onPageFinished(webView, url);
      }
    });
    superWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        superProgressBar.setProgress(newProgress);
      }
      @Override
      public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        faviconView.setImageBitmap(bitmap);
      }
    });
    superSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.GREEN);
    // A swipe reloads the current page, and onPageFinished later clears the spinner.
    superSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        superWebView.reload();
      }
    });
    superWebView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        // Downloads are handed to an external app through ACTION_VIEW. If no app can handle the
        // URL, a toast says so.
        Uri source = Uri.parse(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(source);
        try {
          startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(MainActivity.this, "No app can open this download", Toast.LENGTH_SHORT).show();
        }
      }
    });
    // The provider menu is closed first, so isMenuOpen is false while the admin page loads.
    settingsBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isMenuOpen){
          closeMenu();
        }
        toggleAdmin(settingsBtn);
      }
    });
    // The close button is visible only after closeAdmin, which has already cleared isAdmin and
    // hidden the settings button. Clearing the provider flags here therefore makes checkConnection
    // load the default page, and the settings button is then shown again.
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isLPB=false;
        isADO=false;
        isPISOFI=false;
        isIWIFI=false;
        isWBPISOFT=false;
        isMIKHMON=false;
        checkConnection();
        settingsBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.GONE);
        if (isMenuOpen){
          closeMenu();
        }}
    });
    fabMain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabMain);
      }
    });
    fabWBPISOFT.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabWBPISOFT);
      }
    });
    fabMIKHMON.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabMIKHMON);
      }
    });
    fabIWIFI.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabIWIFI);
      }
    });
    fabPISOFI.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabPISOFI);
      }
    });
    fabADO.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabADO);
      }
    });
    fabLPB.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fabClick(fabLPB);
      }
    });
  }
  /**
   * Dispatches on the clicked button's view id, and fabMain only toggles the menu. Each provider
   * button sets its own flag, clears the rest, leaves admin mode through closeAdmin, reloads
   * through checkConnection and then toggles the menu. When online, that toggle closes the menu,
   * because provider buttons are GONE unless it is open. For example, tapping fabADO with the menu
   * open sets isADO, loads adoLogin and calls closeMenu.
   */
  public void fabClick(FloatingActionButton floatingActionButton) {
    switch (floatingActionButton.getId()) {
      case R.id.fabMain:
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabLPB:
        isLPB=true;
        isADO=false;
        isPISOFI=false;
        isIWIFI=false;
        isWBPISOFT=false;
        isMIKHMON=false;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabADO:
        isLPB=false;
        isADO=true;
        isPISOFI=false;
        isIWIFI=false;
        isWBPISOFT=false;
        isMIKHMON=false;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabIWIFI:
        isLPB=false;
        isADO=false;
        isPISOFI=false;
        isIWIFI=true;
        isWBPISOFT=false;
        isMIKHMON=false;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabPISOFI:
        isLPB=false;
        isADO=false;
        isPISOFI=true;
        isIWIFI=false;
        isWBPISOFT=false;
        isMIKHMON=false;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabWBPISOFT:
        isLPB=false;
        isADO=false;
        isPISOFI=false;
        isIWIFI=false;
        isWBPISOFT=true;
        isMIKHMON=false;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
      case R.id.fabMIKHMON:
        isLPB=false;
        isADO=false;
        isPISOFI=false;
        isIWIFI=false;
        isWBPISOFT=false;
        isMIKHMON=true;
        closeAdmin();
        checkConnection();
        if (isMenuOpen) {
          closeMenu();
        } else {
          openMenu();
        }
        break;
    }
  }
  /**
   * Only the settings button's id is handled; any other ImageButton does nothing. Entering admin
   * clears every provider flag, so checkConnection falls through to webUrlAdmin. Leaving admin
   * keeps the flags cleared, so checkConnection loads webUrl.
   */
  @SuppressLint("SetTextI18n")
  public void toggleAdmin(ImageButton imageButton) {
    switch (imageButton.getId()) {
      case R.id.settings_btn:
        if (!isAdmin){
          isAdmin=true;
          isLPB=false;
          isADO=false;
          isPISOFI=false;
          isIWIFI=false;
          isWBPISOFT=false;
          isMIKHMON=false;
          settingsBtn.setImageResource(R.drawable.ic_arrow_back_black_24dp);
          settingsLbl.setText("Back");
          checkConnection();
        } else {
          isAdmin=false;
          settingsBtn.setImageResource(R.drawable.ic_settings_black_24dp);
          settingsLbl.setText("Admin");
          checkConnection();
        }
        break;
    }
  }
  /**
   * The status bar is visible for the 2000 ms length of its alpha animation: the listener shows it
   * at the start and hides it at the end. The disconnected branch repeats the offline handling of
   * checkConnection, because that branch does not call it.
   */
  private void showMsgBar(boolean connected) {
    if (connected) {
      rltConnection.setBackgroundColor(Color.parseColor("#006400"));
      rltConnection.animate().alpha(1.0f).setDuration(2000).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
          rltConnection.setVisibility(View.VISIBLE);
          txtMsgStatus.setText("Connected");
        }
        @Override
        public void onAnimationEnd(Animator animator) {
          rltConnection.setVisibility(View.GONE);
        }
        @Override
        public void onAnimationCancel(Animator animator) {
          //Do Nothing
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
          //Do Nothing
        }
      }).start();
      // checkConnection reloads the URL picked by the flags, or shows the offline panel without
      // Wi-Fi.
      checkConnection();
    } else {
      rltConnection.setBackgroundColor(Color.BLACK);
      rltConnection.animate().alpha(1.0f).setDuration(2000).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
          rltConnection.setVisibility(View.VISIBLE);
          txtMsgStatus.setText("Disconnected");
        }
        @Override
        public void onAnimationEnd(Animator animator) {
          rltConnection.setVisibility(View.GONE);
        }
        @Override
        public void onAnimationCancel(Animator animator) {
        }
        @Override
        public void onAnimationRepeat(Animator animator) {
        }
      }).start();
      txtNoConnection.setText("Couldn't connect to the network due to weak signal or incorrect network configuration. Check your wifi settings and try again.");
      superSwipeRefreshLayout.setRefreshing(false);
      superWebView.setVisibility(View.GONE);
      loadingLayout.setVisibility(View.GONE);
      offlineLayout.setVisibility(View.VISIBLE);
      if (isMenuOpen) {
        closeMenu();
      }
    }
  }
  /**
   * Moves one step forward in the WebView history, or shows a toast when there is no forward
   * entry.
   */
  private void GoForward() {
    if (superWebView.canGoForward()) {
      superWebView.goForward();
    } else {
      Toast.makeText(MainActivity.this, "Can't go further!", Toast.LENGTH_SHORT).show();
    }
  }
  /**
   * Back walks the WebView history first and asks to exit only at the first page.
   * setCancelable(false) keeps the back key and outside taps from dismissing the dialog, so Yes or
   * NO must be chosen.
   */
  @Override
  public void onBackPressed() {
    if (superWebView.canGoBack()) {
      superWebView.goBack();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
      builder.setMessage("Are you sure you want to Exit?");
      builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          MainActivity.this.finish();
        }
      });
      builder.setCancelable(false);
      builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          dialogInterface.dismiss();
        }
      }).show();
    }
  }
  /**
   * Shows the ad only when one has loaded and the 75 second timer has set isAdShow. It is called
   * on every successful checkConnection and on every menu open or close, so the first such call
   * after both conditions hold shows the ad.
   */
  public void ShowInterstitialAd() {
    if (adInterstitial != null && isAdShow) {
      adInterstitial.show(MainActivity.this);
    } else {
      Log.d(TAG, "The interstitial ad wasn't ready yet.");
    }
  }
  /**
   * Loads one interstitial into adInterstitial. On failure the field is null, so
   * ShowInterstitialAd only logs.
   */
  public void RequestInterstitialAd(){
    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Log.d(TAG, "onAdLoaded");
            MainActivity.this.adInterstitial = interstitialAd;
            MainActivity.this.adInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "The ad was dismissed.");
                finish();
              }
              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d(TAG, "The ad failed to show.");
              }
              // Clearing the reference once the ad is shown means a loaded ad is shown at most
              // once. In this class a new interstitial is requested only from the ads
              // initialization callback.
              @Override
              public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                MainActivity.this.adInterstitial = null;
                Log.d(TAG, "The ad was shown.");
              }});
          }
          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            adInterstitial = null;
          }});
  }
  /**
   * Called from the ads initialization callback. adBanner was already bound by initAll in
   * onCreate.
   */
  public void RequestBannerAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
    adBanner.loadAd(adRequest);
  }
  public void DestroyBannerAd() {
    if (adBanner != null) {
      adBanner.destroy();
    }
  }
  /**
   * On API 23 and above, this checks the active network's transport. Older releases use the legacy
   * TYPE_WIFI lookup. A missing service, network or capabilities object counts as not
   * connected.
   */
  public boolean isConnectedToWifi() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Network activeNetwork = connectivityManager.getActiveNetwork();
      NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
      if (networkCapabilities == null) {
        return false;
      }
      // Only the Wi-Fi transport counts. A device whose active network is mobile data gets false,
      // and checkConnection shows the offline panel.
      return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    } else {
      // The legacy TYPE_WIFI lookup is read only on releases before API 23.
      NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (networkInfo == null) {
        return false;
      }
      return networkInfo.isConnected();
    }
  }
  /**
   * Reloads the page picked by the flags whenever the active network is Wi-Fi. Each call therefore
   * restarts the WebView at that URL instead of keeping the current page.
   */
  public void checkConnection() {
    if (isConnectedToWifi()) {
      // The order of the tests sets precedence. The default page needs every flag false, any
      // provider flag wins over isAdmin, and webUrlAdmin is reached only when isAdmin alone is
      // true. For example, isAdmin true with all provider flags false falls through to the last
      // branch.
      if (!isAdmin && !isADO && !isLPB && !isIWIFI && !isPISOFI && !isWBPISOFT && !isMIKHMON) {
        setCustomToast("Connecting to " + webUrl);
        superWebView.loadUrl(webUrl);
      } else if (isADO) {
        setCustomToast("Connecting to " + adoLogin);
        superWebView.loadUrl(adoLogin);
      } else if (isLPB) {
        setCustomToast("Connecting to " + lpbLogin);
        superWebView.loadUrl(lpbLogin);
      } else if (isIWIFI) {
        setCustomToast("Connecting to " + iwifiLogin);
        superWebView.loadUrl(iwifiLogin);
      } else if (isPISOFI) {
        setCustomToast("Connecting to " + pisofiLogin);
        superWebView.loadUrl(pisofiLogin);
      } else if (isWBPISOFT) {
        setCustomToast("Connecting to " + wbpisoftLogin);
        superWebView.loadUrl(wbpisoftLogin);
      } else if (isMIKHMON) {
        setCustomToast("Connecting to " + mikhmonLogin);
        superWebView.loadUrl(mikhmonLogin);
      } else {
        setCustomToast("Connecting to " + webUrlAdmin);
        superWebView.loadUrl(webUrlAdmin);
      }
      superWebView.setVisibility(View.VISIBLE);
      offlineLayout.setVisibility(View.GONE);
      // Each successful load is also a chance to show the interstitial.
      ShowInterstitialAd();
    } else {
      // Offline case: the WebView and loading overlay are hidden, any refresh spinner stops, and
      // the panel with the Wi-Fi settings button appears. The provider menu is also closed, so
      // isMenuOpen ends false.
      txtNoConnection.setText("Couldn't connect to the network due to weak signal or incorrect network configuration. Check your wifi settings and try again.");
      superSwipeRefreshLayout.setRefreshing(false);
      superWebView.setVisibility(View.GONE);
      loadingLayout.setVisibility(View.GONE);
      offlineLayout.setVisibility(View.VISIBLE);
      if (isMenuOpen) {
        closeMenu();
      }
    }
  }
  /**
   * As an inner class it can call showMsgBar on its activity. Any connected active network counts
   * here, not only Wi-Fi. checkConnection, reached through showMsgBar, then applies the Wi-Fi
   * test.
   */
  public class MyInternetConnectionReceiver extends BroadcastReceiver {
    public MyInternetConnectionReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
      NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      showMsgBar(activeNetwork != null && activeNetwork.isConnected());
    }
  }
  private void initAll() {
    fabMain    = findViewById(R.id.fabMain);
    fabLPB     = findViewById(R.id.fabLPB);
    fabADO     = findViewById(R.id.fabADO);
    fabIWIFI   = findViewById(R.id.fabIWIFI);
    fabPISOFI  = findViewById(R.id.fabPISOFI);
    fabWBPISOFT= findViewById(R.id.fabWBPISOFT);
    fabMIKHMON = findViewById(R.id.fabMIKHMON);
    // The six provider buttons start transparent, GONE and shifted down by translationY. That is
    // the state openMenu animates from and closeMenu returns to.
    fabLPB.setAlpha(0f);
    fabADO.setAlpha(0f);
    fabIWIFI.setAlpha(0f);
    fabPISOFI.setAlpha(0f);
    fabWBPISOFT.setAlpha(0f);
    fabMIKHMON.setAlpha(0f);
    fabLPB.setVisibility(View.GONE);
    fabADO.setVisibility(View.GONE);
    fabIWIFI.setVisibility(View.GONE);
    fabPISOFI.setVisibility(View.GONE);
    fabWBPISOFT.setVisibility(View.GONE);
    fabMIKHMON.setVisibility(View.GONE);
    fabLPB.setTranslationY(translationY);
    fabADO.setTranslationY(translationY);
    fabIWIFI.setTranslationY(translationY);
    fabPISOFI.setTranslationY(translationY);
    fabWBPISOFT.setTranslationY(translationY);
    fabMIKHMON.setTranslationY(translationY);
    settingsBtn= findViewById(R.id.settings_btn);
    closeBtn= findViewById(R.id.close_btn);
    settingsLbl= findViewById(R.id.settings_lbl);
    txtMsgStatus = findViewById(R.id.txtMsgStatus);
    rltConnection = findViewById(R.id.rltConnection);
    myInternetConnectionReceiver = new MyInternetConnectionReceiver();
    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    adBanner = findViewById(R.id.ad_view);
    txtNoConnection = findViewById(R.id.txtNoConnection);
    superSwipeRefreshLayout = findViewById(R.id.my_swipeRefreshLayout);
    loadingLayout = findViewById(R.id.myLinearLayout);
    faviconView = findViewById(R.id.myImageView);
    superProgressBar = findViewById(R.id.myProgressBar);
    superWebView = findViewById(R.id.myWebView);
    offlineLayout = findViewById(R.id.myRelativeLayout);
    btnNoInternetConnection = findViewById(R.id.btnNoConnection);
    // Both timers start from onCreate, so their delays count from activity creation. A recreated
    // activity restarts them and resets isAdShow to false.
    startRateDialogTimer();
    startShowInterstitialTimer();
  }
  /**
   * The buttons are made visible before their animations start, since a GONE view is not drawn
   * while it slides to translationY 0 and fades in over 300 ms.
   */
  public void openMenu() {
    isMenuOpen = !isMenuOpen;
    fabMain.animate().setInterpolator(interpolator).rotation(45f).setDuration(300).start();
    fabLPB.setVisibility(View.VISIBLE);
    fabADO.setVisibility(View.VISIBLE);
    fabIWIFI.setVisibility(View.VISIBLE);
    fabPISOFI.setVisibility(View.VISIBLE);
    fabWBPISOFT.setVisibility(View.VISIBLE);
    fabMIKHMON.setVisibility(View.VISIBLE);
    fabLPB.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    fabADO.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    fabPISOFI.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    fabIWIFI.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    fabWBPISOFT.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    fabMIKHMON.animate().translationY(0).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
    ShowInterstitialAd();
  }
  /**
   * Reverses openMenu: fabMain rotates back to 0, and the buttons animate toward the hidden offset
   * and alpha 0. They are then set GONE in the same call.
   */
  public void closeMenu() {
    isMenuOpen = !isMenuOpen;
    fabMain.animate().setInterpolator(interpolator).rotation(0f).setDuration(300).start();
    fabLPB.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabADO.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabPISOFI.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabIWIFI.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabWBPISOFT.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabMIKHMON.animate().translationY(translationY).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
    fabLPB.setVisibility(View.GONE);
    fabADO.setVisibility(View.GONE);
    fabIWIFI.setVisibility(View.GONE);
    fabPISOFI.setVisibility(View.GONE);
    fabWBPISOFT.setVisibility(View.GONE);
    fabMIKHMON.setVisibility(View.GONE);
    ShowInterstitialAd();
  }
  /**
   * Leaves admin mode without loading anything; fabClick calls checkConnection right after. The
   * settings button is hidden and the close button shown, so closeBtn is the way back from a
   * provider page.
   */
  public void closeAdmin() {
    isAdmin=false;
    settingsBtn.setImageResource(R.drawable.ic_settings_black_24dp);
    settingsLbl.setText("Admin");
    settingsBtn.setVisibility(View.GONE);
    closeBtn.setVisibility(View.VISIBLE);
  }
  /**
   * Stores the WebView history in the same bundle that onCreate passes to restoreState.
   */
  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    superWebView.saveState(bundle);
  }
  /**
   * Coalesces messages. The first call creates and shows a long toast, and calls within the next
   * 2000 ms replace its text instead of queuing new toasts. For example, two calls 500 ms apart
   * show one toast with the second text, while a call 2500 ms after the first creates a new toast.
   */
  public void setCustomToast(String text) {
    if (toast == null) {
      toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
      toast.show();
      // The no-argument Handler binds to the calling thread's looper, so this must run on a thread
      // that has one, such as the main thread.
      new Handler().postDelayed(
          new Runnable() {
            @Override
            public void run() {
              toast = null;
            }
          },
          2000);
    } else {
      toast.setText(text);
    }
  }
  /**
   * Builds the dialog at once but shows it only when the timer finishes.
   */
  public void startRateDialogTimer() {
    preferencesManager = PreferencesManager.getInstance(getApplicationContext());
    Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.ui_dialog);
    ImageView ivClose = dialog.findViewById(R.id.IV_close);
    Button btnRate = dialog.findViewById(R.id.rate_btn);
    TextView txtVersion = dialog.findViewById(R.id.version_txt);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    // If the package lookup fails, the trace is printed and the version text keeps whatever the
    // layout set.
    try {
      String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      txtVersion.setText("Version " + verName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    // The store app is tried first through the market scheme, and the web page opens only when no
    // activity handles that intent. DEFAULT_RATE is written after whichever startActivity call
    // returns, and then the dialog is dismissed.
    btnRate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String appPackageName = getPackageName();
        try {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=" + appPackageName)));
          preferencesManager.writeBoolean("DEFAULT_RATE", true);
        } catch (ActivityNotFoundException e) {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
          preferencesManager.writeBoolean("DEFAULT_RATE", true);
        }
        dialog.dismiss();
      }
    });
    // The rate dialog appears after 120000 ms (2 minutes) of activity life, unless onDestroy
    // cancels it first. It never appears once DEFAULT_RATE is stored as true, which happens when
    // either store intent starts.
    rateDialogTimer = new CountDownTimer(120000, 1000) {
      public void onTick(long millisUntilFinished) {
      }
      public void onFinish() {
        // Removes the window's default background so only the layout's own content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
      }
    };if (!preferencesManager.readBoolean("DEFAULT_RATE")) {
      // The preference is checked after the timer is built, so rateDialogTimer is set even when it
      // is not started, and onDestroy can still cancel it.
      rateDialogTimer.start();
    }
  }
  /**
   * Resets isAdShow, then sets it after 75000 ms (75 s). onTick does nothing because only the end
   * matters. Until then ShowInterstitialAd logs instead of showing.
   */
  public void startShowInterstitialTimer() {
    isAdShow=false;
    new CountDownTimer(75000, 1000) {
      public void onTick(long millisUntilFinished) {
      }
      public void onFinish() {
        isAdShow = true;
        Log.i(TAG, "isAdShow");
      }}.start();
  }
}
