package post.request;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
