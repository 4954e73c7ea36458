package com.tellanex.fractals.baseapp;

public final class Manifest {
    public static final class permission {
        /**
         * The permission for allowing access to maps functionality
         */
        public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "com.tellanex.fractals.baseapp.permission.C2D_MESSAGE";
    }
}
