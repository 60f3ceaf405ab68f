/*
 * Sets up the process-wide React Native environment. It keeps a main host whose JS bundle comes
 * from CodePush, a registry that builds one React instance per tenant app id from a fixed package
 * list, and a debug selector. The tenant activity and fragment reach the registry by casting the
 * application to SecureStorageProvider. Instrumentation and MultiDex are set up in
 * attachBaseContext. Firebase and SoLoader follow in onCreate, and, outside the QoEMonitor
 * processes, so do the event-bus and WebView settings.
 */
package com.fennofen.mysingtel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cl.json.ShareApplication;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.fullstory.instrumentation.InstrumentInjector;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.microsoft.codepush.react.CodePush;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.fennofen.dls.core.DLSReactPackage;
import com.fennofen.mysingtel.container.SecureStorageProvider;
import com.fennofen.mysingtel.container.packages.ContainerReactPackage;
import com.fennofen.mysingtel.container.packages.TenantReactPackage;
import com.fennofen.mysingtel.container.instances.DebugAppSelector;
import com.fennofen.mysingtel.container.instances.ReactInstanceRegistry;
import com.fennofen.mysingtel.ui.ApplicationLoader;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsPackage;
import io.invertase.firebase.app.ReactNativeFirebaseApp;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;

import org.reactnative.maskedview.RNCMaskedViewPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends ApplicationLoader implements ReactApplication,
        SecureStorageProvider,
        ShareApplication {

    /**
     * Tenant debug support follows the enable_platform_dev_support boolean resource, which is read
     * again on each call rather than cached.
     */
    private final DebugAppSelector devHost = new DebugAppSelector(this) {
        @Override
        public boolean isDebugEnabled() {
            return MainApplication.this.getResources().getBoolean(R.bool.enable_platform_dev_support);
        }
    };

    /**
     * CodePush returns the path of its latest installed bundle or falls back to the packaged one.
     * Developer support is always off for this host, whatever the debug resource says.
     */
    private final ReactNativeHost mainHost = new ReactNativeHost(this) {
        @Override
        protected String getJSBundleFile() {
            return CodePush.getJSBundleFile();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // PackageList supplies the autolinked packages, and the app's own
            // MyFennofenReactPackage and ContainerReactPackage are appended to that list.
            List<ReactPackage> packages = new PackageList(this).getPackages();
            packages.add(new MyFennofenReactPackage());
            packages.add(new ContainerReactPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

    };

    /**
     * Builds the package set for one tenant instance without autolinking, so tenant bundles get
     * only the packages listed here. TenantReactPackage receives the app id passed in. A native
     * library that tenant apps need must be added to this list.
     */
    private final ReactInstanceRegistry multiAppHost = new ReactInstanceRegistry(this) {
        @Override
        protected List<ReactPackage> createReactPackages(String app) {

            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new TenantReactPackage(app),
                    new DLSReactPackage(),
                    new RNCMaskedViewPackage(),
                    new LottiePackage(),
                    new FastImageViewPackage(),
                    new RNGestureHandlerPackage(),
                    new LinearGradientPackage(),
                    new ReanimatedPackage(),
                    new SafeAreaContextPackage(),
                    new RNScreensPackage(),
                    new RNCWebViewPackage(),
                    new ReactNativeFirebaseAnalyticsPackage(),
                    new ReactNativeFirebaseAppPackage()
            );
        }
    };



    @Override
    public ReactNativeHost getReactNativeHost() {
        return mainHost;
    }

    @Override
    public String getFileProviderAuthority() {
        return "com.fennofen.mysingtel.provider";
    }

    /**
     * InstrumentInjector is initialised before super.attachBaseContext. MultiDex.install comes
     * after super, so the base context exists when the secondary dex files are loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        InstrumentInjector.init(this, base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public DebugAppSelector getDebugApplicationSelector() {
        return devHost;
    }

    @Override
    public ReactInstanceRegistry getInstanceRegistry() {
        return multiAppHost;
    }

    @Override
    public void onCreate() {
        e.a.a.a.a.i(this);
        super.onCreate();
        // Firebase and SoLoader are set up in every process, including the QoEMonitor ones.
        // SoLoader must be ready before React Native loads its native libraries.
        ReactNativeFirebaseApp.setApplicationContext(this);
        SoLoader.init(this, /* native exopackage */ false);
        initReactHost(this, getReactNativeHost().getReactInstanceManager());
        // lifecycleObserverAlwaysActive(true) lets bus observers receive events even while their
        // lifecycle owner is not active. WebView content debugging is switched off in the same
        // processes.
        if(!isQoEMonitorProcess(this)) {
            LiveEventBus
                .config()
                .lifecycleObserverAlwaysActive(true);

            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    private static void initReactHost(Context context, ReactInstanceManager reactHost) {
    }

    /**
     * Check if current process is QoEMonitor
     */
    private boolean isQoEMonitorProcess(Context context) {
        // Finds this process's entry by pid among the running app processes. No ActivityManager or
        // no matching entry yields false. A name ending ":QoEMonitorJob" matches, while one ending
        // ":QoEMonitorJob2" matches neither suffix.
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == android.os.Process.myPid()) {
                String processName = appProcess.processName;
                return processName.endsWith(":QoEMonitor") || processName.endsWith(":QoEMonitorJob");
            }
        }
        return false;
    }

}
