/*
 * Single-method callback interface with no arguments and no return value.
 */
package it.mce_2018.Utils;

public interface BackPressedFromDetailListener {
    public void onBackPressedFromDetail();
}
