/*
 * Keeps one React instance holder per instance id and ties bundle syncing to the arrival of
 * metadata. start() begins the metadata fetch and observes the initialized channel forever. The
 * first metadata creates the BundleManager and syncs every id requested so far, and ids requested
 * later are synced when first requested.
 */
package com.fennofen.mysingtel.container.instances;

import android.app.Application;

import androidx.lifecycle.Observer;

import com.facebook.react.ReactPackage;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.ReactInstanceHolder;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactInstanceRegistry {
    private MetadataLoader metadataLoader;
    private BundleManager bundleManager;
    private Application application;
    private final Map<String, ReactInstanceHolder> instances = new HashMap<>();
    private Observer<Metadata> metadataObserver = metadata -> onMetadataChanged(metadata);

    public ReactInstanceRegistry(Application application) {
        this.application = application;
    }

    private void onMetadataChanged(Metadata metadata) {
        // Only the first metadata delivery builds the manager, and later deliveries are ignored.
        if (bundleManager == null) {
            bundleManager = new BundleManager(application, metadata);

            for (String instanceId: instances.keySet()) {
                bundleManager.updateInstance(instanceId);
            }
        }
    }

    protected abstract List<ReactPackage> createReactPackages(String instanceId);
    public ReactInstanceHolder getInstance(String instanceId) {
        if (instances.containsKey(instanceId)) {
            return instances.get(instanceId);
        }
        ReactInstanceHolder instance = new ReactInstanceHolder(application, instanceId, createReactPackages(instanceId));
        // Before metadata arrives there is no manager yet, so onMetadataChanged syncs this id once
        // it is in the map.
        if (bundleManager != null) {
            bundleManager.updateInstance(instanceId);
        }
        instances.put(instanceId, instance);
        return instance;
    }

    public void start() {
        metadataLoader = new MetadataLoader(application);
        metadataLoader.fetchMetadata();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class)
                .observeStickyForever(metadataObserver);
    }

    public void reload(String instanceId) {
        if (instances.containsKey(instanceId)) {
            // Destroys the holder but leaves it in the map, so getInstance returns that same
            // object afterwards.
            instances.get(instanceId).destroy();
        }
    }
}
