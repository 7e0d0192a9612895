/*
 * Stand-in for the ActiveAndroid library, which no package registry serves: the start of a query,
 * new Select().from(Model.class).
 */
package com.activeandroid.query;

import com.activeandroid.From;
import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
