package com.obteto.dmap.eletta.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of assets/time_zones.xml: the zone's TimeZone id and the city shown for it. Handed
 * from ChooseTimeZone back to TimeAysncActivity as the "bean" extra.
 */
public class TimezoneBean implements Parcelable {
    private String mId;
    private String mCity;

    public TimezoneBean(String id, String city) {
        this.mId = id;
        this.mCity = city;
    }

    public String getId() {
        return mId;
    }

    public String getCity() {
        return mCity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mCity);
    }

    public static final Creator<TimezoneBean> CREATOR = new Creator<TimezoneBean>() {
        @Override
        public TimezoneBean createFromParcel(Parcel source) {
            return new TimezoneBean(source.readString(), source.readString());
        }

        @Override
        public TimezoneBean[] newArray(int size) {
            return new TimezoneBean[size];
        }
    };
}
