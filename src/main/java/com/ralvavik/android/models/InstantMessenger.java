/*
 * An instant-messaging handle from a contact, pairing a username with a service name, and
 * Parcelable for passing between components. The static helper turns Android contacts IM protocol
 * constants into display labels.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

public class InstantMessenger implements Parcelable {

    /**
     * Label for custom protocols and for any code with no case below.
     */
    public static final String UNKNOWN_SERVICE_NAME = "Other";
    public String username;
    public String service;

    public InstantMessenger(String username, String service) {
        this.username = username;
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.service);
    }

    /**
     * Reads fields in the order writeToParcel writes them; this constructor is public, unlike the
     * Parcel constructors of the other models here.
     */
    public InstantMessenger(Parcel in) {
        this.username = in.readString();
        this.service = in.readString();
    }

    /**
     * Android finds this static field to rebuild InstantMessenger objects from a Parcel.
     */
    public static final Creator CREATOR = new Creator<InstantMessenger>() {
        @Override
        public InstantMessenger createFromParcel(Parcel source) {
            return new InstantMessenger(source);
        }

        @Override
        public InstantMessenger[] newArray(int size) {
            return new InstantMessenger[size];
        }
    };

    /**
     * Maps ContactsContract.CommonDataKinds.Im protocol codes to labels. PROTOCOL_CUSTOM shares
     * the default branch, so custom protocols and codes with no case, such as PROTOCOL_ICQ, both
     * return "Other".
     */
    public static String getServiceName(int networkType) {
        switch (networkType) {
            case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
                return "AIM";

            case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
                return "MSN";

            case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
                return "Yahoo";

            case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
                return "Skype";

            case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                return "GoogleTalk";

            case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
            default:
                return UNKNOWN_SERVICE_NAME;
        }
    }
}
