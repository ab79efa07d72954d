package com.henleylee.lockpattern;

import java.util.List;

/**
 * Stand-in for henleylee lockpattern's pattern listener: onPatternStart when drawing starts,
 * onPatternChange each time a cell is added, onPatternComplete when the finger lifts with the cells
 * drawn, onPatternClear when the pattern is cleared.
 */
public interface OnPatternChangedListener {
    void onPatternComplete(PatternLockerView view, List<Cell> cells);

    void onPatternChange(PatternLockerView view, List<Cell> cells);

    void onPatternClear();

    void onPatternStart();
}
