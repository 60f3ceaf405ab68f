/*
 * Builds and keeps one React instance manager for one instance id, created only when a sticky bus
 * message for that id delivers InstanceProps. Dev mode is decided once in the constructor by the
 * debug selector, and in dev mode the manager loads a bundle asset named after the id. Otherwise
 * it loads the SDK bundle file first and then loads the app bundle into the same context as a
 * split bundle. The listener hears of success or failure; once an instance exists, further props
 * and failure messages are ignored until destroy clears it.
 */
package com.fennofen.mysingtel.container;

import android.app.Application;

import androidx.activity.ComponentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennofen.mysingtel.container.domain.InstanceProps;
import com.fennofen.mysingtel.container.packages.AuthModulesReactPackage;
import com.fennofen.mysingtel.container.storage.StatusMessages;

import java.util.List;

public class ReactInstanceHolder
{
	public interface ReactInstanceListener
	{
		void onReactInstanceReady(ReactInstanceManager manager);
		void onReactInstanceError(Throwable throwable);
	}
	/**
	 * Used both in the bus message names and in the dev bundle asset name.
	 */
	private final String instanceId;
	/**
	 * Null until creation succeeds; hasInstance reads this, so it decides whether createInstance
	 * and notifyError do anything.
	 */
	private ReactInstanceManager reactInstance;
	/**
	 * Set to the props of the message being processed, even if loading later fails.
	 */
	private InstanceProps instanceProps;
	private final Application application;
	private final boolean devMode;
	private final List<ReactPackage> packages;

	public ReactInstanceHolder(Application application, String instanceId, List<ReactPackage> packages)
	{
		this.application = application;
		this.instanceId = instanceId;
		this.packages = packages;
		if (application instanceof SecureStorageProvider)
		{
			this.devMode = ((SecureStorageProvider) application).getDebugApplicationSelector().isDebugApp(instanceId);
		}
		else
		{
			this.devMode = false;
		}
	}

	private void createInstance(ComponentActivity context, ReactInstanceListener listener, InstanceProps props)
	{
		// Stops a replayed or repeated props message from building a second manager.
		if(hasInstance())
		{
			return;
		}
		this.instanceProps = props;

		ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
		builder.setApplication(application);
		builder.setCurrentActivity(context);
		builder.setJSMainModulePath(props.getEntryPoint());
		builder.addPackages(packages);
		builder.setUseDeveloperSupport(devMode);
		builder.setInitialLifecycleState(LifecycleState.RESUMED);

		// The auth modules package is added only when the props carry modules.
		if (props.getModules() != null)
		{
			builder.addPackage(new AuthModulesReactPackage(props.getModules()));
		}

		// ContainerActivity implements DefaultHardwareBackBtnHandler, so unhandled JS back presses
		// reach its invokeDefaultOnBackPressed.
		if (context instanceof DefaultHardwareBackBtnHandler)
		{
			builder.setDefaultHardwareBackBtnHandler((DefaultHardwareBackBtnHandler) context);
		}


		// Dev mode loads no separate app bundle, and the listener is told right after the build,
		// on the calling thread.
		if (devMode)
		{
			builder.setBundleAssetName(instanceId + ".android.bundle");
			ReactInstanceManager instance = builder.build();
			this.reactInstance = instance;
			listener.onReactInstanceReady(instance);
		}
		else
		{
			// The SDK bundle is the main bundle, and the app bundle is later loaded into the same
			// context.
			builder.setJSBundleFile(props.getSdkJsBundleFile());

			ReactInstanceManager instance = builder.build();
			//ensure the SDK is loaded prior to loading the tenant bundles;
			if (!instance.hasStartedCreatingInitialContext())
			{
				// The listener removes itself after a successful load so later context re-creation
				// does not load the app bundle again.
				instance.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener()
				{
					@Override
					public void onReactContextInitialized(ReactContext reactContext)
					{
						try
						{
							loadAppBundle(reactContext, props.getAppJsBundleFile());
							instance.removeReactInstanceEventListener(this);
							reactInstance = instance;
							listener.onReactInstanceReady(instance);
						}
						catch (Exception e)
						{
							instance.destroy();
							listener.onReactInstanceError(e);
						}
					}
				});
				// Starts context creation in the background, and the result comes back through the
				// listener above.
				instance.createReactContextInBackground();
			}
			else
			{
				try
				{
					loadAppBundle(instance.getCurrentReactContext(), props.getAppJsBundleFile());
					this.reactInstance = instance;
					listener.onReactInstanceReady(instance);
				}
				catch (Exception e)
				{
					// The failed manager is destroyed and reactInstance stays null, so a later
					// props message can try again.
					instance.destroy();
					listener.onReactInstanceError(e);
				}
			}
		}
	}

	private void notifyError(ReactInstanceListener listener, Throwable throwable)
	{
		// A failure message that arrives after an instance exists is not passed on.
		if (hasInstance())
		{
			return;
		}
		listener.onReactInstanceError(throwable);
	}

	private void loadAppBundle(ReactContext reactContext, String bundlePath)
	{
		// The bundle path serves as both the file to read and its source URL.
		reactContext.getCatalystInstance().loadSplitBundleFromFile(bundlePath, bundlePath);
	}

	public void destroy()
	{
		// Clearing the field makes hasInstance false, so a later props message can build a new
		// manager.
		if (reactInstance != null)
		{
			reactInstance.destroy();
			reactInstance = null;
		}
	}

	public void observeInstance(ComponentActivity context, ReactInstanceListener listener)
	{
		// observeSticky replays the last init message, so the manager is built even if the bundle
		// was ready before this observer registered. The failure channel uses plain observe, so
		// only failures after registration arrive, and both observers follow the activity's
		// lifecycle.
		LiveEventBus.get(StatusMessages.getTenantBundleInitializedMessage(instanceId), InstanceProps.class)
			.observeSticky(context, props ->
				createInstance(context, listener, props));

		LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage(instanceId), Throwable.class)
			.observe(context, throwable -> notifyError(listener, throwable));
	}

	public String getInstanceId()
	{
		return instanceId;
	}

	public InstanceProps getInstanceProps()
	{
		return instanceProps;
	}

	public ReactInstanceManager getReactInstance()
	{
		return reactInstance;
	}

	public boolean isDevMode()
	{
		return devMode;
	}

	public boolean hasInstance()
	{
		return reactInstance != null;
	}
}
