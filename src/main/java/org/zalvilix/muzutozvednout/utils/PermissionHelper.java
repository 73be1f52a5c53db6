package org.zalvilix.muzutozvednout.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Pomocná třída pro kontrolu práv
 */
public class PermissionHelper {

	/** 
	 * Základní metoda pro kontrolu práva
	 */
	public static boolean hasPermission(Context context, String permission) {
		boolean rv = false;
		
		// Below Android M, permissions are granted at install time, so true is returned without
		// checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				rv = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		} else {
			rv = true;
		}
		
		return rv;
	}
	
	/**
	 * Metoda pro kontrolu práva operovat telefonem
	 */
	public static boolean hasCallPhonePermission(Context context) {
		return hasPermission(context, Manifest.permission.CALL_PHONE);
	}
	
	/**
	 * Metoda pro kontrolu práva na čtení historie
	 */
	public static boolean hasReadCallLogPermission(Context context) {
		return hasPermission(context, Manifest.permission.READ_CALL_LOG);
	}
	
	/**
	 * Metoda pro kontrolu práva na čtení stavu telefonu
	 */
	public static boolean hasReadPhoneStatePermission(Context context) {
		return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
	}
	
	/**
	 * Metoda pro kontrolu práva na odchytávání odchozích hovorů 
	 */
	public static boolean hasProcessOutgoingCallsPermission(Context context) {
		return hasPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS);
	}
	
	/**
	 * Metoda pro kontrolu práva na "kreslení" do popředí
	 */
	public static boolean canDrawOverlays(Context context) {
        // Below Android M, overlay drawing needs no runtime grant, so the result stays true. If
        // the check throws on M or later, false is returned.
        boolean rv = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try {
                rv = Settings.canDrawOverlays(context);
            } catch (Exception e) {
                rv = false;
                Logger.logException(e);
            }
        }

        return rv;
    }
}
