/*
 * Installs and verifies the SDK and app bundles for one tenant app and reports the outcome on
 * per-app event channels. updateInstance runs syncInstance on a background thread, which looks up
 * the app and its SDK version in maps indexed from the metadata. It then checks whether the
 * instance directory already holds bundle files whose checksums match the metadata. If not, it
 * finds each zipped bundle in packaged assets or earlier downloads, downloads any that are
 * missing, and unzips both into the instance directory. Success posts the instance properties, and
 * each failure posts a Throwable instead.
 */
package com.fennofen.mysingtel.container.instances;

import android.app.Application;

import com.google.common.collect.Maps;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.TimeSpanListener;
import com.fennofen.mysingtel.container.domain.AppBundleAttrs;
import com.fennofen.mysingtel.container.domain.AppSDKAttrs;
import com.fennofen.mysingtel.container.domain.InstanceProps;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.domain.SDKBundleAttrs;
import com.fennofen.mysingtel.container.domain.TenantAppAttrs;
import com.fennofen.mysingtel.container.exceptions.BundleUnknownException;
import com.fennofen.mysingtel.container.exceptions.TenantInfoNotFoundException;
import com.fennofen.mysingtel.container.storage.BundleFiles;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BundleManager {
    /**
     * Tells installBundle whether a path lies inside the APK assets or on the device file system,
     * which decides the unzip routine.
     */
    enum BundleSource {
        Assets,
        FileSystem
    }

    public class BundleLocation {
        private BundleSource source;
        private String path;

        public BundleLocation(String path, BundleSource source) {
            this.path = path;
            this.source = source;
        }

        public String getPath() {
            return path;
        }

        public BundleSource getSource() {
            return source;
        }
    }

    /**
     * Keyed by SDK version, so an app's bundle attributes find their SDK through getSdkVersion.
     * Both maps are built once in the constructor.
     */
    private final Map<String, AppSDKAttrs> sdkAttrsByVersion;
    private final Map<String, TenantAppAttrs> appAttrsById;
    private final List<String> assetSdkNames = new ArrayList<>();
    private final List<String> assetAppNames = new ArrayList<>();
    private Application application;

    public BundleManager(Application application, Metadata metadata) {
        this.application = application;
        // uniqueIndex throws if two entries share a version or app id, so duplicate metadata makes
        // construction fail.
        sdkAttrsByVersion = Maps.uniqueIndex(metadata.getSdkAttrs(), AppSDKAttrs::getVersion);
        appAttrsById = Maps.uniqueIndex(metadata.getAppAttrs(), TenantAppAttrs::getAppId);
        // An IOException here is only logged, so asset lookups miss and bundles are taken from
        // earlier downloads or fetched again.
        try {
            assetSdkNames.addAll(Arrays.asList(application.getAssets().list(getSdksDir())));
            assetAppNames.addAll(Arrays.asList(application.getAssets().list(getAppsDir())));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes appId is present in the metadata, which syncInstance checks first. The bundle paths
     * use the same names that isInstanceUpToDate checks.
     */
    private InstanceProps buildInstanceProps(String appId) {
        TenantAppAttrs attrs = appAttrsById.get(appId);
        String instanceDir = BundleFiles.resolvePath(getInstancesDir(), appId);
        String sdkBundlePath = BundleFiles.resolvePath(instanceDir, getSdkBundleName());
        String appBundlePath = BundleFiles.resolvePath(instanceDir, getAppBundleName());
        return new InstanceProps(attrs.getAppName(), sdkBundlePath, appBundlePath, attrs.getBundleAttrs().getEntryPoint(), attrs.getInitialProps(), attrs.getModules());
    }

    /**
     * Downloads into a randomly named file under filesDir/temp/, then moves it to saveTo/fileName
     * only when its checksum matches bundleHash, ignoring letter case. A mismatch deletes the temp
     * file. Both a mismatch and any exception return null, which syncInstance reports as a failed
     * update.
     */
    private BundleLocation downloadBundle(String bundleUrl, String saveTo, String fileName, String bundleHash, TimeSpanListener listener) {
        String tempDir = BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), getTempDir());
        BundleFiles.ensureDirectory(tempDir);
        String tempFile = BundleFiles.resolvePath(tempDir, randomName(32));
        try {
            BundleFiles.downloadToFile(bundleUrl, tempFile, listener);
            if (bundleHash.equalsIgnoreCase(BundleFiles.readFileChecksumAt(tempFile))) {
                BundleFiles.moveFileFromPath(tempFile, saveTo, fileName);
                return new BundleLocation(BundleFiles.resolvePath(saveTo, fileName), BundleSource.FileSystem);
            } else {
                BundleFiles.deleteRecursively(new File(tempFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each character is '0' plus a random offset from 0 to 74, used to give temp downloads
     * distinct names.
     */
    private String randomName(int len) {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) ('0' + rand.nextFloat() * 75));
        }
        return sb.toString();
    }

    /**
     * Prefers the packaged asset, then an earlier downloaded copy, and accepts either only when
     * its zip checksum matches the metadata. It returns null when neither matches, so the caller
     * downloads. For app id a.b, the names checked are apps/a_b in assets and filesDir/apps/a_b on
     * disk.
     */
    private BundleLocation findAppBundle(TenantAppAttrs attrs) {
        String appAssetPackageName = toDirName(attrs.getAppId());
        if (assetAppNames.contains(appAssetPackageName)) {
            String assetPath = getAppsDir().concat(appAssetPackageName);
            String zipBundleHash = BundleFiles.readAssetChecksum(application, assetPath);
            if (attrs.getBundleAttrs().getZipBundleHash().equalsIgnoreCase(zipBundleHash)) {
                return new BundleLocation(assetPath, BundleSource.Assets);
            }
        }
        String savedBundlePath = BundleFiles.resolvePath(
                BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), getAppsDir()),
                appAssetPackageName);
        if (BundleFiles.fileExists(savedBundlePath)) {
            String zipBundleHash = BundleFiles.readFileChecksumAt(savedBundlePath);
            if (attrs.getBundleAttrs().getZipBundleHash().equalsIgnoreCase(zipBundleHash)) {
                return new BundleLocation(savedBundlePath, BundleSource.FileSystem);
            }
        }
        return null;
    }

    /**
     * Same lookup as findAppBundle but keyed by SDK version: version 1.2.3 is looked for as
     * sdks/1_2_3 in assets, then under filesDir/sdks/.
     */
    private BundleLocation findSdkBundle(AppSDKAttrs attrs) {
        String sdkAssetPackageName = toDirName(attrs.getVersion());
        if (assetSdkNames.contains(sdkAssetPackageName)) {
            String assetPath = getSdksDir().concat(sdkAssetPackageName);
            String zipBundleHash = BundleFiles.readAssetChecksum(application, assetPath);
            if (attrs.getBundleAttrs().getZipBundleHash().equalsIgnoreCase(zipBundleHash)) {
                return new BundleLocation(assetPath, BundleSource.Assets);
            }
        }
        String savedBundlePath = BundleFiles.resolvePath(
                BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), getSdksDir()),
                sdkAssetPackageName);
        if (BundleFiles.fileExists(savedBundlePath)) {
            String zipBundleHash = BundleFiles.readFileChecksumAt(savedBundlePath);
            if (attrs.getBundleAttrs().getZipBundleHash().equalsIgnoreCase(zipBundleHash)) {
                return new BundleLocation(savedBundlePath, BundleSource.FileSystem);
            }
        }
        return null;
    }

    /**
     * Both bundles of an app unzip into the same directory, filesDir/instances/<appId>.
     */
    private void installBundle(BundleLocation bundle, String appId) throws IOException {
        String instanceDir = BundleFiles.resolvePath(getInstancesDir(), appId);
        switch (bundle.getSource()) {
            case Assets:
                BundleFiles.unzipAsset(application, bundle.getPath(), instanceDir);
                break;
            case FileSystem:
                BundleFiles.unzipFile(bundle.getPath(), instanceDir);
                break;
        }
    }

    /**
     * Each outcome is posted on a channel named for appId, so observers of one app see only its
     * results. The method returns right after posting any failure.
     */
    private void syncInstance(String appId) {
        if (!appAttrsById.containsKey(appId)) {
            LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(appId), Throwable.class)
                    .post(new TenantInfoNotFoundException("'" + appId + "' app not exist"));
            return;
        }
        TenantAppAttrs attrs = appAttrsById.get(appId);
        // The app's bundle attributes name the SDK version it needs. With no matching SDK entry,
        // nothing is downloaded.
        AppSDKAttrs sdkAttrs = sdkAttrsByVersion.get(attrs.getBundleAttrs().getSdkVersion());
        if (sdkAttrs == null) {
            LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(appId), Throwable.class)
                    .post(new BundleUnknownException("SDK version not found"));
            return;
        }
        // When the installed bundles already match, all lookups and downloads are skipped and only
        // the success message is posted.
        if (!isInstanceUpToDate(appId, sdkAttrs.getBundleAttrs(), attrs.getBundleAttrs())) {
            BundleLocation sdkBundle = findSdkBundle(sdkAttrs);
            BundleLocation appBundle = findAppBundle(attrs);
            try {
                // Only bundles not found locally are downloaded, each with a no-op progress
                // listener.
                if (sdkBundle == null) {
                    sdkBundle = downloadBundle(sdkAttrs.getBundleAttrs().getUrl(),
                            BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), getSdksDir()),
                            toDirName(sdkAttrs.getVersion()), sdkAttrs.getBundleAttrs().getZipBundleHash(),
                            timeSpan -> {
                            });
                }
                if (appBundle == null) {
                    appBundle = downloadBundle(attrs.getBundleAttrs().getUrl(),
                            BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), getAppsDir()),
                            toDirName(attrs.getAppId()),
                            attrs.getBundleAttrs().getZipBundleHash(), timeSpan -> {
                            });
                }
            } catch (Exception e) {
                LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(appId), Throwable.class).post(e);
                return;
            }
            // Install runs only when both bundles are available, so an instance is never unzipped
            // with just one of them.
            if (sdkBundle == null || appBundle == null) {
                LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(appId), Throwable.class).post(new BundleUnknownException("Bundle update failed"));
                return;
            }
            // The SDK unzips before the app. An IOException from either one stops the sync and is
            // posted as the failure.
            try {
                installBundle(sdkBundle, appId);
                installBundle(appBundle, appId);
            } catch (IOException e) {
                LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(appId), Throwable.class).post(e);
                return;
            }
        }
        LiveEventBus.get(StatusMessages.getTenantBundleInitializedMessage(appId), InstanceProps.class)
                .post(buildInstanceProps(appId));
    }

    /**
     * Returns false without deleting anything when the directory is absent. A directory counts as
     * current only when both bundle files' checksums equal the metadata's JS bundle hashes,
     * ignoring case. A plain file at that path, or any mismatch, is removed recursively so the
     * next install starts from an empty location.
     */
    private boolean isInstanceUpToDate(String appId, SDKBundleAttrs sdkAttrs, AppBundleAttrs appAttrs) {
        String instanceDir = BundleFiles.resolvePath(getInstancesDir(), appId);
        File file = new File(instanceDir);
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            String sdkBundlePath = BundleFiles.resolvePath(instanceDir, getSdkBundleName());
            String appBundlePath = BundleFiles.resolvePath(instanceDir, getAppBundleName());
            if (sdkAttrs.getJsBundleHash().equalsIgnoreCase(BundleFiles.readFileChecksumAt(sdkBundlePath)) &&
                    appAttrs.getJsBundleHash().equalsIgnoreCase(BundleFiles.readFileChecksumAt(appBundlePath))) {
                return true;
            }
        }
        // Stale or invalid instance: remove it so it gets reinstalled
        BundleFiles.deleteRecursively(file);
        return false;
    }

    /**
     * Dots become underscores, so version 1.2.3 maps to 1_2_3. Asset lookups, on-disk copies and
     * download targets all use this form.
     */
    protected String toDirName(String name) {
        return name.replace('.', '_');
    }

    /**
     * Absolute, under the app's files directory. The apps and sdks names below are relative and
     * serve both as asset folders and as files-directory subfolders.
     */
    protected String getInstancesDir() {
        return BundleFiles.resolvePath(application.getFilesDir().getAbsolutePath(), "instances/");
    }

    protected String getAppsDir() {
        return "apps/";
    }

    protected String getSdksDir() {
        return "sdks/";
    }

    protected String getAppBundleName() {
        return "app.android.bundle";
    }

    protected String getSdkBundleName() {
        return "sdk.android.bundle";
    }

    protected String getTempDir() {
        return "temp/";
    }

    /**
     * Each call starts its own single-thread executor and shuts it down at once. The queued sync
     * still runs to the end before the thread stops, so calls for different ids may run
     * concurrently.
     */
    public void updateInstance(String instanceId) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> syncInstance(instanceId));
        executor.shutdown();
    }
}
