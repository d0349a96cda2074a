// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no real ad, no connection.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A full-screen grey placeholder that reads "Ad"; tapping it dismisses it. */
public class InterstitialAd {
  private FullScreenContentCallback callback;

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      final InterstitialAdLoadCallback loadCallback) {
    // Unlike the SDK, which fetches an ad over the network and may report onAdFailedToLoad, this
    // stub ignores the ad unit and request and always posts onAdLoaded.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        loadCallback.onAdLoaded(new InterstitialAd());
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void show(Activity activity) {
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    TextView placeholder = new TextView(activity);
    placeholder.setText("Ad");
    placeholder.setTextColor(Color.BLACK);
    placeholder.setBackgroundColor(Color.LTGRAY);
    placeholder.setGravity(Gravity.CENTER);
    placeholder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(placeholder);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        if (callback != null) {
          callback.onAdDismissedFullScreenContent();
        }
      }
    });
    dialog.show();
    if (callback != null) {
      callback.onAdShowedFullScreenContent();
    }
  }
}
