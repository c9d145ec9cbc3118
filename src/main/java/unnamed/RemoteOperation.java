/*
 * Binder interface with one operation that takes no arguments and may fail with RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteOperation extends IInterface {
    void execute() throws RemoteException;
}
