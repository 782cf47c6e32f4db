package ar.edu.ellara.ingsoft.juego;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
