// Stand-in for @react-native-firebase/app's ReactNativeFirebaseAppPackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package io.invertase.firebase.app;

import standin.EmptyReactPackage;

public class ReactNativeFirebaseAppPackage extends EmptyReactPackage {
}
