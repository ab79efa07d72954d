/*
 * Offers a library load hook whose body is empty, so calling it does nothing.
 */
package com.taltavik.cbp.os;

public class CbpSysThirdLibrary {
    public static void load() {
    }
}
