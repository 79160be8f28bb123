package com.cynetia.models;

/**
 * A country of the picker: its English name, its ISO alpha-2 code (isoName, the key of
 * CountryCodes.country2phone) and its ISO alpha-3 code (isoCode, shown beside the name).
 */
public class Country {
    public String name = "";
    public String isoName = "";
    public String isoCode = "";
}
