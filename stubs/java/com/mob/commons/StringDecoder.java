package com.mob.commons;

/**
 * Stand-in for MobTech's string decoder (the MobSDK jar is not served). The strings it would
 * decode are hidden on purpose and stay hidden: this stand-in hands the encoded text back
 * unchanged, so the reflective calls named by it find nothing and take their failure paths.
 */
public class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
