// Stand-in for the Google Mobile Ads SDK, which the registry does not serve: no real ad, no connection.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A grey banner that reads "Ad" once an ad is loaded. */
public class AdView extends TextView {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.LTGRAY);
    setTextColor(Color.BLACK);
    setGravity(Gravity.CENTER);
  }

  public void loadAd(AdRequest adRequest) {
    // No ad request is made, unlike the SDK.
    setText("Ad");
  }

  public void pause() {
  }

  public void resume() {
  }

  public void destroy() {
    setText("");
  }
}
