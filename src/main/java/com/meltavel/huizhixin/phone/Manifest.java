/*
 * Holds the app's custom permission name as a string constant.
 */
package com.meltavel.huizhixin.phone;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.meltavel.huizhixin.phone.permission.JPUSH_MESSAGE";
    }
}
