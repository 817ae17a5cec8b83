package App.IxroVio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
