// STAND-IN for the Google Maps engine that Google Play services loads into a SupportMapFragment (no
// Play services on the JVM, so the map never comes). getMapAsync hands the callback, from the main
// looper, a GoogleMap whose engine side is kept here: markers are kept, moveCamera/animateCamera set
// the camera and then, as the engine does when a move ends, call the camera-change and camera-idle listeners. The
// engines of CameraUpdateFactory and BitmapDescriptorFactory, which a starting map sets, make camera
// updates and resource icons as plain values. No tiles are drawn.
// Used by every test and by the start through src/test/resources/robolectric.properties.
package standin.robolectric;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private zzl cameraListener;
    private Object idleListener;
    private GoogleMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate.class, (m, a) -> m.getName().equals("newLatLngZoom")
                    ? ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0))
                    : m.getName().equals("newLatLng") ? ObjectWrapper.wrap(a[0]) : unsupported(m)));
            BitmapDescriptorFactory.zza(engine(zze.class, (m, a) -> m.getName().equals("zza") && a[0] instanceof Integer
                    ? ObjectWrapper.wrap(a[0]) : unsupported(m)));
            map = new GoogleMap(engine(IGoogleMapDelegate.class, this::onMap));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The markers added to this fragment's map, in order. */
    public List<MarkerOptions> markers() {
        return markers;
    }

    private Object onMap(Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "addMarker":
                markers.add((MarkerOptions) args[0]);
                return null;
            case "moveCamera":
            case "animateCamera":
                Object update = ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                camera = update instanceof LatLng ? new CameraPosition((LatLng) update, camera.zoom, 0, 0) : (CameraPosition) update;
                CameraPosition moved = camera;
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        if (cameraListener != null) cameraListener.onCameraChange(moved);
                        if (idleListener != null) idleListener.getClass().getMethod("onCameraIdle").invoke(idleListener);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            case "getCameraPosition":
                return camera;
            case "setOnCameraChangeListener":
                cameraListener = (zzl) args[0];
                return null;
            case "setOnCameraIdleListener":
                idleListener = args[0];
                return null;
            default:
                return unsupported(method);
        }
    }

    private static Object unsupported(Method method) {
        throw new UnsupportedOperationException("Maps stand-in: " + method.getName());
    }

    interface Call {
        Object on(Method method, Object[] args) throws Exception;
    }

    private static <T> T engine(Class<T> type, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(call, args) : call.on(method, args)));
    }
}
