/*
 * Shows a floating overlay strip with the current download and upload rates on top of other apps.
 * initialize reads the placement setting and adds the strip; updateRates then feeds rate samples,
 * and setPlacement moves or removes it. stripView and layoutParams are the shared state: the view
 * exists only between a successful showStrip and removeStrip, and updates that arrive outside that
 * window are dropped. StripView posts every change to the main looper, so rate samples may come
 * from any thread.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

class LiveStripController {

    /**
     * Values 1–6 pick a top or bottom position; any other value means the strip is disabled, and
     * setPlacement stores 0 in that case.
     */
    private int placement;
    private boolean stripEnabled;
    /**
     * When true, visibility depends on peaks alone instead of on the current rates; initialize
     * resets it to false.
     */
    private boolean forceVisible;
    Context context;
    private WindowManager windowManager;
    private StripView stripView;
    private WindowManager.LayoutParams layoutParams;

    LiveStripController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Decides visibility, then passes all four values on; with no view added (no permission,
     * disabled, or removed) the sample is discarded. Example: on Wi-Fi with downRate 2500 and
     * upRate 0 the strip stays hidden, while off Wi-Fi the same rates show it.
     */
    private void updateStrip(double downRate, double upRate, double downPeak, double upPeak) {

        if (stripView != null) {


            boolean visible = false;
            // On Wi-Fi a rate must exceed 3000 (in the units formatBitRate receives) before the
            // strip appears. On other networks any rate above zero shows it.
            long showLimit = (NetInfo.isWifiConnected() ? 3000 : 0);

            // Forced mode shows only peaks; otherwise the strip appears once a rate exceeds the limit
            if (forceVisible && (downPeak > 0 || upPeak > 0))
                visible = true;
            else if (!forceVisible && (downRate > showLimit || upRate > showLimit))
                visible = true;

            // The text is refreshed even when visible is false, so it is already current when a
            // later sample makes the strip appear.
            stripView.update(downRate, upRate, downPeak, upPeak, visible);

        }
    }

    /**
     * Builds overlay parameters from placement, then either adds a new view or re-lays out the
     * existing one. It acts only on API 23+ with overlay permission and with stripEnabled set;
     * otherwise nothing is shown.
     */
    private void showStrip() {
        TimeUtil.elapsedMillis();

        if (!stripEnabled)
            return;

        // Settings.canDrawOverlays exists only from API 23, so older releases never get a strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                // From API 26 only TYPE_APPLICATION_OVERLAY is accepted for app overlays; API
                // 23–25 use the older system overlay type.
                int layoutFlag = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                // NOT_FOCUSABLE and NOT_TOUCHABLE let key and touch input pass through to the app
                // underneath.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        layoutFlag,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);

                // 1–3 are top start, end and center; 4–6 are the same along the bottom. Any other
                // value falls back to top center.
                switch(placement) {
                    case 1:
                        layoutParams.gravity = Gravity.START | Gravity.TOP;
                        break;
                    case 2:
                        layoutParams.gravity = Gravity.END | Gravity.TOP;
                        break;
                    case 3:
                        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
                        break;
                    case 4:
                        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        break;
                    case 5:
                        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        break;
                    case 6:
                        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
                        break;
                    default :
                        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;

                }


                // Adding a view that is already attached throws, so an existing strip is only
                // moved to the new gravity.
                if (stripView == null) {
                    stripView = new StripView(context);
                    windowManager.addView(stripView, layoutParams);
                } else {
                    windowManager.updateViewLayout(stripView, layoutParams);
                }
                Logger.debug("Strip", "initializing strip");
            } else {
                Logger.debug("LiveStrip", "No permission to show live stripe / live stripe disabled");
            }
        }

    }

    /**
     * Reads the HUD setting on every call, so calling it again re-applies a changed setting.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initialize() {
        forceVisible = false;
        placement = InternalSettings.getHud();
        // For example 0 or 7 leave the strip disabled, and showStrip then returns at once.
        stripEnabled = (placement > 0 && placement < 7);

        showStrip();
    }

    /**
     * May be called from a background thread, because StripView hands each view change to the main
     * looper.
     */
    public void updateRates(double downRate, double upRate, double downPeak, double upPeak) {
        updateStrip(downRate, upRate, downPeak, upPeak);
    }

    /**
     * An out-of-range value removes the strip. A new valid value removes it and adds it again at
     * the new position; the stored value again does nothing. Example: with placement 2,
     * setPlacement(5) re-adds the strip at bottom end.
     */
    void setPlacement(int placement) {
        Logger.debug("LiveStrip", "Setting placement");

        stripEnabled = (placement > 0 && placement < 7);
        if (!stripEnabled) {
            // Resetting to 0 makes any later valid value differ from the stored one, so it
            // triggers a fresh show.
            this.placement = 0;
            removeStrip();
        }

        if (stripEnabled && this.placement != placement) {
            this.placement = placement;
            // Removing first makes showStrip create a new view through addView instead of
            // re-laying out the old one.
            removeStrip();
            showStrip();
        }
    }

    /**
     * Clearing stripView makes later rate updates no-ops; a second call with no view does nothing.
     */
    void removeStrip() {
        if (stripView != null) {
            windowManager.removeView(stripView);
            stripView = null;
        }
    }

        /**
         * Semi-transparent vertical bar holding two arrows and two text lines from
         * R.layout.strip_view. It stays GONE until an update marks it visible.
         */
        class StripView extends LinearLayout {

        private Handler uiHandler;
        private TextView downText;
        private TextView upText;
        private ImageView downArrow;
        private ImageView upArrow;

        public StripView(Context context) {
            super(context);

            // Bound to the main looper, so update() can be called from any thread while the view
            // changes run on the main thread.
            uiHandler = new Handler(context.getMainLooper());


            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setBackgroundColor(Color.BLACK);
            // Alpha 135 of 255 makes the black background about 53% opaque.
            this.getBackground().setAlpha(135);
            this.setVisibility(View.GONE);

            // Inflate the strip view to surface.
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot true puts the inflated children directly into this layout, which is
            // what lets the findViewById calls below find them.
            vi.inflate(R.layout.strip_view, this, true);

            downText = findViewById(R.id.down_text);
            upText = findViewById(R.id.up_text);

            downArrow = findViewById(R.id.down_arrow);
            upArrow = findViewById(R.id.up_arrow);

            downText.setText("\u2193 " + PelnevelUtil.formatBitRate(0.0));
            upText.setText("\u2191 " + PelnevelUtil.formatBitRate(0.0));


        }

        /**
         * Each call posts one Runnable that captures the values. A nonzero peak takes precedence
         * over the rate and is shown in bold with its arrow. Example: downPeak 5e6 and downRate
         * 1e6 show 5e6 in bold with the arrow; downPeak 0 shows 1e6 in normal weight with no
         * arrow.
         */
        public void update(double downRate, double upRate, double downPeak, double upPeak, boolean visible) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (downPeak != 0) {
                        downArrow.setVisibility(View.VISIBLE);
                        downText.setTypeface(null, Typeface.BOLD);
                        downText.setText("\u2193 " + PelnevelUtil.formatBitRate(downPeak));
                    } else {
                        downArrow.setVisibility(View.GONE);
                        downText.setTypeface(null, Typeface.NORMAL);
                        downText.setText("\u2193 " + PelnevelUtil.formatBitRate(downRate));
                    }
                    if (upPeak != 0) {
                        upArrow.setVisibility(View.VISIBLE);
                        upText.setTypeface(null, Typeface.BOLD);
                        upText.setText("\u2191 " + PelnevelUtil.formatBitRate(upPeak));
                    } else {
                        upArrow.setVisibility(View.GONE);
                        upText.setTypeface(null, Typeface.NORMAL);
                        upText.setText("\u2191 " + PelnevelUtil.formatBitRate(upRate));
                    }
                }
            });
        }

    }
}
