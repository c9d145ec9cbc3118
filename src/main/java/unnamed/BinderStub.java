/*
 * Calls with codes up to LAST_CALL_TRANSACTION must carry this service's descriptor, and higher
 * system codes go to Binder first. Whatever Binder does not handle reaches the subclass's
 * dispatchTransaction, whose boolean goes back to the caller.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of a Binder service: it registers itself under the given descriptor and hands each
 * incoming call to dispatchTransaction.
 */
public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        // attachInterface lets queryLocalInterface with this descriptor return this object, so
        // callers in the same process skip parceling.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the caller wrote a different descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        // Reached for an app code after the descriptor check passes, or for a system code that
        // Binder's own handler declined.
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Returns false for a code this service does not know.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
