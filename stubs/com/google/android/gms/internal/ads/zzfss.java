// Stand-in for the Mobile Ads SDK internal type zzfss (its immutable list); the SDK is not served.
package com.google.android.gms.internal.ads;

public class zzfss<E> {
}
