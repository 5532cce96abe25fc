/*
 * Wraps a GenericNotification so Android can pass it through a Parcel. writeToParcel and CREATOR
 * each start a fresh IdentityCollection and call the static write or read. Those two methods must
 * keep the same order: an int key, then html, entityID, notificationID and type as strings, then
 * required as an int. An object already seen in the same pass is written as its key alone and is
 * read back as that same instance.
 */
package com.cylarix.cylarix.view1.notifications2;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GenericNotification$$Parcelable
      implements Parcelable, ParcelWrapper<com.cylarix.cylarix.view1.notifications2.GenericNotification>
{

  private com.cylarix.cylarix.view1.notifications2.GenericNotification genericNotification$$0;

  public static final Parcelable.Creator<com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable> CREATOR
      = new Creator<com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable>() {


    @Override
    public com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable createFromParcel(
        Parcel parcel$$0) {
      // Each unparcel starts with an empty identity table, so keys from one parcel never resolve
      // to objects from another.
      return new com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable(
          read(parcel$$0, new IdentityCollection()));
    }

    @Override
    public com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable[] newArray(
        int size) {
      return new com.cylarix.cylarix.view1.notifications2.GenericNotification$$Parcelable[size];
    }
  }
;

  public GenericNotification$$Parcelable(
      com.cylarix.cylarix.view1.notifications2.GenericNotification genericNotification$$2) {
    genericNotification$$0 = genericNotification$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$1, int flags) {
    write(genericNotification$$0, parcel$$1, flags, new IdentityCollection());
  }

  public static void write(com.cylarix.cylarix.view1.notifications2.GenericNotification genericNotification$$1,
      Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
    int identity$$2 = identity$$1.getKey(genericNotification$$1);
    // A key other than -1 means this object was already written in this pass, so only its key goes
    // out and the reader maps it back to the earlier instance.
    if (identity$$2 != -1) {
      parcel$$3.writeInt(identity$$2);
    } else {
      parcel$$3.writeInt(identity$$1.put(genericNotification$$1));
      parcel$$3.writeString(genericNotification$$1.html);
      parcel$$3.writeString(genericNotification$$1.entityID);
      parcel$$3.writeString(genericNotification$$1.notificationID);
      parcel$$3.writeString(genericNotification$$1.type);
      // The boolean is stored as 1 or 0, and read turns only 1 back into true.
      parcel$$3.writeInt(genericNotification$$1.required ? 1 : 0);
    }
  }

  @Override
  public com.cylarix.cylarix.view1.notifications2.GenericNotification getParcel() {
    return genericNotification$$0;
  }

  public static com.cylarix.cylarix.view1.notifications2.GenericNotification read(
      Parcel parcel$$5, IdentityCollection identity$$3) {
    int identity$$4 = parcel$$5.readInt();
    // A known key is either a finished object, which is returned as the same shared instance, or a
    // reserved slot still being built, which signals a reference loop and throws.
    if (identity$$3.containsKey(identity$$4)) {
      if (identity$$3.isReserved(identity$$4)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
        );
      }
      return (com.cylarix.cylarix.view1.notifications2.GenericNotification) identity$$3
          .get(identity$$4);
    }
    // The new object is stored under a reserved slot before its fields are read, so nested
    // references to it can resolve while it is still being filled.
    int identity$$5 = identity$$3.reserve();
    com.cylarix.cylarix.view1.notifications2.GenericNotification genericNotification$$3
        = new com.cylarix.cylarix.view1.notifications2.GenericNotification();
    identity$$3.put(identity$$5, genericNotification$$3);
    genericNotification$$3.html = parcel$$5.readString();
    genericNotification$$3.entityID = parcel$$5.readString();
    genericNotification$$3.notificationID = parcel$$5.readString();
    genericNotification$$3.type = parcel$$5.readString();
    genericNotification$$3.required = parcel$$5.readInt() == 1;
    // Stores the object under the key read from the stream so that later occurrences of that key
    // return it.
    identity$$3.put(identity$$4, genericNotification$$3);
    return genericNotification$$3;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
