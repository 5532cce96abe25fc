/*
 * Plain public fields and a no-argument constructor, which the Parcelable wrapper fills field by
 * field; Max and Min come back from a Parcel as Double.
 */
package com.cylarix.cylarix.network1;

import org.parceler.Parcel;

/** A V3 field rule: its type ("Required", "Integer", "Double", ...), bounds and message. */
@Parcel
public class CommonValidationV3 {
    public Number Max;
    public Number Min;
    public Boolean CheckRange;
    public String errorMessage;
    public String validationTypeName;
    public String validationType;
    public String TranslationKey;

    public CommonValidationV3() {
    }
}
