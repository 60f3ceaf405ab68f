package com.facebook.react;

import android.app.Application;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.shell.MainReactPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;

import org.reactnative.maskedview.RNCMaskedViewPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main host's autolinked native packages, as React Native's Gradle plugin would write them
 * from the app's npm dependencies. Only packages that are in the build are listed; each area adds
 * its own when it comes in. The list is a fresh mutable one, since the host appends to it.
 */
public class PackageList {
    private final Application application;

    public PackageList(ReactNativeHost reactNativeHost) {
        this(reactNativeHost.getApplication());
    }

    public PackageList(Application application) {
        this.application = application;
    }

    public ArrayList<ReactPackage> getPackages() {
        List<ReactPackage> packages = Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new ReactNativeFirebaseAnalyticsPackage(),
                new ReactNativeFirebaseAppPackage(),
                new RNCMaskedViewPackage(),
                new FastImageViewPackage(),
                new RNGestureHandlerPackage(),
                new LinearGradientPackage(),
                new LottiePackage(),
                new ReanimatedPackage(),
                new SafeAreaContextPackage(),
                new RNScreensPackage(),
                new RNCWebViewPackage(),
                new com.fennofen.digital.evdedex.EvdeDexPackage(),
                new com.reactlibrary.RNPelnevelSdkPackage(),
                new com.fennofen.dt.mafcommoninbox.ConsumerInboxPackage(),
                new com.brirabex.Pbkdf2Package(),
                new com.fennofen.reactnativemoduletemplate.TemplateReactPackage(),
                new com.fennofen.dt.mafvault.SecretVaultPackage(),
                new com.fennofen.dt.rnmobileroaming.MobileRoamingPackage(),
                new com.fennofen.dt.rnastronmodule.AstronPackage(),
                new com.fennofen.dt.rnwificoveragetoolmodule.WifiCoveragePackage(),
                new com.fennofen.digital.direction.RNDirectionPackage(),
                new com.fennofen.digital.geolocation.RNGeolocationPackage(),
                new com.fennofen.digital.pedometer.RNPedometerPackage()
        );
        return new ArrayList<>(packages);
    }
}
