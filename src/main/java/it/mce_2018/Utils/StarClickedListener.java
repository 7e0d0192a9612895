/*
 * Single-method callback interface that hands its implementer one integer code.
 */
package it.mce_2018.Utils;

public interface StarClickedListener {

    void onStarClicked(int star);

}
