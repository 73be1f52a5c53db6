package org.zalvilix.muzutozvednout.utils;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.ITelephonyMSim;

import org.zalvilix.muzutozvednout.utils.support.Logger;

import java.lang.reflect.Method;

/**
 * Třída pro ukončování hovorů přes interní rozhraní telefonu (pomocí reflexe).
 */

public class TelephonyHelper 
{
    /**
     * Získá interní komponentu telefonu
     */
    public static ITelephony getITelephony(TelephonyManager telephonyManager)
    {
        // getITelephony is a hidden TelephonyManager method, so it is reached through reflection.
        // Any failure is logged and null is returned.
        Method getITelephonyMethod = null;
        Class c = null;
        ITelephony telephonyIfce = null;

        try
        {
            c = Class.forName(telephonyManager.getClass().getName());
            getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            telephonyIfce = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }

        return telephonyIfce;
    }

    /**
     * Získá interní komponentu telefonu pro dualSIM telefony
     */
    public static ITelephonyMSim getITelephonyMSim(TelephonyManager telephonyManager)
    {
        // This works like getITelephony but for the dual-SIM interface. It returns null where the
        // method does not exist.
        Method getITelephonyMSimMethod = null;
        Class c = null;
        ITelephonyMSim telephonyIfce = null;

        try
        {
            c = Class.forName(telephonyManager.getClass().getName());
            getITelephonyMSimMethod = c.getDeclaredMethod("getITelephonyMSim");
            getITelephonyMSimMethod.setAccessible(true);
            telephonyIfce = (ITelephonyMSim) getITelephonyMSimMethod.invoke(telephonyManager);
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }

        return telephonyIfce;
    }

    /**
     * Zjistí, zda je dostupné rozhraní pro ukončení hovoru
     */
    public static boolean isTelephonyAvailable(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        // Reports true if either interface can be obtained. It does not check that endCall itself
        // will succeed.
        return (getITelephony(telephonyManager) != null ||
                getITelephonyMSim(telephonyManager) != null);
    }

    /**
     * Hlavní metoda pro ukončení hovoru
     */
    public static boolean disconnect(Context context)
    {
        boolean success = false;

        Logger.debug("TelephonyHelper.disconnect begin");

        // Just log warning, maybe will be OK,
        // but usually will be problem
        if (!PermissionHelper.hasCallPhonePermission(context))
        {
            Logger.info("TelephonyHelper.disconnect Missing CallPhone permission!");
        }

        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        //Nejprve vyzkoušíme základní metodu přes ITelephony
        ITelephony telephonyIfce = getITelephony(telephonyManager);

        if (telephonyIfce != null)
        {
            try
            {
                Logger.debug("TelephonyHelper.disconnect endCall on ITelephony");

                // endCall is hidden on newer systems, so it is reached like getITelephony above.
                telephonyIfce.getClass().getMethod("endCall").invoke(telephonyIfce);
                success = true;
            }
            catch (NoSuchMethodError | Exception ex)
            {
                Logger.logException(new Exception(ex.getMessage()));
            }

            // Pokud to ještě neklaplo, tak to zkusíme druhou metodou
            if (!success)
            {
                if (disconnectViaServiceManager())
                {
                    success = true;
                }
            }
        }
        else
        {
            ITelephonyMSim telephonyIfceMSim = getITelephonyMSim(telephonyManager);
            if (telephonyIfceMSim != null)
            {
                try
                {
                    Logger.debug("TelephonyHelper.disconnect endCall on ITelephonyMSim");

                    // Ukončíme hovor na obou SIM
                    telephonyIfceMSim.endCall(0);
                    telephonyIfceMSim.endCall(1);
                    success = true;
                }
                catch (NoSuchMethodError | Exception ex)
                {
                    Logger.logException(new Exception(ex.getMessage()));
                }
            }

            if (!success && disconnectViaServiceManager())
            {
                success = true;
            }
        }

        if (!success)
        {
            Logger.info("TelephonyHelper.disconnect failed!");
        }

        Logger.debug("TelephonyHelper.disconnect done");
        return success;
    }

    /**
     * Záložní ukončení hovoru přes ServiceManager
     */
    public static boolean disconnectViaServiceManager()
    {
        boolean success = false;

        Logger.debug("TelephonyHelper.disconnect2 begin");

        try
        {
            Class<?> classTelephony = Class.forName("com.android.internal.telephony.ITelephony");
            // This takes the first nested class of ITelephony as its Stub. It depends on the
            // nested-class order on the device.
            Class<?> classTelephonyStub = classTelephony.getClasses()[0];

            Class<?> clsServiceManager = Class.forName("android.os.ServiceManager");
            Class<?> clsServiceManagerNative = Class.forName("android.os.ServiceManagerNative");

            Method methodServiceManagerGetService = clsServiceManager.getMethod("getService", String.class);
            Method methodServiceManagerNativeAsInterface = clsServiceManagerNative.getMethod("asInterface", IBinder.class);

            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");

            // Get phone service
            Object serviceManagerObject = methodServiceManagerNativeAsInterface.invoke(null, tmpBinder);
            // Looks up the binder registered under the service name "phone" and wraps it with
            // Stub.asInterface, giving an ITelephony proxy.
            IBinder retbinder = (IBinder) methodServiceManagerGetService.invoke(serviceManagerObject, "phone");
            Method methodTelephonyStubAsInterface = classTelephonyStub.getMethod("asInterface", IBinder.class);

            // End the call through the telephony stub
            Object telephonyStubObject = methodTelephonyStubAsInterface.invoke(null, retbinder);
            Method endCallMethod = classTelephony.getMethod("endCall");
            endCallMethod.invoke(telephonyStubObject);

            // Success means only that endCall was invoked without throwing.
            success = true;
            Logger.debug("TelephonyHelper.disconnect2 done");
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
            Logger.debug("TelephonyHelper.disconnect2 failed");
        }

        return success;
    }
}
