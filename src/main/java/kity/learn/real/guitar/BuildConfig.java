package kity.learn.real.guitar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
