// Stand-in for react-native-webview's RNCWebViewPackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package com.reactnativecommunity.webview;

import standin.EmptyReactPackage;

public class RNCWebViewPackage extends EmptyReactPackage {
}
