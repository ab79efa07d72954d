package com.henleylee.lockpattern;

import java.util.List;

/** Stand-in for henleylee lockpattern's helper. */
public class PatternHelper {

    /** The pattern as text: the index (row * side + column) of each cell in drawing order. */
    public static String patternToString(int side, List<Cell> cells) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : cells) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(cell.row * side + cell.column);
        }
        return sb.toString();
    }
}
