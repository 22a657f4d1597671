/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * A stand-in with only the members the app calls; there is no ad server here, so no ad ever loads.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
