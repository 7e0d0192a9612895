package it.mce_2018.base;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A success callback that receives a list: ApiWebServices sets it before calling call().
 */
public abstract class CallableArrayList implements Callable<Void> {

    private ArrayList mArray;

    public ArrayList getArray() {
        return mArray;
    }

    public void setArray(ArrayList array) {
        mArray = array;
    }
}
