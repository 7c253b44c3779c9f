/*
 * Holds the generated resource id for the summary statistics width.
 */
package core;

import com.mimevel.R;

/**
 * Dimension resources.
 */
public abstract class Dimens {

    public static final int summaryStatsWidth = R.dimen.summary_stats_width;
}
