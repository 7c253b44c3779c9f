package app.mvp;

import com.mimevel.R;

/**
 * View ids from R; animatorTagId is the view tag TransitionManager uses to find and cancel a
 * view's animator.
 */
public abstract class ViewIds {

    public static int viewIdB = R.id.viewB;
    public static int viewIdC = R.id.viewC;
    public static int viewIdD = R.id.viewD;
    public static int viewIdE = R.id.viewE;
    public static int viewIdF = R.id.viewF;
    /** Tag key under which a view's running animator is stored. */
    public static int animatorTagId = R.id.tag_animator;

    public static int viewIdG = R.id.viewG;
    public static int viewIdH = R.id.viewH;
    public static int viewIdI = R.id.viewI;
    public static int viewIdJ = R.id.viewJ;

    /** Tag key under which ViewBinder keeps its per-root view cache. */
    public static int viewBinderTag = R.id.tag_view_binder;
    /** The toolbar and the content frame of a screen's root layout (ScreenManager). */
    public static int TOOLBAR_ID = R.id.toolbar;
    public static int FRAME_ID = R.id.screen_frame;
    /** The optional title and subtitle of a list screen's header (ui.list.HeaderFragment). */
    public static int titleText = R.id.titleText;
    public static int subtitleText = R.id.subtitleText;
}
