/*
 * Declares the JPUSH_MESSAGE custom permission name as a constant string.
 */
package com.ixsario.daieducation;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ixsario.daieducation.permission.JPUSH_MESSAGE";
    }
}
