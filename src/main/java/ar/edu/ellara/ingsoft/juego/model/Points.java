/*
 * Gives the score change for each level outcome: a win adds 100 points and a fail subtracts 50.
 */
package ar.edu.ellara.ingsoft.juego.model;

public enum Points {
    LEVEL_WIN(100), LEVEL_FAIL(-50);

    Integer points;

    Points(Integer points) {
        this.points = points;
    }

    public Integer getPoints() {
        return points;
    }
}
