/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ObteTra.obtetra;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ObteTra.obtetra.permission.JPUSH_MESSAGE";
    }

}
