package it.mce_2018.db;

import com.activeandroid.annotation.Table;

import org.json.JSONObject;

/**
 * A conference, as the Convegni service sends it: the fields of an event, in a table of its own.
 */
@Table(name = "Convegni")
public class Convegno extends Evento {

    public static Convegno parse(JSONObject json) {
        return fill(new Convegno(), json);
    }
}
