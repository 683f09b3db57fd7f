// Stand-in for play-services-location's LocationServices.
package com.google.android.gms.location;

import android.content.Context;

/**
 * Only the fused client exists.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
