package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of KSHsmNet. KSHsmNet writes nothing to the parcel (it holds a live socket), so
 * the parcel stands for the client of this process: the last KSHsmNet made.
 */
public class HsmNetCreator implements Parcelable.Creator<KSHsmNet> {
    @Override
    public KSHsmNet createFromParcel(Parcel source) {
        return KSHsmNet.instance;
    }

    @Override
    public KSHsmNet[] newArray(int size) {
        return new KSHsmNet[size];
    }
}
