package org.zalvilix.muzutozvednout.utils;

import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

import java.net.URLEncoder;

/**
 * Pomocná třída pro zpracování čísel
 */
public class NumberHelper {
	
	/**
	 * The app argument is accepted but not stored. The class has no state.
	 */
	public NumberHelper(MyApp app) {
		
	}
	
	/**
	 * Vrátí číslo ve správném mezinárodním formátu
	 */
	public String getNormalizedNumber(String number, String countryCode) {
		// Empty, null and hidden-number inputs are returned unchanged.
		String rv = number;
		
		if (StringUtils.isEmpty(number)
		 || rv.equals(CallHelper.HIDDEN_NUMBER)) {
			return rv;
		}

		int idSipPos = rv.lastIndexOf("#");
		// Everything from the last '#' is removed, unless '#' is the first character (index 0), in
		// which case the input is kept.
		if (idSipPos > 0) {
			rv = number.substring(0, idSipPos); //Nejprve chceme odstranit pripony za #
		}
		
		rv = PhoneNumberUtils.stripSeparators(rv);
		
		// Example: "00420123456789" becomes "+420123456789". A bare "00" of length 3 or less is
		// left as it is.
		if (rv.startsWith("00") && rv.length() > 3) { // Předvolbu 00 nahradíme znakem +
			rv = "+" + rv.substring(2);
		}
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;

		// "ZZ" is libphonenumber's unknown region. With it, only numbers in international (+) form
		// can be parsed.
		if (countryCode == null || countryCode.isEmpty() || countryCode.equalsIgnoreCase("WW")) {
			countryCode = "ZZ";
		}
			
		try {
			phoneNumber = phoneUtil.parse(rv, countryCode);
		} catch (NumberParseException e) {
			Logger.debug("NumberHelper.getNormalizedNumber Exception for " + " " + rv + " country=" + countryCode + "!");
			if (rv.contains("@")) {
				Logger.info("NumberHelper.getNormalizedNumber contains @, probably email?");
			}
			else
				Logger.logException(e);
		}
		// If parsing fails, the stripped form is returned rather than null.
		if (phoneNumber != null) {
			rv = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
		}

		return rv;
	}
	
	/**
	 * Vrátí mezinárodní předvolbu čísla
	 */
	public String getCountryCode(String number, String countryCode)
	{
		if (StringUtils.isEmpty(number) || number.equals(CallHelper.HIDDEN_NUMBER))
			return number;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		if (countryCode == null || countryCode.isEmpty() || countryCode.equalsIgnoreCase("WW")) {
			countryCode = "ZZ";
		}
		Phonenumber.PhoneNumber phoneNumber = null;
		try {
			phoneNumber = phoneUtil.parse(number, countryCode);
		} catch (NumberParseException e) {
        	Logger.logException(e);
		}

		if (phoneNumber != null)
			return String.valueOf(phoneNumber.getCountryCode());
		else
			return null;
	}
	
	/**
	 * Vrátí číslo v národním formátu
	 */
	public String getNationalNumber(String number, String countryCode)
	{
		if (StringUtils.isEmpty(number) || number.equals(CallHelper.HIDDEN_NUMBER))
			return number;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		if (countryCode == null || countryCode.isEmpty() || countryCode.equalsIgnoreCase("WW")) {
			countryCode = "ZZ";
		}
		
		Phonenumber.PhoneNumber phoneNumber = null;
		try {
			phoneNumber = phoneUtil.parse(number, countryCode);
		} catch (NumberParseException e) {
        	Logger.logException(e);
		}

		if (phoneNumber != null)
			return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		else
			return null;
	}
	
	/** 
	 * Zkontroluje, zda číslo pochází z jiné země než z dané
	 */
	public boolean isForeignNumber(String number, String countryCode)
	{
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		
	    try {
	    	Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryCode);
	        String numberCountryCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
	        if (numberCountryCode != null && !numberCountryCode.equalsIgnoreCase(countryCode ))
	        	return true;
	        else
	        	return false;	        
        } catch (NumberParseException e) {
        	Logger.logException(e);
        	return false;
        }
	}
	
	/** 
	 * Zkontroluje zda číslo je prémiové
	 */
	public boolean isPremiumRate(String number, String countryCode)
	{
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		
	    try {
        	Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryCode);
	        PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(phoneNumber);
	        if (type == PhoneNumberUtil.PhoneNumberType.PREMIUM_RATE)
	        	return true;
        } catch (NumberParseException e) {
        	Logger.logException(e);
        }
	    
	    return false;
	}
	
	/** 
	 * Zkontroluje, zda není číslo nedostupné, anonymní, apod
	 */
	public boolean isUnavailableNumber(String number) {
		// Treats null, empty and the listed placeholder values (case-insensitive) as having no
		// number.
		return (number == null || number.length() == 0 || number.equalsIgnoreCase("-1") || 
				number.equalsIgnoreCase("-2") ||
				number.equalsIgnoreCase("UNAVAILABLE")||
				number.equalsIgnoreCase("ABSENT NUMBER") ||
				number.equalsIgnoreCase("N") || 
				number.equalsIgnoreCase("NN") || 
				number.equalsIgnoreCase("NNN") || 
				number.equalsIgnoreCase("PRIVATE NUMBER"));
	}	

	
	/**
	 * The national number without separators, e.g. "603123456" for "+420 603 123 456" in CZ;
	 * null when the number cannot be read.
	 */
	public String getFallbackFormat(String number, String countryCode)
	{
		String national = getNationalNumber(number, countryCode);
		return national == null ? null : PhoneNumberUtils.stripSeparators(national);
	}

    /**
     * Metoda pro zakódování stringu do url
     */
    public String encodeUrl(String string) {
        String rv;
        

        try {
            rv = URLEncoder.encode(string, "utf-8");
        }  catch (Exception ex) {
            Logger.logException(ex);
            rv = string;
        }

        return rv;
    }
    

}
