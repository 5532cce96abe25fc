/*
 * Moves an Entity and its profile answers through an Android Parcel. write puts each field in a
 * fixed order and hands every answer to ProfileItemAnswer$$Parcelable with the same
 * IdentityCollection. read takes the fields back in that exact order, so the two methods must
 * always change together. The IdentityCollection lets an object met twice in one parcel be written
 * once and read back as the same instance.
 */
package com.cylarix.cylarix.network1.checkEntity;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public class Entity$$Parcelable
    implements Parcelable, ParcelWrapper<com.cylarix.cylarix.network1.checkEntity.Entity>
{

    // The wrapped Entity, given at construction or rebuilt by CREATOR.
    private com.cylarix.cylarix.network1.checkEntity.Entity entity$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<Entity$$Parcelable> CREATOR = new Creator<Entity$$Parcelable>() {


        @Override
        public Entity$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new Entity$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Entity$$Parcelable[] newArray(int size) {
            return new Entity$$Parcelable[size] ;
        }

    }
    ;

    public Entity$$Parcelable(com.cylarix.cylarix.network1.checkEntity.Entity entity$$2) {
        entity$$0 = entity$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(entity$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.cylarix.cylarix.network1.checkEntity.Entity entity$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet written into this parcel. Otherwise only its key
        // is written, and the reader resolves it to the instance it already built.
        int identity$$0 = identityMap$$0 .getKey(entity$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(entity$$1));
            parcel$$1 .writeString(entity$$1 .id);
            parcel$$1 .writeInt((entity$$1 .isSpousePlan? 1 : 0));
            parcel$$1 .writeInt((entity$$1 .isDependentPlan? 1 : 0));
            // A null list is marked -1 and an empty one 0, so read can tell them apart. For
            // example, an Entity with two answers writes 2 and then two answer blocks.
            if (entity$$1 .profileItemAnswers == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(entity$$1 .profileItemAnswers.size());
                for (com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$0 : entity$$1 .profileItemAnswers) {
                    com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer$$Parcelable.write(profileItemAnswer$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.cylarix.cylarix.network1.checkEntity.Entity getParcel() {
        return entity$$0;
    }

    public static com.cylarix.cylarix.network1.checkEntity.Entity read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is still only reserved belongs to an object whose fields are being read,
            // so a reference back to it cannot be resolved.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1 .get(identity$$1);
        } else {
            com.cylarix.cylarix.network1.checkEntity.Entity entity$$4;
            // The empty Entity is stored under a fresh reservation before any nested answer is
            // read.
            int reservation$$0 = identityMap$$1 .reserve();
            entity$$4 = new com.cylarix.cylarix.network1.checkEntity.Entity();
            identityMap$$1 .put(reservation$$0, entity$$4);
            entity$$4 .id = parcel$$3 .readString();
            // Only exactly 1 reads as true; any other int gives false.
            entity$$4 .isSpousePlan = (parcel$$3 .readInt() == 1);
            entity$$4 .isDependentPlan = (parcel$$3 .readInt() == 1);
            int int$$0 = parcel$$3 .readInt();
            ArrayList<com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer> list$$0;
            // A count of -1 restores a null list rather than an empty one.
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer>(int$$0);
                for (int int$$1 = 0; (int$$1 <int$$0); int$$1 ++) {
                    list$$0 .add(com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer$$Parcelable.read(parcel$$3, identityMap$$1));
                }
            }
            entity$$4 .profileItemAnswers = list$$0;
            com.cylarix.cylarix.network1.checkEntity.Entity entity$$3 = entity$$4;
            // Recording it under the identity read from the parcel lets later references to that
            // key return this same object.
            identityMap$$1 .put(identity$$1, entity$$3);
            return entity$$3;
        }
    }

}
