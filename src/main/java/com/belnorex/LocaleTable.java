package com.belnorex;

/**
 * Languages the launcher knows, by two-letter code. The position in LANGUAGE_CODES is the index
 * detectLocaleIndex returns. Czech is listed as "cz".
 */
public interface LocaleTable
{
    String[] LANGUAGE_CODES = new String[]
    {
        "en",
        "de",
        "fr",
        "it",
        "es",
        "cz",
        "pt",
        "nl",
        "pl"
    };
}
