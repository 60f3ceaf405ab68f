/*
 * Points the shared Retrofit setup at the platform base URL read from string resources, and hands
 * out one MetadataService that is created on first request and reused afterwards.
 */
package com.fennofen.mysingtel.container.api;

import android.content.Context;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.api.metadata.MetadataService;

public class PlatformApiClient extends BaseApiClient {
    private MetadataService platformService;

    public PlatformApiClient(Context context) {
        super(context.getString(R.string.platform_api_base_url));
    }

    public MetadataService getPlatformService() {
        if (platformService == null) {
            platformService = retrofit.create(MetadataService.class);
        }
        return platformService;
    }
}
