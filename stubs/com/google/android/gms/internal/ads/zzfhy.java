// Stand-in for the Mobile Ads SDK internal type zzfhy (a report object); the SDK is not served.
package com.google.android.gms.internal.ads;

public class zzfhy {
}
