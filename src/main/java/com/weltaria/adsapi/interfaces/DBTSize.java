package com.weltaria.adsapi.interfaces;

/**
 * A banner's size, as handed to DBTBView.setmSize.
 */
public class DBTSize {
}
