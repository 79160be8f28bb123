package com.cynetia.utils;

import com.cynetia.models.Country;

/**
 * Receives the country picked in ShowDialog.chooseCountryDialog.
 */
public interface GetCountryName {
    void onSelectedName(Country country);
}
