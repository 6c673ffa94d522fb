package com.belvalin.networkDiscovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The HostBean represents a single 'host' or device on a local area network. The bean contains
 * the corresponding IP address, MAC address and device name of the host.
 */
public class HostBean implements Parcelable
{
    /**
     * The major version
     */
    public int majorVersion = 1;

    /**
     * The minor version
     */
    public int minorVersion = 1;

    /**
     * The response time
     */
    public int responseTime = 0;

    /**
     * The bean status
     */
    public int status = 0;

    /**
     * The ip address
     */
    public String ipAddress = null;

    /**
     * The host name
     */
    public String hostName = null;

    /**
     * The mac address
     */
    public String macAddress = "00:00:00:00:00:00";

    /**
     * The device name
     */
    public String deviceName = "Unknown";

    /**
     * The os name
     */
    public String osName = "Unknown";

    /**
     * The service map
     */
    public HashMap serviceMap = null;

    /**
     * The attribute map
     */
    public HashMap attributes = null;

    /**
     * The services
     */
    public ArrayList services = null;

    /**
     * The ports
     */
    public ArrayList ports = null;

    /**
     * Instantiates a new host bean instance
     */
    public HostBean()
    {
    }

    /**
     * Instantiates a new host bean instance by parcel methods
     */
    public HostBean(Parcel in)
    {
        // All state comes from the parcel, so the field defaults are overwritten. A null string
        // that was written stays null here; it does not become "Unknown".
        readFromParcel(in);
    }

    /**
     * Read from parcel.
     *
     * @param in the in
     */
    private void readFromParcel(Parcel in)
    {
        // Fields are read in exactly the order writeToParcel writes them. Reordering, adding or
        // removing a field on one side only shifts every later value into the wrong field.
        majorVersion  = in.readInt();
        minorVersion  = in.readInt();

        ipAddress     = in.readString();
        hostName      = in.readString();
        macAddress    = in.readString();
        deviceName    = in.readString();
        osName        = in.readString();

        status        = in.readInt();
        responseTime  = in.readInt();

        // Both maps are read before the two lists, matching the write order.
        serviceMap    = in.readHashMap(null);
        attributes    = in.readHashMap(null);

        services      = in.readArrayList(Integer.class.getClassLoader());
        ports         = in.readArrayList(Integer.class.getClassLoader());
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel outputParcel, int flags)
    {
        // This order is the parcel layout that readFromParcel expects: two ints, five strings, two
        // ints, two maps, then two lists. Any new field must go at the same position in both
        // methods.
        outputParcel.writeInt(majorVersion);
        outputParcel.writeInt(minorVersion);

        outputParcel.writeString(ipAddress);
        outputParcel.writeString(hostName);
        outputParcel.writeString(macAddress);
        outputParcel.writeString(deviceName);
        outputParcel.writeString(osName);

        outputParcel.writeInt(status);
        outputParcel.writeInt(responseTime);

        outputParcel.writeMap(serviceMap);
        outputParcel.writeMap(attributes);

        outputParcel.writeList(services);
        outputParcel.writeList(ports);
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator CREATOR = new HostBeanCreator();
}
