package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbfd;

public abstract class AdLoaderStub extends BinderStub implements AdLoaderInterface {
    public AdLoaderStub() {
        // This descriptor must match the one the calling side writes, or the transaction is
        // rejected.
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return false;
                        }
                        loadAds(ParcelHelper.readTyped(parcel, zzbfd.CREATOR), parcel.readInt());
                        // The no-exception header goes out before any result, because the caller
                        // reads it first.
                        parcel2.writeNoException();
                    } else {
                        String responseAdapterName = getResponseAdapterName();
                        parcel2.writeNoException();
                        parcel2.writeString(responseAdapterName);
                    }
                } else {
                    boolean loading = isLoading();
                    parcel2.writeNoException();
                    ParcelHelper.writeBoolean(parcel2, loading);
                }
            } else {
                String adapterName = getAdapterName();
                parcel2.writeNoException();
                parcel2.writeString(adapterName);
            }
        } else {
            loadAd(ParcelHelper.readTyped(parcel, zzbfd.CREATOR));
            parcel2.writeNoException();
        }
        return true;
    }
}
