/*
 * Every method may throw RemoteException because calls cross a Binder boundary; loadAds takes the
 * same request type as loadAd plus the number of ads wanted.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbfd;

/**
 * The ad loader's Binder interface: load one ad or several, ask whether a load runs, and name
 * the adapter in use.
 */
public interface AdLoaderInterface extends IInterface {
    void loadAd(zzbfd adRequest) throws RemoteException;

    String getAdapterName() throws RemoteException;

    boolean isLoading() throws RemoteException;

    String getResponseAdapterName() throws RemoteException;

    void loadAds(zzbfd adRequest, int count) throws RemoteException;
}
