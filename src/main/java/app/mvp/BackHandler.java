package app.mvp;

public interface BackHandler {

    /**
     * FlowDelegate.onBackPressed returns true when it went back.
     */
    boolean handleBack();
}
