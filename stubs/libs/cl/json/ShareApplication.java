// Stand-in for react-native-share's ShareApplication (npm only, not served as a library): the
// interface through which the Application names the authority of its FileProvider.
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}
