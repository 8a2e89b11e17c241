/*
 * Static fields live as long as the process. A new process starts with every string null and
 * fromBeranda false until something writes them again.
 */
package com.example.tr.amp01java;

/**
 * Values shared by the screens for the running app. LoginFragment fills them at login and from the
 * saved preferences; the date filter changes startDate and endDate (both yyyy-MM-dd).
 */
public class Session {
    public static String userId, name, level, token, startDate, endDate;

    // Filled by UserFragment from the same preferences as userId, startDate and endDate.
    public static String nama, id, tglAwal, tglAkhir;

    public static boolean fromBeranda;
}
