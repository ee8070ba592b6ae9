package com.telridex;

/**
 * Build-wide settings read statically. OBB_VERSIONCODE is not final, so it can be reassigned at
 * runtime.
 */
public class Constants {
    // You must insert your own key here
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    // Version code of the expansion (OBB) file.
    public static int OBB_VERSIONCODE = 11;
}
