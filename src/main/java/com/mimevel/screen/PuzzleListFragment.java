/*
 * Lists the saved puzzles. Each row shows a preview board, the type name, the timer, a relative
 * modified time and a numbered title. onBindView sets up the action bar and the list, then calls
 * reloadList. reloadList cancels any pending query, empties the adapter and runs
 * Database.queryPuzzles through runAsync. CursorLoadConsumer passes the result back through
 * onCursorLoaded to onResultLoaded, which installs the cursor. A click turns the row id into a
 * PuzzleId and opens that game. When dialogs resume, the relative times are recomputed against the
 * current time.
 */
package com.mimevel.screen;

import app.core2.ArrayResources;
import app.core2.Ids;
import app.core2.LayoutResources;
import app.core2.Strings;
import data.Database;
import com.mimevel.db.PuzzleId;
import app.dialog.DialogResumePauseListener;
import flow.Direction;
import app.ui.tag.Inject;
import app.mvp.BasePresenter;
import app.mvp.ViewBinder;
import app.puzzle.Puzzle;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import task.TaskResult;
import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.UiHelper;
import app.puzzle.PuzzleType;
import app.util.DisplayUtil;
import app.util.Durations;
import app.view.CursorResourceAdapter;
import theme.PuzzleTheme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.app.Navigator;
import com.mimevel.widget.MimevelPuzzleView;

import java.util.Objects;

import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Lists the saved puzzles. Clicking on a puzzle opens it.
 */
public class PuzzleListFragment
        extends BasePresenter
        implements DialogResumePauseListener {

    @Inject
    private Database puzzleRepository;

    @Inject
    private Navigator navigator;

    /**
     * Checked in onViewCreated to detect that the screen was reached by backward navigation.
     */
    @Inject
    private Direction direction;

    @Inject
    private AppCompatActivity activity;

    /**
     * Created in onBindView. It is null before that, which is why onResumeDialogs checks it.
     */
    private PuzzleListAdapter adapter;
    /**
     * Non-null only while a query is pending. It is cleared when the result arrives or when a
     * reload cancels the query.
     */
    private Future loadTask;

    private final AdapterView.OnItemClickListener itemClickListener =
            (parent, view, position, id) -> onItemClick(parent, view, position, id);

    /**
     * Clicks that arrive after the presenter is detached are ignored. The id is the row id that
     * the adapter supplies for the clicked item.
     */
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        if (isAttached()) {
            openPuzzle(id);
        }
    }

    /**
     * The supplier that runAsync runs in reloadList. It returns the cursor that the adapter later
     * receives.
     */
    private Cursor queryCursor() {
        return puzzleRepository.queryPuzzles();
    }

    /**
     * Clearing loadTask first keeps a later reload from cancelling a task that has already
     * finished.
     */
    private void onResultLoaded(TaskResult bundleTaskResult) {
        loadTask = null;
        adapter.changeCursor((Cursor) bundleTaskResult.getResult());
    }

    /**
     * Records a button click, then resolves the row id to a PuzzleId through the database and
     * opens the game with start set to true.
     */
    private void openPuzzle(long id) {
        AnalyticsEvents.sendButtonClick();

        PuzzleId puzzleId = puzzleRepository.getPuzzleRequest(id);
        navigator.openGame(puzzleId, true);
    }

    private void configureList(ListView listView) {
        listView.setAlwaysDrawnWithCacheEnabled(true);
    }

    @Override
    public void onPauseDialogs() {
    }

    /**
     * refresh renews the reference time, so the "modified" labels are redrawn relative to the
     * moment dialogs resume.
     */
    @Override
    public void onResumeDialogs() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Needs adapter, so it may only run after onBindView. cancel(false) does not interrupt a query
     * that is already running. Emptying the adapter first leaves the list blank until the new
     * cursor arrives.
     */
    public void reloadList() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        adapter.changeCursor(null);
        loadTask = runAsync(this::queryCursor, new CursorLoadConsumer(this));
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle bundle) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Fails immediately with NullPointerException if the activity has no support action bar.
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(Strings.puzzleListTitle);

        ListView listView = viewBinder.findView(android.R.id.list);
        listView.setVerticalFadingEdgeEnabled(true);
        configureList(listView);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter must be assigned before reloadList runs, because reloadList uses it.
        listView.setAdapter(adapter = new PuzzleListAdapter(activity));

        reloadList();
    }

    @Override
    protected void onViewCreated() {
        // Only when the screen is reached by backward navigation and the database is not empty is
        // the navigator's handleResumeGameListEmpty called.
        if (direction == Direction.BACKWARD && !puzzleRepository.isEmpty()) {
            navigator.handleResumeGameListEmpty();
        }
    }

    /**
     * Static entry point that CursorLoadConsumer uses to reach the private onResultLoaded.
     */
    public static void onCursorLoaded(PuzzleListFragment fragment, TaskResult cursorTaskResult) {
        fragment.onResultLoaded(cursorTaskResult);
    }

    /**
     * Binds cursor rows to list items. It caches the provider for each source, one background
     * drawable and the item width. The column indexes are captured in swapCursor, which must run
     * before rows are bound.
     */
    private static final class PuzzleListAdapter extends CursorResourceAdapter {

        private final Activity activity;

        private final PuzzleTheme theme;

        /**
         * Maps each source string to its opened PuzzleProvider. loadDescriptor fills it the first
         * time a source is needed.
         */
        private final HashMap puzzleCache = new HashMap<>();

        /**
         * A single drawable shared by all rows. It is created lazily from the padding of the first
         * card.
         */
        private Drawable background = null;

        /**
         * Indexes of the cursor columns, set whenever a non-null cursor is swapped in.
         */
        private int typeColumn;
        private int sourceColumn;
        private int numberColumn;
        private int timerColumn;
        private int modifiedColumn;

        /**
         * Item width in dp. A value of 0 means it has not been computed yet.
         */
        private int cachedWidth;

        /**
         * The time in milliseconds that modified times are shown relative to. It is set in the
         * constructor and by refresh.
         */
        private long referenceTime;

        public PuzzleListAdapter(Activity activity) {
            // Starts with no cursor. reloadList supplies one later.
            super(activity, LayoutResources.puzzleListItem, null, 0);
            this.activity = activity;
            this.referenceTime = System.currentTimeMillis();
            this.theme = createTheme(activity);
        }

        /**
         * Builds a preview-only Puzzle that keeps just the grid and difficulty of that number from
         * the source's provider.
         */
        private Puzzle createPuzzle(String source, int number) {
            PuzzleProvider descriptor = loadDescriptor(source);
            app.puzzle.assets.Puzzle puzzle = descriptor.getPuzzle(number);
            return new Puzzle("", puzzle.getGrid(), null, puzzle.getDifficulty());
        }

        /**
         * The last character of source, counted from '1', selects the type name, and the number is
         * shown one-based. For example, a source ending in '3' with number 4 gives entry 2
         * followed by " #5". A last character outside the array's range throws
         * ArrayIndexOutOfBoundsException.
         */
        private String formatTitle(String source, int number) {
            String[] puzzleTypes = getResources().getStringArray(ArrayResources.puzzleTypeNames);
            int type = source.charAt(source.length() - 1) - '1';
            return puzzleTypes[type] + " #" + (number + 1);
        }

        private void applyBackground(View card) {

            // Built once from the first card's padding and reused for every later card.
            if (background == null) {
                background = UiHelper.createCellBackground(card.getContext(), card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom(), card.getPaddingLeft());
            }

            card.setBackground(background);
        }

        /**
         * Converts the cached dp width to pixels and writes it into the card's layout params.
         */
        private void applyWidth(View card) {

            int width = getItemWidth();
            card.getLayoutParams().width = DisplayUtil.toPixelsRounded(activity, width);
        }

        /**
         * Subtracts 32 dp from the screen width, caps the result at 560 and rounds it to the
         * nearest multiple of 16. For example, a 411 dp screen gives 379, which rounds to 384.
         */
        private int computeItemWidth() {

            int screenWidth = Math.round(DisplayUtil.screenWidthDp(activity));

            int itemWidth = screenWidth - 32;
            itemWidth = Math.min(itemWidth, 560);
            itemWidth = 16 * ((itemWidth + (16 / 2)) / 16);

            return itemWidth;
        }

        /**
         * The preview theme uses only the color theme and the colored-regions setting, read once
         * when the adapter is constructed.
         */
        private PuzzleTheme createTheme(Context context) {
            AppSettings appSettings = AppSettings.getInstance(context);

            PuzzleTheme.PuzzleThemeBuilder themeBuilder = appSettings.getColorTheme().createThemeBuilder(context);
            themeBuilder.coloredRegions = appSettings.getColoredRegions();

            return themeBuilder.build();
        }

        private Resources getResources() {
            return activity.getResources();
        }

        private int getItemWidth() {
            // A computed width of 0 is not kept, so it is computed again on the next call.
            if (cachedWidth == 0) {
                cachedWidth = computeItemWidth();
            }
            return cachedWidth;
        }

        private PuzzleProvider loadDescriptor(String source) {
            // A source is opened through PuzzleProviders only while no provider is cached for it.
            PuzzleProvider puzzleProvider = (PuzzleProvider) puzzleCache.get(source);
            if (puzzleProvider == null) {
                puzzleProvider = PuzzleProviders.openPuzzleProvider(activity, source);
                puzzleCache.put(source, puzzleProvider);
            }
            return puzzleProvider;
        }

        private PuzzleItemViewHolder getViewHolder(View view) {
            // The holder is stored in the view's tag, so a recycled row view looks up its children
            // only once.
            PuzzleItemViewHolder puzzleItemViewHolder = (PuzzleItemViewHolder) view.getTag();
            if (puzzleItemViewHolder == null) {
                puzzleItemViewHolder = new PuzzleItemViewHolder(view);
                view.setTag(puzzleItemViewHolder);
            }
            return puzzleItemViewHolder;
        }

        public void refresh() {
            referenceTime = System.currentTimeMillis();
            // Only the reference time changes here. notifyDataSetChanged rebinds the visible rows,
            // so their relative dates are recomputed.
            notifyDataSetChanged();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            PuzzleItemViewHolder viewHolder = getViewHolder(view);

            // Setup that happens once per row view. The code below it runs on every bind.
            if (!viewHolder.initialized) {
                applyBackground(viewHolder.root);
                applyWidth(viewHolder.root);
                viewHolder.puzzleView.setTheme(theme);
                viewHolder.puzzleView.setPreview(true);
                viewHolder.initialized = true;
            }

            String source = cursor.getString(sourceColumn);
            int number = cursor.getInt(numberColumn);

            // The preview is rebuilt from the cached provider on every bind.
            Puzzle puzzle = createPuzzle(source, number);

            viewHolder.puzzleView.setPuzzle(puzzle);

            // The type name comes from the "type" column. The numbered title comes from the
            // "source" column.
            PuzzleType puzzleType = PuzzleType.fromId(cursor.getInt(typeColumn));

            String typeName = UiHelper.getSymbolName(context, puzzleType);
            viewHolder.titleView.setText(typeName);
            Resources resources = getResources();

            long timer = cursor.getLong(timerColumn);
            viewHolder.timerView.setText(Durations.formatDuration(timer));

            long modified = cursor.getLong(modifiedColumn);
            // Measured against referenceTime rather than the current clock, so these labels only
            // move after refresh.
            viewHolder.dateView.setText(Durations.formatRelativeTime(resources, referenceTime, modified));

            viewHolder.nameView.setText(formatTitle(source, number));
        }

        @Override
        public Cursor swapCursor(Cursor cursor) {
            // A null cursor keeps the old indexes. A missing column throws
            // IllegalArgumentException before the superclass sees the cursor.
            if (cursor != null) {
                typeColumn = cursor.getColumnIndexOrThrow("type");
                sourceColumn = cursor.getColumnIndexOrThrow("source");
                numberColumn = cursor.getColumnIndexOrThrow("number");
                timerColumn = cursor.getColumnIndexOrThrow("timer");
                modifiedColumn = cursor.getColumnIndexOrThrow("modified");
            }
            return super.swapCursor(cursor);
        }
    }

    /**
     * Holds the row's child views, found once per row view. initialized records that bindView has
     * finished its one-time setup.
     */
    private static final class PuzzleItemViewHolder {

        public final View root;
        public final MimevelPuzzleView puzzleView;
        public final TextView titleView;
        public final TextView timerView;
        public final TextView dateView;
        public final TextView nameView;

        public boolean initialized;

        public PuzzleItemViewHolder(View view) {
            root = view.findViewById(Ids.listItemCard);
            puzzleView = view.findViewById(Ids.listItemPuzzle);
            titleView = view.findViewById(Ids.listItemType);
            timerView = view.findViewById(Ids.listItemTimer);
            dateView = view.findViewById(Ids.listItemModified);
            nameView = view.findViewById(Ids.listItemName);
        }
    }
}
