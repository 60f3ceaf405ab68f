/*
 * Fetches the platform metadata asynchronously and publishes it on the metadata event channels. A
 * successful response is posted, then saved to a cache file named after the installed version. A
 * failed request or non-success response falls back first to that cache, then to metadata.json in
 * the packaged assets. The original error is posted only when both of these yield nothing.
 */
package com.fennofen.mysingtel.container.instances;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.api.PlatformApiClient;
import com.fennofen.mysingtel.container.api.metadata.MetadataService;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MetadataLoader implements Callback<Metadata> {
    private Context context;

    public MetadataLoader(Context context) {
        this.context = context;
    }

    private Metadata readAssetMetadata() throws IOException {
        try (InputStream stream = context.getAssets().open("metadata.json");
             InputStreamReader reader = new InputStreamReader(stream)) {
            return new Gson().fromJson(reader, Metadata.class);
        }
    }

    /**
     * Throws FileNotFoundException when no cache exists for this version. Closing the reader in
     * finally also closes the file stream.
     */
    private Metadata readCachedMetadata(String cacheFileName) throws FileNotFoundException {
        FileInputStream stream = context.openFileInput(cacheFileName);
        InputStreamReader reader = new InputStreamReader(stream);
        try {
            return new Gson().fromJson(reader, Metadata.class);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized, so two writes from this loader do not interleave. Each write replaces the file
     * in private mode.
     */
    private synchronized void writeCachedMetadata(String cacheFileName, Metadata metadata) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(cacheFileName, Context.MODE_PRIVATE));
        outputStreamWriter.write(new Gson().toJson(metadata));
        outputStreamWriter.close();
    }

    /**
     * Version name 1.2.3 gives metadata_1_2_3.json, so cached metadata from another app version is
     * never read.
     */
    protected String cacheFileName() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String versionName = pInfo.versionName.replaceAll("\\.", "_");
        return String.format("metadata_%s.json", versionName);
    }

    public void fetchMetadata() {
        PlatformApiClient client = new PlatformApiClient(context);
        MetadataService platform = client.getPlatformService();
        // The request path uses the fixed string 9.7.6, not the installed version name used for
        // the cache file.
        Call<Metadata> call = platform.fetchMetadata(String.format("/platform/metadata.android.%s.json", "9.7.6"));
        // enqueue returns at once, and the result arrives later in onResponse or onFailure.
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call<Metadata> call, Throwable t) {
        Metadata metadata = null;
        try {
            // A missing cache or a failed package lookup leaves metadata null and moves on to the
            // asset copy.
            metadata = readCachedMetadata(cacheFileName());
        } catch (PackageManager.NameNotFoundException | FileNotFoundException e) {
            e.printStackTrace();
        }
        if (metadata == null) {
            try {
                metadata = readAssetMetadata();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (metadata == null) {
            // Posts t, the network or HTTP error, rather than any error from reading the cache or
            // the asset.
            LiveEventBus.get(StatusMessages.getMetadataInitFailedMessage(), Throwable.class).post(t);
        } else {
            LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).post(metadata);
        }
    }

    @Override
    public void onResponse(Call<Metadata> call, Response<Metadata> response) {
        if (response.isSuccessful() && response.body() != null) {
            // The fresh metadata is posted before caching, so a failed write loses only the
            // fallback copy.
            LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).post(response.body());
            try {
                writeCachedMetadata(cacheFileName(), response.body());
            } catch (PackageManager.NameNotFoundException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // A 404, for example, arrives as an Exception with message HTTP STATUS: 404 and takes
            // the same fallback path as a network error.
            onFailure(call, new Exception(String.format("HTTP STATUS: %d", response.code())));
        }
    }
}
