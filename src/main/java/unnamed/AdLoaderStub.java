/*
 * Decodes binder transactions sent under the IAdLoader descriptor and routes each of five
 * transaction codes to an abstract method that a subclass implements. Codes 1 and 5 read a typed
 * parcelable argument and reply with no value. Codes 2, 3 and 4 reply with a string, a boolean and
 * a string.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbfd;

public abstract class AdLoaderStub extends BinderStub implements AdLoaderInterface {
    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            // Any code other than 1 to 5 returns false, which reports the
                            // transaction as not handled here.
                            return false;
                        }
                        // The typed argument is read before the int because reads must follow the
                        // order the caller wrote them; swapping them would misparse the parcel.
                        loadAds(ParcelHelper.readTyped(data, zzbfd.CREATOR), data.readInt());
                        reply.writeNoException();
                    } else {
                        String responseAdapterName = getResponseAdapterName();
                        // The no-exception status goes into the reply before the result, so the
                        // caller reads the status first.
                        reply.writeNoException();
                        reply.writeString(responseAdapterName);
                    }
                } else {
                    boolean loading = isLoading();
                    reply.writeNoException();
                    ParcelHelper.writeBoolean(reply, loading);
                }
            } else {
                String adapterName = getAdapterName();
                reply.writeNoException();
                reply.writeString(adapterName);
            }
        } else {
            loadAd(ParcelHelper.readTyped(data, zzbfd.CREATOR));
            reply.writeNoException();
        }
        return true;
    }
}
