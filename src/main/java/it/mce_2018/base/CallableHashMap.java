package it.mce_2018.base;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * A success callback that receives a map, the answer under "response": ApiWebServices sets it
 * before calling call().
 */
public abstract class CallableHashMap implements Callable<Void> {

    private HashMap<String, Object> mHashMap;

    public HashMap<String, Object> getHashMap() {
        return mHashMap;
    }

    public void setHashMap(HashMap<String, Object> hashMap) {
        mHashMap = hashMap;
    }
}
