package org.zalvilix.muzutozvednout.data;

/**
 * One row of the blockedcalls table; reason 0 is read back as 2.
 */
public class BlockedCall {

    public long time;
    public String number;
    public String country;
    public int callType;
    public int reason;
    public int rating;

}
