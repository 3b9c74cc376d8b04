package com.torvevia.rebean.wi;

/**
 * A data provider on a personal data source such as a text or spreadsheet file
 */
public interface PersonalDataProvider extends DataProvider
{
}
