package bootstrap;

/**
 * Stand-in for an outside start-up library that com.mimevel.Application initialises from its
 * static block with a key ("A2"). The library is not available and what it does is not known, so
 * this stand-in only accepts the call; the app runs without it.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init(String key) {
    }
}
