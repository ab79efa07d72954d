package com.henleylee.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for henleylee lockpattern's PatternLockerView (not served): a 3x3 grid of cells; a
 * finger drawn across it picks cells in order and the listener hears of it (see OnPatternChangedListener). Status 2
 * shows the drawn cells as wrong (red) until the next pattern starts.
 */
public class PatternLockerView extends View {
    private static final int SIDE = 3;
    private final List<Cell> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternChangedListener listener;
    private int status;

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSide() {
        return SIDE;
    }

    public void setPatternStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangedListener listener) {
        this.listener = listener;
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) SIDE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cells.clear();
                status = 0;
                if (listener != null) {
                    listener.onPatternClear();
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !cells.isEmpty()) {
                    listener.onPatternComplete(this, new ArrayList<>(cells));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** A point within the inner half of a cell picks that cell, once. */
    private void addCellAt(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (row < 0 || row >= SIDE || column < 0 || column >= SIDE) {
            return;
        }
        float dx = x - (column + 0.5f) * size;
        float dy = y - (row + 0.5f) * size;
        if (dx * dx + dy * dy > size * size / 16) {
            return;
        }
        for (Cell cell : cells) {
            if (cell.row == row && cell.column == column) {
                return;
            }
        }
        cells.add(new Cell(row, column));
        if (listener != null) {
            listener.onPatternChange(this, new ArrayList<>(cells));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int picked = status == 2 ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        paint.setStrokeWidth(size / 20);
        for (int row = 0; row < SIDE; row++) {
            for (int column = 0; column < SIDE; column++) {
                boolean on = false;
                for (Cell cell : cells) {
                    on |= cell.row == row && cell.column == column;
                }
                paint.setColor(on ? picked : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * size, (row + 0.5f) * size, size / 4, paint);
            }
        }
        paint.setColor(picked);
        for (int i = 1; i < cells.size(); i++) {
            Cell from = cells.get(i - 1);
            Cell to = cells.get(i);
            canvas.drawLine((from.column + 0.5f) * size, (from.row + 0.5f) * size,
                    (to.column + 0.5f) * size, (to.row + 0.5f) * size, paint);
        }
    }
}
