package com.facebook.react;

import static org.junit.Assert.assertTrue;

import com.brirabex.Pbkdf2Package;
import com.fennofen.digital.direction.RNDirectionPackage;
import com.fennofen.digital.geolocation.RNGeolocationPackage;
import com.fennofen.digital.pedometer.RNPedometerPackage;
import com.fennofen.dt.mafvault.SecretVaultPackage;
import com.fennofen.dt.rnastronmodule.AstronPackage;
import com.fennofen.dt.rnmobileroaming.MobileRoamingPackage;
import com.fennofen.dt.rnwificoveragetoolmodule.WifiCoveragePackage;
import com.fennofen.reactnativemoduletemplate.TemplateReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The main host registers the small native modules' packages. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {

    @Test
    public void listsTheSmallModulesPackages() {
        List<ReactPackage> packages = new PackageList(RuntimeEnvironment.getApplication()).getPackages();

        for (Class<?> type : new Class<?>[]{Pbkdf2Package.class, TemplateReactPackage.class, SecretVaultPackage.class,
                MobileRoamingPackage.class, AstronPackage.class, WifiCoveragePackage.class, RNDirectionPackage.class,
                RNGeolocationPackage.class, RNPedometerPackage.class}) {
            assertTrue(type.getSimpleName(), packages.stream().anyMatch(type::isInstance));
        }
    }
}
