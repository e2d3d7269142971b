/*
 * Holds one custom permission name as a string constant for code that needs it.
 */
package com.drarolin.wyh;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.drarolin.wyh.permission.JPUSH_MESSAGE";
    }
}
