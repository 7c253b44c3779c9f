package app.mvp;

public interface BackHandler {

    /**
     * FlowDelegate.onBackPressed2 returns true when it went back.
     */
    boolean handleBack();
}
