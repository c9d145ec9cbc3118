// Stand-in for the Mobile Ads SDK internal type zzbfd (the ad request parcel); the SDK is not served.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzbfd {
    public static final Parcelable.Creator<zzbfd> CREATOR = new Parcelable.Creator<zzbfd>() {
        @Override
        public zzbfd createFromParcel(Parcel parcel) {
            return new zzbfd();
        }

        @Override
        public zzbfd[] newArray(int size) {
            return new zzbfd[size];
        }
    };
}
