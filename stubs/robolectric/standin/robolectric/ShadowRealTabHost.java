// STAND-IN for Robolectric's own TabHost shadow, which keeps tabs in a list of its own (the real
// addTab never runs, and its TabSpec shadow keeps the indicator to itself) and finds the TabWidget only through an Activity: FragmentTabHost then makes
// no tab and has no TabWidget while a fragment builds its view. These shadows implement nothing, so
// TabHost's and TabSpec's real code runs (the older screens' FragmentTabHost tabs).
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
