package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

/** The Parcelable.Creator of the flat models: each model's *Creator names its constructor from a Parcel. */
class ParcelCreator<T> implements Parcelable.Creator<T> {
    private final Function<Parcel, T> create;
    private final IntFunction<T[]> array;

    ParcelCreator(Function<Parcel, T> create, IntFunction<T[]> array) {
        this.create = create;
        this.array = array;
    }

    public T createFromParcel(Parcel p) {
        return create.apply(p);
    }

    public T[] newArray(int n) {
        return array.apply(n);
    }
}
