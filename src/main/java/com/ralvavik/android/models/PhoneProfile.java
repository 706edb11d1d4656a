/*
 * Carries one phone number with a type and a label, built either from a contacts type constant or
 * from a Parcel. PhoneNumberType turns the constant into a fixed marker string. writeToParcel and
 * the Parcel constructor move the three strings in one fixed order.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.google.gson.annotations.SerializedName;

public class PhoneProfile implements Parcelable {

    @SerializedName("phone_number")
    public String phoneNumber;
    public String type;
    public String label;

    public PhoneProfile(String mPhoneNumber, int mtype, String mLabel) {
        this.phoneNumber = mPhoneNumber;
        // Only the converted string is stored, so the original int constant cannot be recovered
        // from this object.
        this.type = PhoneNumberType(mtype);
        this.label = mLabel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getType() {
        return type;
    }

    //region Parcel Support
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order label, phoneNumber, type must match the read order in the Parcel
        // constructor. Changing the order on either side swaps the values on the receiving end.
        out.writeString(label);
        out.writeString(phoneNumber);
        out.writeString(type);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator<PhoneProfile>() {
        @Override
        public PhoneProfile createFromParcel(Parcel in) {
            return new PhoneProfile(in);
        }

        @Override
        public PhoneProfile[] newArray(int size) {
            return new PhoneProfile[size];
        }
    };

    public PhoneProfile(Parcel in) {
        label = in.readString();
        phoneNumber = in.readString();
        type = in.readString();
    }

    public static String PhoneNumberType(int typeID) {
        switch (typeID) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                return "_$!<Home>!$_";
            }
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                return "_$!<Mobile>!$_";
            }
            // Every type other than TYPE_HOME and TYPE_MOBILE, work numbers included, maps to the
            // Other marker.
            default:
                return "_$!<Other>!$_";
        }
    }
}
