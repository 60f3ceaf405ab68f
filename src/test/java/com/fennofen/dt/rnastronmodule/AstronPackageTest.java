package com.fennofen.dt.rnastronmodule;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.fennofen.mysingtel.testing.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Astron package's module and its view manager, whose "color" prop paints the view. */
@RunWith(RobolectricTestRunner.class)
public class AstronPackageTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registersItsModuleAndAViewThatTakesTheColorProp() {
        JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication());
        AstronPackage astron = new AstronPackage();
        bridge.load(astron);
        List<ViewManager<?, ?>> managers = astron.createViewManagers(bridge);
        ViewManager manager = managers.get(0);

        View view = manager.createView(1, new ThemedReactContext(bridge, bridge), null, null, null);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("color", "#FF0000")));

        assertEquals("BroadbandProtectModule", bridge.getNativeModule(BroadbandProtectModule.class).getName());
        assertEquals("AstronModuleViewManager", manager.getName());
        assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
    }
}
