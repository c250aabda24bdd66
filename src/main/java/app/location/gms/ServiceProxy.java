package app.location.gms;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy; every request parcel starts with this descriptor's interface token.
 */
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
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request is always recycled. The returned reply belongs to the caller, who must recycle
     * it.
     */
    public final Parcel transactAndRead(int code, Parcel request) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(code, request, obtain, 0);
                obtain.readException();
            } catch (RuntimeException | RemoteException e) {
                obtain.recycle();
                throw e;
            } finally {
                request.recycle();
            }
            return obtain;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Both parcels are recycled whether or not the call fails. Failure shows only as a thrown
     * exception.
     */
    public final void transactAndRecycle(int i, Parcel parcel) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(i, parcel, obtain, 0);
                obtain.readException();
            } finally {
                parcel.recycle();
                obtain.recycle();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Rethrows checked exceptions such as RemoteException unchanged, without wrapping or declaring
     * them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
