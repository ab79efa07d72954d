package com.henleylee.lockpattern;

import java.util.List;

/**
 * Stand-in for henleylee lockpattern's pattern listener (obfuscated names kept): m when drawing
 * starts, t each time a cell is added, g when the finger lifts with the cells drawn, v when the
 * pattern is cleared.
 */
public interface d_2 {
    void g(PatternLockerView view, List<a> cells);

    void t(PatternLockerView view, List<a> cells);

    void v();

    void m();
}
