/*
 * Moves a ProfileItemAnswer through an Android Parcel. It is used alone, or nested inside
 * Entity$$Parcelable, which passes its own IdentityCollection. write lays out an identity key,
 * three strings, the required flag, the sort order, the options and option labels as counted
 * string lists, and then the user's answer. read consumes exactly that sequence, so inserting or
 * reordering a field in one method without the other misaligns every later value.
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
public class ProfileItemAnswer$$Parcelable
    implements Parcelable, ParcelWrapper<com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer>
{

    // The wrapped answer; getParcel hands it back.
    private com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$0;
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<ProfileItemAnswer$$Parcelable> CREATOR = new Creator<ProfileItemAnswer$$Parcelable>() {


        @Override
        public ProfileItemAnswer$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new ProfileItemAnswer$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public ProfileItemAnswer$$Parcelable[] newArray(int size) {
            return new ProfileItemAnswer$$Parcelable[size] ;
        }

    }
    ;

    public ProfileItemAnswer$$Parcelable(com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$2) {
        profileItemAnswer$$0 = profileItemAnswer$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A new IdentityCollection here means a standalone write starts its own keys.
        write(profileItemAnswer$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(profileItemAnswer$$1);
        // An answer already written into this parcel is written again only as its key, which keeps
        // shared instances shared after reading.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(profileItemAnswer$$1));
            parcel$$1 .writeString(profileItemAnswer$$1 .fieldName);
            parcel$$1 .writeString(profileItemAnswer$$1 .inputLabel);
            parcel$$1 .writeString(profileItemAnswer$$1 .inputType);
            // Written as 1 or 0; read treats only 1 as true.
            parcel$$1 .writeInt((profileItemAnswer$$1 .isRequired? 1 : 0));
            parcel$$1 .writeInt(profileItemAnswer$$1 .sortOrder);
            writeStrings(profileItemAnswer$$1 .options, parcel$$1);
            writeStrings(profileItemAnswer$$1 .optionLabels, parcel$$1);
            parcel$$1 .writeString(profileItemAnswer$$1 .userAnswer);
        }
    }

    // Writes a count and then each string, while a null list writes -1 and nothing else. For
    // example, options of ["a","b"] become 2, "a", "b", and a null list becomes one int.
    private static void writeStrings(ArrayList<String> list$$0, android.os.Parcel parcel$$2) {
        if (list$$0 == null) {
            parcel$$2 .writeInt(-1);
        } else {
            parcel$$2 .writeInt(list$$0 .size());
            for (String string$$0 : list$$0) {
                parcel$$2 .writeString(string$$0);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer getParcel() {
        return profileItemAnswer$$0;
    }

    public static com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key marks an answer still being built, so meeting it again means a
            // reference loop that cannot be resolved.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1 .get(identity$$1);
        } else {
            com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$4;
            // The empty answer is registered under a fresh reservation before its fields are read.
            int reservation$$0 = identityMap$$1 .reserve();
            profileItemAnswer$$4 = new com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer();
            identityMap$$1 .put(reservation$$0, profileItemAnswer$$4);
            profileItemAnswer$$4 .fieldName = parcel$$3 .readString();
            profileItemAnswer$$4 .inputLabel = parcel$$3 .readString();
            profileItemAnswer$$4 .inputType = parcel$$3 .readString();
            profileItemAnswer$$4 .isRequired = (parcel$$3 .readInt() == 1);
            profileItemAnswer$$4 .sortOrder = parcel$$3 .readInt();
            profileItemAnswer$$4 .options = readStrings(parcel$$3);
            profileItemAnswer$$4 .optionLabels = readStrings(parcel$$3);
            profileItemAnswer$$4 .userAnswer = parcel$$3 .readString();
            com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer profileItemAnswer$$3 = profileItemAnswer$$4;
            // Stored under the key read from the parcel so that a later reference to it returns
            // this instance.
            identityMap$$1 .put(identity$$1, profileItemAnswer$$3);
            return profileItemAnswer$$3;
        }
    }

    // Inverse of writeStrings: a negative count yields null rather than an empty list, and the
    // ArrayList is sized to the count up front.
    private static ArrayList<String> readStrings(android.os.Parcel parcel$$4) {
        int size$$0 = parcel$$4 .readInt();
        if (size$$0 < 0) {
            return null;
        }
        ArrayList<String> list$$1 = new ArrayList<String>(size$$0);
        for (int i$$0 = 0; (i$$0 <size$$0); i$$0 ++) {
            list$$1 .add(parcel$$4 .readString());
        }
        return list$$1;
    }

}
