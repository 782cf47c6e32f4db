/*
 * Defines the game's ten levels, numbered 1 to 10, each paired with a gesture id and a hint
 * drawable. A static table, filled once when the enum loads, lets callers look a level up by its
 * number.
 */
package ar.edu.ellara.ingsoft.juego.model;

import android.util.SparseArray;

import ar.edu.ellara.ingsoft.juego.R;

public enum Level {

    ONE(1, "one", R.drawable.level_1),
    TWO(2, "two", R.drawable.level_2),
    THREE(3, "three", R.drawable.level_3),
    FOUR(4, "four", R.drawable.level_4),
    FIVE(5, "five", R.drawable.level_5),
    SIX(6, "six", R.drawable.level_6),
    SEVEN(7, "seven", R.drawable.level_7),
    EIGHT(8, "eight", R.drawable.level_8),
    NINE(9, "nine", R.drawable.level_9),
    TEN(10, "ten", R.drawable.level_10);

    private Integer number;
    private final String gestureId;
    private final int drawableHint;
    private static SparseArray<Level> levelsByNumber = new SparseArray<>();

    Level(Integer number, String gestureId, int drawableHint) {
        this.gestureId = gestureId;
        this.drawableHint = drawableHint;
        setNumber(number);
    }

    static {
        for (Level level : Level.values()) {
            levelsByNumber.put(level.getNumber(), level);
        }
    }

    /**
     * Any number without a level, such as 0 or 11, falls back to ONE. A null argument fails when
     * it is unboxed for indexOfKey.
     */
    public static Level getByNumber(Integer number) {
        Level level = ONE;
        if(levelsByNumber.indexOfKey(number) >= 0){
            level = levelsByNumber.get(number);
        }
        return level;
    }

    public Integer getNumber() {
        return number;
    }

    private void setNumber(Integer number) {
        this.number = number;
    }

    public String getGestureId() {
        return gestureId;
    }

    public int getDrawableHint() {
        return drawableHint;
    }
}
