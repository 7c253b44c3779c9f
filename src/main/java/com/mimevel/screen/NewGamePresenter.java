/*
 * Runs the new-game picker, where a gallery of grid variants and a difficulty slider together name
 * one puzzle set, whose solved count and best, average and worst times are shown below them. Every
 * selection change goes through updateSelection, which builds the set key from both controls and
 * reloads stats only when the key changes. Clicking the selected variant saves both choices to
 * private preferences and asks NextGame which puzzle to open. Puzzle counts are cached in a static
 * map that outlives the presenter, while stats are cached per presenter instance.
 */
package com.mimevel.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.app.Navigator;
import com.mimevel.gallery.GalleryView;
import com.mimevel.gallery.NewGameGallery;
import com.mimevel.widget.MimevelPuzzleView;

import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.ArrayResources;
import app.core2.GridVariant;
import app.core2.Ids;
import app.core2.LayoutResources;
import app.core2.Strings;

import data.Database;
import data.PuzzleStats;
import com.mimevel.db.PuzzleId;

import app.ui.tag.Inject;

import logging.Logger;
import logging.LoggerFactory;

import app.feedback.MessageOptions;
import app.feedback.MessagePresenter;

import app.mvp.BasePresenter;
import app.mvp.ViewBinder;

import app.puzzle.assets.AssetUris;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;

import app.puzzle.Difficulty;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleGrid;

import theme.PuzzleTheme;

import app.util.DisplayUtil;
import app.util.Durations;

import java.util.HashMap;
import java.util.Objects;

public class NewGamePresenter extends BasePresenter {
  private static final Logger log = LoggerFactory.getLogger("NewGamePresenter");

  /**
   * Shared by all instances and never cleared, so each set's count is loaded from its provider
   * once per process.
   */
  private static final HashMap<String, Integer> puzzleCountCache =
      new HashMap<String, Integer>();

  @Inject private Navigator navigator;
  @Inject private AppCompatActivity activity;
  @Inject private Database puzzleRepository;
  @Inject private MessagePresenter messages;
  private NewGameGallery variationGallery;
  private SeekBar difficultySeekBar;
  private String[] difficultyLabels;
  private TextView difficultyLabel;
  private TextView solvedCountView;
  private TextView bestTimesView;
  /**
   * Entries stay until this presenter is discarded, so each set's stats are read from the database
   * at most once per presenter.
   */
  private final HashMap<String, PuzzleStats> statsCache = new HashMap<String, PuzzleStats>();
  /**
   * Asset key of the set whose stats are shown; null until the first updateSelection.
   */
  private String selectedPuzzleId;

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    // Set the toolbar title
    ActionBar actionBar = activity.getSupportActionBar();
    // Fails fast when the activity has no support action bar.
    Objects.requireNonNull(actionBar);
    actionBar.setTitle(Strings.newGameTitle);

    // Get our data from the resources
    difficultyLabels = getResources().getStringArray(ArrayResources.difficultyLabels);

    variationGallery = (NewGameGallery) binder.findView(Ids.variationGallery);

    variationGallery.setSpacing(DisplayUtil.toPixelsRounded(getContext(), 2.0f));
    variationGallery.setUnselectedAlpha(0.4f);
    configureGallery(variationGallery);
    variationGallery.setAdapter(new PuzzleVariantAdapter(activity));

    difficultySeekBar = (SeekBar) binder.findView(Ids.difficultySeekBar);
    // Progress runs from 0 to labels minus 1, so it indexes difficultyLabels directly; with four
    // labels the max is 3.
    difficultySeekBar.setMax(difficultyLabels.length - 1);

    difficultyLabel = (TextView) binder.findView(Ids.difficultyLabel);
    solvedCountView = (TextView) binder.findView(Ids.solvedCount);
    bestTimesView = (TextView) binder.findView(Ids.bestTimes);

    // Saved values are applied before any listener is attached, so restoring the slider sends no
    // analytics event.
    restoreSelection();

    variationGallery.setOnItemSelectedListener(new GalleryView.GalleryListener() {
      @Override
      public void onItemSelected(GalleryView parent, View view, int position, long id) {
        // No event while no set has been shown yet, so the first selection is not reported as a
        // change.
        if (selectedPuzzleId != null) {
          AnalyticsEvents.sendGalleryVariationChanged();

        }

        updateSelection();
      }

      @Override
      public void onSelectionChanged(GalleryView view) {
        updateSelection();
      }
    });

    variationGallery.setOnItemClickListener(this::onGalleryItemClick);

    difficultySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes after detach are ignored.
        if (isAttached()) {
          AnalyticsEvents.sendGalleryDifficultyChanged();
          updateSelection();
        }
      }

      public void onStartTrackingTouch(SeekBar seekBar) {}
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });
  }

  @Override
  protected void onDetach(ViewBinder binder) {
    variationGallery.release();
    difficultySeekBar.setOnSeekBarChangeListener(null);
  }

  private int loadPuzzleCount(String puzzleId) {
    PuzzleProvider puzzleProvider = PuzzleProviders.openPuzzleProvider(activity, puzzleId);
    return puzzleProvider.getPuzzleCount();
  }

  private SharedPreferences getPreferences() {
    return getContext().getSharedPreferences("mimevel.two.NewGameActivity",
        Context.MODE_PRIVATE);
  }

  private void onGalleryItemClick(GalleryView parent, View view, int position, long id) {
    if (!isAttached()) {
      return;
    }

    int selectedItem = variationGallery.getSelectedItemPosition();
    // Only a click on the already selected item starts a game; clicks on other items start nothing
    // here.
    if (selectedItem == position) {
      AnalyticsEvents.sendButtonClick();
      startSelectedGame();
    }
  }

  private void restoreSelection() {
    SharedPreferences prefs = getPreferences();

    String puzzleGameVariation = prefs.getString("puzzleGameVariation",
        GridVariant.standardN.getKey());
    // Falls back to the standardN variant and the first difficulty when nothing is stored.
    variationGallery.setSelection(GridVariant.findByKey(puzzleGameVariation));

    int puzzleDifficulty = prefs.getInt("puzzleDifficulty", 0);
    difficultySeekBar.setProgress(puzzleDifficulty);
  }

  private void saveSelection() {
    SharedPreferences prefs = getPreferences();
    SharedPreferences.Editor editor = prefs.edit();

    editor.putString("puzzleGameVariation",
        ((GridVariant) variationGallery.getSelectedItem()).getKey());
    editor.putInt("puzzleDifficulty", difficultySeekBar.getProgress());

    // apply writes to disk asynchronously, but the new values are visible to later reads of these
    // preferences in this process right away.
    editor.apply();
  }

  private void configureGallery(NewGameGallery gallery) {
    gallery.setAlwaysDrawnWithCacheEnabled(true);
  }

  private String buildPuzzleId() {
    StringBuilder sb = new StringBuilder();
    sb.append(((GridVariant) variationGallery.getSelectedItem()).getKey());
    sb.append('_');
    int value = difficultySeekBar.getProgress();
    // Rejects progress beyond the labels; the suffix is 1-based, so variant key K with progress 2
    // gives "K_3".
    if (value >= difficultyLabels.length) {
      throw new IllegalStateException();
    }
    sb.append(value + 1);

    return sb.toString();
  }

  private String buildPuzzleKey() {
    // The asset URI form is the key used for stats, puzzle counts and NextGame.
    return AssetUris.toAssetUri(buildPuzzleId());
  }

  private PuzzleStats getPuzzleStats(String puzzleId) {
    PuzzleStats stats = statsCache.get(puzzleId);
    if (stats == null) {
      stats = puzzleRepository.getStats(puzzleId);
      statsCache.put(puzzleId, stats);
    }

    return stats;
  }

  private int getPuzzleCount(String puzzleId) {
    Integer count = puzzleCountCache.get(puzzleId);
    if (count == null) {
      count = loadPuzzleCount(puzzleId);
      puzzleCountCache.put(puzzleId, count);
    }
    return count;
  }

  private void startGame(PuzzleId request, boolean start) {
    log.debug("startGame(puzzleId={}, start={})", request, start);
    navigator.openGame(request, start);
  }

  private void updateStats(String puzzleId) {
    PuzzleStats stats = getPuzzleStats(puzzleId);
    int solvedCount = stats.solvedCount;
    int puzzleCount = getPuzzleCount(puzzleId);

    // With nothing solved the three time slots show minus-sign placeholders, for example "0/N";
    // otherwise they show best | average | worst.
    if (solvedCount == 0) {
      solvedCountView.setText(solvedCount + "/" + puzzleCount);
      StringBuilder bestTimes = new StringBuilder();
      bestTimes.append("\u2212\u2212:\u2212\u2212");
      bestTimes.append(" | ");
      bestTimes.append("\u2212\u2212:\u2212\u2212");
      bestTimes.append(" | ");
      bestTimes.append("\u2212\u2212:\u2212\u2212");
      bestTimesView.setText(bestTimes.toString());
    } else {
      String bestTime = Durations.formatDuration(stats.bestTime);
      String averageTime = Durations.formatDuration(stats.averageTime);
      String worstTime = Durations.formatDuration(stats.worstTime);

      solvedCountView.setText(solvedCount + "/" + puzzleCount);
      StringBuilder bestTimes = new StringBuilder();
      bestTimes.append(bestTime);
      bestTimes.append(" | ");
      bestTimes.append(averageTime);
      bestTimes.append(" | ");
      bestTimes.append(worstTime);
      bestTimesView.setText(bestTimes.toString());
    }
  }

  void updateSelection() {
    int difficulty = difficultySeekBar.getProgress();
    difficultyLabel.setText(difficultyLabels[difficulty]);

    String puzzleId = buildPuzzleKey();
    // An unchanged key means only the label needed updating, so stats are not reloaded.
    if (selectedPuzzleId != null && selectedPuzzleId.equals(puzzleId)) {
      // No change
    } else {
      selectedPuzzleId = puzzleId;
      updateStats(puzzleId);
    }
  }

  void startSelectedGame() {
    // Saved before the lookup, so the picker reopens on this choice even when no puzzle is found.
    saveSelection();

    String puzzleId = buildPuzzleKey();

    NextGame nextGame = NextGame.findNextGame(getContext(), puzzleId);
    // No puzzle found: warn, then open game 0 without starting it.
    if (nextGame == null) {
      messages.show(new MessageOptions.Builder()
          .useWarningIcon()
          .setTextResId(Strings.noNextGameMessage)
          .setShortDuration());

      startGame(new PuzzleId(puzzleId, 0), false);
    } else if (nextGame.start) {
      startGame(new PuzzleId(puzzleId, nextGame.number), true);
    } else {
      messages.show(new MessageOptions.Builder()
          .useWarningIcon()
          .setTextResId(Strings.unsolvedGameMessage)
          .setShortDuration());

      startGame(new PuzzleId(puzzleId, nextGame.number), false);
    }
  }

  /**
   * Static, so it holds no reference to the presenter, only the context passed in.
   */
  private static final class PuzzleVariantAdapter extends BaseAdapter {
    private final Context context;

    public PuzzleVariantAdapter(Context context) {
      this.context = context;
    }

    private PuzzleTheme createTheme() {
      AppSettings settings = AppSettings.getInstance(context);
      // Rebuilt from the current settings for each item view, so colour theme and coloured-region
      // changes show on the next rebind.
      PuzzleTheme.PuzzleThemeBuilder builder = settings.getColorTheme().createOptions(context);
      builder.coloredRegions = settings.getColoredRegions();
      return builder.build();
    }

    @Override
    public GridVariant getItem(int position) {
      return GridVariant.ALL[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public int getCount() {
      return GridVariant.ALL.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      GridVariant variation = getItem(position);

      LayoutInflater inflater = LayoutInflater.from(context);
      // Inflates a new item view on each call.
      View view = inflater.inflate(LayoutResources.galleryItem, parent, false);

      MimevelPuzzleView puzzleView = (MimevelPuzzleView) view.findViewById(Ids.puzzleView);
      puzzleView.setTheme(createTheme());

      PuzzleGrid pattern = variation.getPattern();
      // Wraps the variant's pattern in a placeholder puzzle so the view can draw the grid shape.
      puzzleView.setPuzzle(new Puzzle("", pattern, null, Difficulty.EASY));

      TextView labelView = (TextView) view.findViewById(Ids.variationName);
      labelView.setText(variation.getResId());

      return view;
    }
  }
}
