// Stand-in for CodePush (react-native-code-push, npm only, not served as a library). With no
// update downloaded, CodePush hands React Native the bundle shipped in the app's assets; that is
// what this gives.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
