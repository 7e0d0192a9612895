/*
 * Displays one ad on a screen of its own: onCreate inflates the layout, starts loading an ad into
 * its PublisherAdView and wires the close control to finish(), which removes this activity from
 * the stack.
 */
package it.mce_2018.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce_2018.R;

/**
 * The full-screen banner that the home screen opens every second time; its close control ends it.
 */
public class FullScreenBannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_banner);
        PublisherAdView adView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // The ad loads in the background, so the close control works before any ad has arrived.
        adView.loadAd(new PublisherAdRequest.Builder().build());
        findViewById(R.id.closeBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
