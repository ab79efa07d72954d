package com.henleylee.lockpattern;

/** Stand-in for henleylee lockpattern's cell (obfuscated name kept): one point of the grid. */
public class a {
    public final int row;
    public final int column;

    public a(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
