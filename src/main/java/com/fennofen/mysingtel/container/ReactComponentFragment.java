/*
 * Shows a React component inside a fragment and emits "reactAppStateFocusChange" to JS, true when
 * the fragment is shown and false when it is hidden. Instances are made through
 * ReactFragmentBuilder, which stores the component name and launch options in the fragment's
 * arguments.
 */
package com.fennofen.mysingtel.container;

import android.os.Bundle;

import com.facebook.react.ReactFragment;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactComponentFragment extends ReactFragment {

    /**
     * The arguments use ReactFragment's own keys, so its setup reads the component name and launch
     * options from them.
     */
    private static ReactComponentFragment newInstance(String componentName, Bundle launchOptions) {
        ReactComponentFragment fragment = new ReactComponentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMPONENT_NAME, componentName);
        args.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null) {
            getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("reactAppStateFocusChange", !hidden);
        }
    }

    public static class ReactFragmentBuilder {
        String componentName = null;
        Bundle launchOptions = null;

        public ReactFragmentBuilder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public ReactComponentFragment build() {
            return ReactComponentFragment.newInstance(componentName, launchOptions);
        }
    }

}
