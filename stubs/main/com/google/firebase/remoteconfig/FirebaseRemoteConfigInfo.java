// Stand-in for Remote Config's FirebaseRemoteConfigInfo.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();
}
