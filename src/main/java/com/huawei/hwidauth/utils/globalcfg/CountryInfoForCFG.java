/*
 * Holds one country's global-configuration entry (version, codes, names, language, time zone,
 * domain and region) as public fields, moves it across Android Parcels, and offers a lenient
 * integer parser.
 */
package com.huawei.hwidauth.utils.globalcfg;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryInfoForCFG implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so unparceling depends on the field order
     * fixed there.
     */
    public static final Parcelable.Creator<CountryInfoForCFG> CREATOR = new Parcelable.Creator<CountryInfoForCFG>() {
          
        @Override  
        public CountryInfoForCFG createFromParcel(Parcel parcel) {
             return new CountryInfoForCFG(parcel);
        }
  
        @Override
        public CountryInfoForCFG[] newArray(int size) {
             return new CountryInfoForCFG[size];
        }
    };
    
    public int version;
    public String countryCode;
    public String countryName;
    public String mobileCountryCode;
    public String language;
    public String timeZone;
    public String domain;
    public String region;

    public CountryInfoForCFG() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (the int version, then seven
     * strings); adding or reordering a field means changing both methods together.
     */
    protected CountryInfoForCFG(Parcel in)
    {
        version = in.readInt();
        countryCode = in.readString();
        countryName = in.readString();
        mobileCountryCode = in.readString();
        language = in.readString();
        timeZone = in.readString();
        domain =  in.readString();
        region = in.readString();
    }

    @Override

       public int describeContents() {
             // No file descriptors or other special objects are written, so no content flags are
             // reported.
             return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(mobileCountryCode);
        dest.writeString(language);
        dest.writeString(timeZone);
        dest.writeString(domain);
        dest.writeString(region);
    }

    /**
     * Delegates to parseIntOrNegative, which catches every exception itself, so "42" gives 42
     * while "4x" or null gives -1 from the helper.
     */
    public static int safeParseInt(String value)
    {
        try
        {
            return parseIntOrNegative(value);
        }
        catch(Exception e)
        {
            return 0;
        }
    }

    // Returns -1 when the value is not a valid integer
    private static int parseIntOrNegative(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch(Exception e)
        {
            return -1;
        }
    }
}
