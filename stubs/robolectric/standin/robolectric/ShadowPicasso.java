// STAND-IN for Android's start of the manifest's content providers, which Robolectric leaves until a
// resolver asks for them: Picasso.get() reads the context that Picasso's own PicassoProvider keeps
// from its onCreate. Before the real get() runs, this creates that provider once, as Android does
// when the app starts (the older screens' images).
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    protected static Picasso get() throws Exception {
        java.lang.reflect.Field context = PicassoProvider.class.getDeclaredField("context");
        context.setAccessible(true);
        if (context.get(null) == null) {
            Robolectric.setupContentProvider(PicassoProvider.class);
        }
        return reflector(PicassoReflector.class).get();
    }

    @ForType(Picasso.class)
    interface PicassoReflector {
        @Static
        @Direct
        Picasso get();
    }
}
