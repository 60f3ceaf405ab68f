// Stand-in for react-native-safe-area-context's SafeAreaContextPackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package com.th3rdwave.safeareacontext;

import standin.EmptyReactPackage;

public class SafeAreaContextPackage extends EmptyReactPackage {
}
