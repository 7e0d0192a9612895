/*
 * Stand-in for the ActiveAndroid library, which no package registry serves: a query on one model's
 * table. where() clauses join with AND, or() with OR; "?" values are bound as parameters.
 */
package com.activeandroid;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;

    public From(Class<? extends Model> type) {
        mType = type;
    }

    public From where(String clause) {
        return join(" AND ", clause);
    }

    /**
     * Each argument is bound as its String.valueOf text, so true binds as "true"; ActiveAndroid's
     * From turns a boolean argument into 1 or 0, the form in which this stub's Model.save stores
     * flags.
     */
    public From where(String clause, Object... args) {
        for (Object arg : args) {
            mArguments.add(String.valueOf(arg));
        }
        return join(" AND ", clause);
    }

    public From or(String clause) {
        return join(" OR ", clause);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return select(null);
    }

    /** The first matching row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = select("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private From join(String operator, String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(operator);
        }
        mWhere.append(clause);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> select(String limit) {
        String table = ActiveAndroid.tableOf(mType);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(table, null,
                mWhere.length() > 0 ? mWhere.toString() : null, mArguments.toArray(new String[0]),
                null, null, mOrderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(mType, cursor));
            }
        }
        return rows;
    }
}
