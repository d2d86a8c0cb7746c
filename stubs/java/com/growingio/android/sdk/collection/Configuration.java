// Stand-in for GrowingIO's Configuration (analytics settings). Nothing is sent anywhere, so only
// trackAllFragments() is kept (AppState reads it).
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean trackAllFragments;

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
