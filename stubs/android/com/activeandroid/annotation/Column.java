/*
 * Stand-in for the ActiveAndroid library, which no package registry serves: a field of a Model
 * that is stored in a column of its table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    enum ConflictAction { FAIL, REPLACE }

    String name();

    boolean unique() default false;

    /** What an insert does when a unique column already holds its value. */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
