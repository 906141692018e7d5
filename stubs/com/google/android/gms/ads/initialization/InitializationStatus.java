// Stand-in for the ads SDK's InitializationStatus: what initialization reports; it holds nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
