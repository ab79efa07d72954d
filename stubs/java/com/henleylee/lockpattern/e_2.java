package com.henleylee.lockpattern;

import java.util.List;

/** Stand-in for henleylee lockpattern's helper (obfuscated names kept). */
public class e_2 {

    /** The pattern as text: the index (row * side + column) of each cell in drawing order. */
    public static String e(int side, List<a> cells) {
        StringBuilder sb = new StringBuilder();
        for (a cell : cells) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(cell.row * side + cell.column);
        }
        return sb.toString();
    }
}
