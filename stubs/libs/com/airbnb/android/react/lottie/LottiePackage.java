// Stand-in for lottie-react-native's LottiePackage (npm only: a Gradle build with native parts and codegen, the JS
// renderer's part, which no registry here serves as a library). The program only registers it
// with its React Native hosts, so it adds no modules and no views (standin.EmptyReactPackage).
package com.airbnb.android.react.lottie;

import standin.EmptyReactPackage;

public class LottiePackage extends EmptyReactPackage {
}
