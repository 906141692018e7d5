// Stand-in for the ads SDK's LoadAdError: the error handed to a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
