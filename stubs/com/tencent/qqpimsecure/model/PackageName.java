// Stand-in for the host app: a package name handed between plug-ins in a Bundle.
package com.tencent.qqpimsecure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one package name across a Parcel as a single string, so it can travel in a Bundle.
 */
public class PackageName implements Parcelable {

    private String mPackageName;

    public PackageName() {
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
    }

    public static final Parcelable.Creator<PackageName> CREATOR = new Parcelable.Creator<PackageName>() {
        @Override
        public PackageName createFromParcel(Parcel in) {
            PackageName name = new PackageName();
            name.mPackageName = in.readString();
            return name;
        }

        @Override
        public PackageName[] newArray(int size) {
            return new PackageName[size];
        }
    };
}
