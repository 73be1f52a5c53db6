package org.zalvilix.muzutozvednout.data;

import android.support.v4.util.ArrayMap;

/**
 * The countries that have their own web portal, by ISO code. MyApp adds the worldwide entry "WW".
 */
public class CountryRegistry {

    public static class CountryInfo {
        public String code;
        public String webUrl;

        public CountryInfo() {
        }

        CountryInfo(String code, String webUrl) {
            this.code = code;
            this.webUrl = webUrl;
        }
    }

    public static ArrayMap<String, CountryInfo> getCountries() {
        ArrayMap<String, CountryInfo> countries = new ArrayMap<>();
        for (String code : new String[]{"CZ", "SK", "PL", "DE", "AT", "GB", "US"}) {
            // The key and CountryInfo.code are the same upper-case code. None of these codes holds
            // an I, so lower-casing in the default locale gives the same host in every locale.
            countries.put(code, new CountryInfo(code, "https://" + code.toLowerCase() + ".callcheck.example"));
        }
        return countries;
    }
}
