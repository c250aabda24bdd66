/*
 * Client side of a Binder interface: newRequestParcel starts a request with the interface token,
 * and the two transact methods send it synchronously and check the reply for a remote exception.
 * transactAndRead returns the reply, which the caller must recycle, while transactAndRecycle
 * discards it. Either way the request parcel is recycled, so it must not be reused after a call.
 */
package app.location.gms;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    public ServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    public final Parcel transactAndRead(int code, Parcel request) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flag 0 makes a two-way call that waits for the reply, and readException then
                // rethrows any exception the service wrote into it.
                this.binder.transact(code, request, reply, 0);
                reply.readException();
            } catch (RuntimeException | RemoteException e) {
                // On failure the reply is recycled here, because the caller never receives it.
                reply.recycle();
                throw e;
            } finally {
                request.recycle();
            }
            return reply;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void transactAndRecycle(int code, Parcel parcel) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so the original Throwable is thrown unchanged
     * without being declared, even a checked RemoteException. The RuntimeException return type
     * only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
