/*
 * Holds game progress as static state shared by all callers: the current Level and the accumulated
 * points. Winning adds the earned points and jumps to a randomly chosen level other than the
 * current one. Failing applies the LEVEL_FAIL points and floors the total at zero. Defeat resets
 * to level ONE with zero points.
 */
package ar.edu.ellara.ingsoft.juego.managers;

import android.content.Context;

import ar.edu.ellara.ingsoft.juego.model.Level;
import ar.edu.ellara.ingsoft.juego.model.Points;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelManager {

    private static Long points;
    private static Level currentLevel;

    static {
        initialize();
    }

    private static void initialize() {
        currentLevel = Level.ONE;
        points = 0L;
    }
	
	public static Level getCurrentLevel(Context context) {
		return currentLevel;
    }

    public static void winLevel(Long achivedPoints) {
        // The next level is computed before currentLevel changes, so the level being left is the
        // one excluded.
        Integer nextLevelNumber = calculateNextLevel();
        points += achivedPoints;
        currentLevel = Level.getByNumber(nextLevelNumber);
    }

    public static Long getCurrentPoints() {
        return points;
    }
    public static void failLevel() {
        points += Points.LEVEL_FAIL.getPoints().intValue();
        // Si los puntos son menor a cero, estos se resetean a 0
        if(points <= 0) points = 0L;
    }
    public static void defeat() {
        initialize();
    }

    private static Integer calculateNextLevel() {
        // Collects every level number so one can be drawn at random.
        List<Integer> levels = new ArrayList<Integer>();

        for (Level level : Level.values()) {
            levels.add(level.getNumber());
        }

        levels.remove(currentLevel.getNumber());

        Random rand = new Random();
        int randomIndex = rand.nextInt(levels.size());

        return levels.get(randomIndex);
    }
}
