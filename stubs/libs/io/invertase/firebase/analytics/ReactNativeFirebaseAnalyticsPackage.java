// Stand-in for @react-native-firebase/analytics's ReactNativeFirebaseAnalyticsPackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package io.invertase.firebase.analytics;

import standin.EmptyReactPackage;

public class ReactNativeFirebaseAnalyticsPackage extends EmptyReactPackage {
}
