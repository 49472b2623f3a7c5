package com.elvalio.reveantivirus.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Countries with their dial codes, from libphonenumber's regions. Each entry maps "country" to
 * the country's display name and "code" to its dial code, such as "+880".
 */
public class CountryUtils {

    public static ArrayList<HashMap<String, Object>> countryMap() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            HashMap<String, Object> country = new HashMap<>();
            country.put("country", new Locale("", region).getDisplayCountry());
            country.put("code", "+" + util.getCountryCodeForRegion(region));
            list.add(country);
        }
        list.sort((a, b) -> ((String) a.get("country")).compareToIgnoreCase((String) b.get("country")));
        return list;
    }

    /**
     * The dial code of the country with this display name, or null when none has it.
     */
    public static String getCountryCode(ArrayList<HashMap<String, Object>> countries, String countryName) {
        for (HashMap<String, Object> country : countries) {
            if (((String) country.get("country")).equalsIgnoreCase(countryName)) {
                return (String) country.get("code");
            }
        }
        return null;
    }
}
