/*
 * Reads and writes values in an int-prefixed layout, so the writer and the reader of a Parcel must
 * follow the same layout.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    private ParcelHelper() {
    }

    /**
     * A typed value is written as an int flag, 0 for null, followed by the value.
     */
    public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        // The flag is read first; any non-zero flag, not only 1, means a value follows for the
        // creator to read.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    /**
     * A boolean is written as the int 1 or 0.
     */
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
