package com.belvalin.networkDiscovery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class HostBeanCreator.
 */
final class HostBeanCreator implements Parcelable.Creator
{
    /**
     * Creates a host bean from the given parcel.
     */
    public HostBean createHost(Parcel input)
    {
        // The parcel constructor reads the fields in the same order writeToParcel wrote them.
        return new HostBean(input);
    }

    /**
     * Creates an empty host bean array of the given size.
     */
    public HostBean[] newHostArray(int size)
    {
        // Every slot starts null, and the caller fills it.
        return new HostBean[size];
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public Object createFromParcel(Parcel input)
    {
        return createHost(input);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public Object[] newArray(int size)
    {
        // Returns a HostBean[], so callers may cast the result.
        return newHostArray(size);
    }
}
