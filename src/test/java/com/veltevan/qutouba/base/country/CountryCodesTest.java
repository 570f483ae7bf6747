package com.veltevan.qutouba.base.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Runs under Robolectric, which supplies the Android classes CountryCodes uses.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodesTest {

    @Test
    public void searchMatchesAnyFieldOnceAndSkipsHeaders() {
        // One query matches any name field, and a country is listed once even when several of its
        // fields match.
        List<CountryCodes.Country> found = CountryCodes.searchCountries("MalaiXiya");
        assertEquals(1, found.size());
        assertEquals("MY", found.get(0).isoCode);

        for (CountryCodes.Country country : CountryCodes.searchCountries("a")) {
            // Every result has kind 0, so letter header rows never appear in a search.
            assertEquals(0, country.getKind());
        }
        // An empty query returns the full list itself, not a copy.
        assertSame(CountryCodes.getCountries(), CountryCodes.searchCountries(""));
    }

    @Test
    public void letterIndexPointsAtItsHeaderRow() {
        int index = CountryCodes.indexByLetter.get("B");
        CountryCodes.Country header = CountryCodes.getCountries().get(index);
        assertEquals(1, header.getKind());
        assertEquals("B", header.isoCode);
        // The first country under a header directly follows the header row.
        assertTrue(CountryCodes.getCountries().get(index + 1).englishName.startsWith("B"));
    }

    @Test
    public void dialCodeFindsTheFirstCountryInListOrder() {
        // Several countries share code 1, and the first one in list order wins.
        assertEquals("CA", CountryCodes.findByPhoneCode("1").isoCode);
        assertEquals("CN", CountryCodes.findByIsoCode("cn").isoCode);
        // The longer code 1284 picks one specific country, and a search by those digits lists it
        // first.
        assertEquals("VG", CountryCodes.findByPhoneCode("1284").isoCode);
        assertEquals("VG", CountryCodes.searchCountries("1284").get(0).isoCode);
    }
}
