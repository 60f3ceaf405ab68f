// Stand-in for react-native-screens's RNScreensPackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package com.swmansion.rnscreens;

import standin.EmptyReactPackage;

public class RNScreensPackage extends EmptyReactPackage {
}
