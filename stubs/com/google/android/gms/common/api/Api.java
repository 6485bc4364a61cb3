/*
 * Stand-in for fused location (com.google.android.gms.location) and GoogleApiClient, a device
 * behind Google Play services that is not served here: the client connects at once, and the last
 * location is handed on to the framework LocationManager.
 */
package com.google.android.gms.common.api;

/** Names an API a client is built with. */
public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }
}
