/*
 * Parcelable holder of a key, a value and an isNumber flag, so the three can travel between
 * Android components in intents or bundles. The flag goes into the parcel as a single byte.
 */
package main.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteData implements Parcelable {

    private String key;
    private String value;
    private boolean isNumber;

    public InviteData() {

    }

    public InviteData(String key, String value, boolean isNumber) {
        this.key = key;
        this.value = value;
        this.isNumber = isNumber;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isNumber() {
        return isNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as key, value, then the flag as one byte; the Parcel constructor reads
     * them back in that same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(value);
        out.writeByte((byte) (isNumber ? 1 : 0));
    }

    public InviteData(Parcel in){
        key = in.readString();
        value = in.readString();
        // Any byte other than 1 reads back as false.
        isNumber = in.readByte() == 1;

    }

    public static final Parcelable.Creator<InviteData> CREATOR
            = new Parcelable.Creator<InviteData>() {
        public InviteData createFromParcel(Parcel in) {
            return new InviteData(in);
        }

        public InviteData[] newArray(int size) {
            return new InviteData[size];
        }
    };
}
