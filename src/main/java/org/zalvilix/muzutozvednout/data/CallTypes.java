package org.zalvilix.muzutozvednout.data;

/**
 * Names of the call types used in logs: 1 incoming, 2 outgoing, 3 SMS.
 */
public class CallTypes {

    /**
     * Any other type comes back as its number, so 4 gives "4".
     */
    public static String typeName(int callType) {
        switch (callType) {
            case 1: return "incoming";
            case 2: return "outgoing";
            case 3: return "sms";
        }
        return String.valueOf(callType);
    }
}
