package com.fennofen.mysingtel.testing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.ui.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A screen of the older generation that hosts one of its fragments (nothing in the program hosts the older home's
 * fragments): the fragment named by the extra "fragment" fills the screen.
 */
public class FragmentHost extends BaseActivity {
    public static final int CONTENT = 0x7f7f0001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT);
        setContentView(content);
        try {
            Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
            getSupportFragmentManager().beginTransaction().add(CONTENT, fragment, "hosted").commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the host with a new fragment of the class, resumed, and returns the fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T show(Class<T> type) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class,
                new Intent().putExtra("fragment", type.getName())).setup().get();
        ShadowLooper.idleMainLooper();
        return (T) host.getSupportFragmentManager().findFragmentByTag("hosted");
    }
}
