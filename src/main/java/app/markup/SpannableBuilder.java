package app.markup;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SpannableBuilder implements Appendable {
  private final Deque<PendingSpan> pendingSpans;
  private SpannableStringBuilder builder;

  private abstract class PendingSpan {
    // character position where the span should start
    final int start;

    /**
     * Start is the output length when the span is pushed, and apply covers from there to the
     * length at pop time.
     */
    PendingSpan() {
      start = builder.length();
    }

    /**
     * Attach the span to the underlying builder object.
     */
    abstract void apply();
  }

  private final class SingleSpan extends PendingSpan {
    final Object span;

    SingleSpan(Object span) {
      this.span = span;
    }

    @Override
    void apply() {
      // All characters appended up to this point should have this span
      int end = builder.length();
      // With INCLUSIVE_EXCLUSIVE, text later inserted at start is covered and text inserted at end
      // is not.
      builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * All spans share one range, as the heading size and bold spans do.
   */
  private final class MultiSpan extends PendingSpan {
    final Object[] spans;

    MultiSpan(Object[] spans) {
      this.spans = spans;
    }

    @Override
    void apply() {
      // All characters appended up to this point should have this span
      int end = builder.length();

      for (Object span : spans) {
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
  }

  public SpannableBuilder() {
    builder = new SpannableStringBuilder();
    pendingSpans = new ArrayDeque<>();
  }

  @Override
  public SpannableBuilder append(char c) {
    builder.append(c);
    return this;
  }

  @Override
  public SpannableBuilder append(CharSequence str) {
    builder.append(str);
    return this;
  }

  @Override
  public SpannableBuilder append(CharSequence str, int start, int end) {
    builder.append(str, start, end);
    return this;
  }

  public SpannableBuilder pushSpan(Object span) {
    pendingSpans.push(new SingleSpan(span));
    return this;
  }

  public SpannableBuilder pushSpans(Object... spans) {
    pendingSpans.push(new MultiSpan(spans));
    return this;
  }

  /**
   * Applies all pending spans and finishes building the spannable string.
   * The builder must not be reused after calling {@code build}.
   */
  public SpannedString build() {
    // Closes every span still open at the end of the text, innermost first.
    while (!pendingSpans.isEmpty()) {
      popSpan();
    }

    SpannedString result = SpannedString.valueOf(builder);
    // After this, any further use, including isEmpty, throws NullPointerException.
    builder = null;
    return result;
  }

  public boolean isEmpty() {
    return builder.length() == 0;
  }

  /**
   * Needs a pending span, because ArrayDeque.pop throws NoSuchElementException when none is left.
   */
  public SpannableBuilder popSpan() {
    pendingSpans.pop().apply();
    return this;
  }
}
