/*
 * Ids of the string arrays for the colour theme choice and the difficulty choice.
 */
package app.core2;

import com.mimevel.R;

/**
 * String arrays; colorThemeNames are the ui.policy.ToolbarTheme names, in the order of colorThemeLabels.
 */
public abstract class ArrayResources {

    public static final int colorThemeLabels = R.array.color_theme_labels;
    public static final int colorThemeNames = R.array.color_theme_names;
    public static final int difficultyLabels = R.array.difficulties;
    public static final int difficulty_names = R.array.difficulty_names;
    /**
     * puzzleTypeNames points to the same array as difficulty_names, so both give identical
     * entries.
     */
    public static final int puzzleTypeNames = R.array.difficulty_names;
}
