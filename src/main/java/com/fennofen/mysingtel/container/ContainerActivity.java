/*
 * Hosts one system React component fragment and any number of tenant app fragments in a single
 * container, and switches between them with fade transactions. Each tenant fragment is tagged with
 * its app key. showApp adds a tenant fragment or re-shows an existing one, hides the other tenants
 * and marks the system host hidden. Back presses, finishWithResult and finishWithResultUri hide or
 * remove tenants and mark the system host visible again. Key, back, activity-result, new-intent
 * and permission events are routed to the system host, the visible tenant, registered listeners or
 * the application's React host, and subclasses name the system component through getAppId.
 */
package com.fennofen.mysingtel.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.authsession.TokenRepository;

import java.util.HashMap;
import java.util.Map;

public abstract class ContainerActivity
	extends AppCompatActivity
	implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, AuthBridge, TenantHost
{
	/**
	 * Set in onCreate, and most methods that use it have no null check, so they must not run
	 * before onCreate.
	 */
	private ReactComponentFragment systemHost = null;
	/**
	 * Built in onRequestPermissionsResult and run, then cleared, in onResume, so the listener is
	 * only called once the activity is in front again.
	 */
	private Callback permissionCallback;
	/**
	 * Holds only the listener from the latest requestPermissions call, because each call replaces
	 * it.
	 */
	private PermissionListener permissionListener;
	/**
	 * Maps a request code to the listener given to startAuthFlow, and onActivityResult checks it
	 * before falling back to the React host.
	 */
	private Map<Integer, ActivityEventListener> activityResultListeners;

	private AuthManager authManager;
	/**
	 * findViewById can return null if the layout lacks the view, which is why every use checks for
	 * null.
	 */
	private View appLoader;
	private View tenantLoader;

	/**
	 * Only the first non-hidden tenant fragment in fragment-manager order gets the key, and its
	 * answer is returned as is; with no visible tenant the result is false.
	 */
	private boolean forwardKeyToFragment(int keyCode, KeyEvent event)
	{
		for (Fragment current : getSupportFragmentManager().getFragments())
		{
			if (!current.isHidden() && current instanceof TenantAppFragment)
			{
				return ((TenantAppFragment) current).onKeyUp(keyCode, event);
			}
		}
		return false;
	}

	//fade animation
	private FragmentTransaction newFadeTransaction()
	{
		// Each call starts a new transaction that the caller must commit.
		return getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
	}

	private void hideLoaders()
	{
		// Loader changes arrive through runOnUiThread and may run after teardown has begun, so
		// views of a finishing or destroyed activity are left alone.
		if (!this.isFinishing() && !this.isDestroyed())
		{
			if (tenantLoader != null)
			{
				this.tenantLoader.setVisibility(View.GONE);
			}
			if (appLoader != null)
			{
				this.appLoader.setVisibility(View.GONE);
			}
		}
	}

	private void showTenantLoader()
	{
		if (tenantLoader != null && (!this.isFinishing() && !this.isDestroyed()))
		{
			this.tenantLoader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Besides removing the fragment, this passes appKey to the instance registry's reload and
	 * tells the system host it is visible again.
	 */
	private void removeFragment(String appKey)
	{
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(appKey) != null)
		{
			Fragment fragment = fm.findFragmentByTag(appKey);
			newFadeTransaction().remove(fragment).commit();
		}
		// The registry reload runs even when no fragment had this tag.
		if (getApplication() instanceof SecureStorageProvider)
		{
			SecureStorageProvider ds = (SecureStorageProvider) getApplication();
			ds.getInstanceRegistry().reload(appKey);
		}
		systemHost.onHiddenChanged(false);
	}

	/**
	 * The tag lookup keeps one fragment per app key, so a first call for "shop" adds a fragment
	 * and a second call re-shows it and passes along the new intent; both paths end with the
	 * system host marked hidden.
	 */
	public void showApp(String appKey, Intent intent)
	{
		if (getSupportFragmentManager().findFragmentByTag(appKey) == null)
		{
			openNewFragment(appKey, intent);
		}
		else
		{
			showExistingFragment(appKey, intent);
		}
		systemHost.onHiddenChanged(true);
	}

	/**
	 * Posting to the UI thread lets callers on any thread use this.
	 */
	public void showLoader()
	{
		runOnUiThread(() -> showTenantLoader());
	}

	/**
	 * Hides every visible tenant and shows the target in one transaction, so the switch fades as
	 * one step. The intent reaches the tenant's React instance only if it already exists;
	 * otherwise it is dropped.
	 */
	protected void showExistingFragment(String appTag, Intent intent)
	{
		FragmentTransaction transaction = newFadeTransaction();
		for (Fragment fragment : getSupportFragmentManager().getFragments())
		{
			if (!fragment.isHidden() && fragment instanceof TenantAppFragment)
			{
				transaction.hide(fragment);
			}
		}

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(appTag);
		transaction.show(fragment).commit();
		if (fragment instanceof TenantAppFragment)
		{
			ReactInstanceHolder session = ((TenantAppFragment) fragment).getSession();
			if (session.hasInstance())
			{
				session.getReactInstance().onNewIntent(intent);
			}
		}
	}

	@Override
	public void invokeDefaultOnBackPressed()
	{
		// Runs when React leaves a back press unhandled: the first visible tenant is hidden and
		// the system host is shown again, and with no tenant visible the whole task moves to the
		// background instead of finishing.
		for (Fragment current : getSupportFragmentManager().getFragments())
		{
			if (!current.isHidden() && current instanceof TenantAppFragment)
			{
				newFadeTransaction().hide(current).commit();
				systemHost.onHiddenChanged(false);
				return;
			}
		}
		moveTaskToBack(true);
	}

	@Override
	public TokenRepository getTokens()
	{
		return authManager.getTokenRepository();
	}

	/**
	 * For a URI with host "apps" and path "/shop/orders", the first segment "shop" is the app key
	 * and showApp receives an ACTION_VIEW intent carrying the URI. An "apps" URI with no path does
	 * nothing. Any other host hides every visible tenant.
	 */
	@Override
	public void finishWithResultUri(@NonNull Uri uri)
	{
		Intent data = new Intent(Intent.ACTION_VIEW, uri);
		if (uri.getHost().equalsIgnoreCase("apps"))
		{
			if (uri.getPathSegments() != null && !uri.getPathSegments().isEmpty())
			{
				String appKey = uri.getPathSegments().get(0);
				showApp(appKey, data);
			}
		}
		else
		{
			FragmentTransaction transaction = newFadeTransaction();
			for (Fragment current : getSupportFragmentManager().getFragments())
			{
				if (!current.isHidden() && current instanceof TenantAppFragment)
				{
					transaction.hide(current);
				}
			}
			transaction.commit();
			if (systemHost != null)
			{
				systemHost.onHiddenChanged(false);
			}
		}
	}

	@Override
	public void startAuthFlow(String appId, int requestCode, ActivityEventListener listener, HashMap<String, String> authProps)
	{
		// The listener is stored before launching so onActivityResult can route this request code
		// back to it; reusing a code replaces the earlier listener.
		activityResultListeners.put(requestCode, listener);
		Intent intent = new Intent(this, TenantAppActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("initialProps", authProps);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener)
	{
		permissionListener = listener;
		super.requestPermissions(permissions, requestCode);
	}

	/**
	 * Both steps are posted to the UI thread, so the loader is hidden before the fragment removal
	 * runs.
	 */
	@Override
	public void finishWithResult(String appKey)
	{
		hideLoadersAsync();
		runOnUiThread(() -> removeFragment(appKey));
	}

	@Override
	public void onAppLoaded(String appKey)
	{
		hideLoadersAsync();
	}

	public abstract String getAppId();

	@Override
	public AuthManager getAuthManager()
	{
		return authManager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// An ACTION_VIEW result with a data URI is first handled as a new intent, for example to
		// open a tenant app. This runs before the result is handed to a listener.
		if (data != null && Intent.ACTION_VIEW.equals(data.getAction()) && data.getData() != null)
		{
			onNewIntent(data);
		}

		if (activityResultListeners.containsKey(requestCode) && activityResultListeners.get(requestCode) != null)
		{
			activityResultListeners.get(requestCode).onActivityResult(this, requestCode, resultCode, data);
		}
		else
		{
			// Codes not registered by startAuthFlow go to the application's shared React instance,
			// but only once that instance exists.
			if (getApplication() instanceof ReactApplication)
			{
				ReactApplication host = (ReactApplication) getApplication();
				if (host.getReactNativeHost().hasInstance())
				{
					host.getReactNativeHost().getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The first visible tenant gets the back press. The system host is asked only when no
		// tenant is visible, so a tenant that declines the press falls straight to the default
		// handling.
		Fragment fragment = null;
		for(Fragment current : getSupportFragmentManager().getFragments())
		{
			if (!current.isHidden() && current instanceof TenantAppFragment)
			{
				fragment = current;
				break;
			}
		}
		if ((fragment != null && ((TenantAppFragment) fragment).onBackPressed())
			|| (fragment == null && systemHost.onBackPressed()))
		{
			//already handled by the tenant app or the system host
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Order matters. authManager and activityResultListeners must exist before any callback can
	 * reach them, and the loader views must be looked up before showLoader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		authManager = new AuthManager(this);
		activityResultListeners = new HashMap<>();

		setContentView(R.layout.activity_main);

		appLoader = findViewById(R.id.app_loader);
		tenantLoader = findViewById(R.id.tenant_loader);
		showLoader();

		ReactComponentFragment.ReactFragmentBuilder systemFragmentBuilder = new ReactComponentFragment.ReactFragmentBuilder();
		systemFragmentBuilder.setComponentName(getAppId());
		systemHost = systemFragmentBuilder.build();
		// The system host is added without the fade, before any tenant fragment can exist.
		getSupportFragmentManager().beginTransaction().add(R.id.container, systemHost, "system::host").commit();
		if (getApplication() instanceof SecureStorageProvider)
		{
			SecureStorageProvider provider = ((SecureStorageProvider) getApplication());
			// Metadata observation is tied to this activity and only happens when the application
			// implements SecureStorageProvider.
			provider.getDebugApplicationSelector().observeMetadata(this);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		//try the system host first, then the visible tenant app, then the default handling
		return systemHost.onKeyUp(keyCode, event)
			|| forwardKeyToFragment(keyCode, event)
			|| super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Goes to the application's shared React instance, not to tenant instances, which receive
		// intents through showExistingFragment.
		ReactApplication host = (ReactApplication) getApplication();
		host.getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// The listener call is deferred to onResume. A listener that returns false stays
		// registered, so it is offered the next permission result too.
		permissionCallback = new Callback()
		{
			@Override
			public void invoke(Object... args)
			{
				if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults))
				{
					permissionListener = null;
				}
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The callback is cleared after running so one result is delivered once.
		if (permissionCallback != null)
		{
			permissionCallback.invoke();
			permissionCallback = null;
		}
	}

	public void hideLoadersAsync()
	{
		runOnUiThread(() -> hideLoaders());
	}

	protected void openNewFragment(String appKey, Intent intent)
	{
		// The loader stays shown until onAppLoaded or finishWithResult hides it. The new fragment
		// is tagged with appKey so showApp finds it next time, and setIntent makes the given
		// intent the activity's current intent.
		FragmentTransaction transaction = newFadeTransaction();
		showLoader();
		for (Fragment fragment : getSupportFragmentManager().getFragments())
		{
			if (!fragment.isHidden() && fragment instanceof TenantAppFragment)
			{
				transaction.hide(fragment);
			}
		}
		TenantAppFragment.TenantFragmentBuilder builder = new TenantAppFragment.TenantFragmentBuilder();
		builder.setAppId(appKey);
		transaction
			.add(R.id.container, builder.build(), appKey)
			.commit();
		setIntent(intent);
	}
}
