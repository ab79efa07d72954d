package com.henleylee.lockpattern;

/** Stand-in for henleylee lockpattern's cell: one point of the grid. */
public class Cell {
    public final int row;
    public final int column;

    public Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
