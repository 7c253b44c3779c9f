/*
 * Converts bracket markup into an Android Spanned string. A Tokenizer moves one cursor over the
 * input and yields word, space and tag tokens, collapsing each whitespace run into one space.
 * fromMarkup appends words and spaces to a SpannableBuilder and passes tags to one handler per tag
 * kind. Start tags push a pending span and push their name on a stack, and end tags pop both, so
 * spans close in nesting order. Problems go through report, which logs them and, in strict mode,
 * throws.
 */
package app.markup;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;
import logging.LoggerFactory;

public abstract class MarkupParser {

  /**
   * SPACE and WORD tokens are appended as text, and the three TAG kinds go to the tag handlers.
   */
  public enum TokenType {
    SPACE,
    WORD,
    TAG_START,
    TAG_END,
    TAG_EMPTY,
  }
  private static final Logger logger = LoggerFactory.getLogger("ResourceText");
  /**
   * Indexed by the heading digit minus '1', so [h3] takes index 2 and gets 1.3 times the normal
   * size.
   */
  private static final float[] HEADING_SCALES = {
      1.5f, // h1
      1.4f, // h2
      1.3f, // h3
      1.2f, // h4
      1.1f, // h5
      1.0f, // h6
  };
  /**
   * Matches one name="value" pair, allowing whitespace around the name and the '='. The value may
   * contain backslash-escaped quotes, and the lazy quantifier stops it at the first unescaped
   * quote. Group 1 is the name and group 2 is the raw value.
   */
  private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("\\s*([a-zA-Z]+)\\s*=\\s*\"((([^\"\\\\])|\\\\\")*?)\"");
  /**
   * Global switch read by report: when true, every reported problem throws IllegalStateException
   * instead of only being logged.
   */
  public static boolean strictMode = false;

  /**
   * Parses a string containing simple bracket markup and converts it to a {@link Spanned} object.
   * This method tokenizes the input string, collapsing runs of whitespace into single spaces, and
   * based on the tags found, applies corresponding spans to the text.
   *
   * Supported tags:
   * <ul>
   *   <li>{@code [b]bold text[/b]}</li>
   *   <li>{@code [i]italic text[/i]}</li>
   *   <li>{@code [h1]heading 1[/h1]} (through {@code [h6]heading 6[/h6]})</li>
   *   <li>{@code [a href="..."]link[/a]}</li>
   *   <li>{@code [br/]} for a line break</li>
   * </ul>
   *
   * Example:
   * <pre>{@code
   * String input = "[h1]Title[/h1]Some [b]bold[/b] and [i]italic[/i] text.";
   * Spanned styledText = MarkupParser.fromMarkup(input);
   * }</pre>
   * @param str The input string with markup tags.
   * @return A {@link Spanned} object with styles applied.
   */
  public static Spanned fromMarkup(String str) {
    final SpannableBuilder builder = new SpannableBuilder();
    final Deque<String> tagStack = new ArrayDeque<>();
    final Tokenizer tokenizer = new Tokenizer(str);

    while (true) {
      Token token = tokenizer.nextToken();
      if (token == null) {
        break;
      }

      // Words and single spaces are appended as they are; only tags change span state.
      if (!token.isTag()) {
        builder.append(token.value);
        continue;
      }

      if (token.type == TokenType.TAG_START) {
        handleStartTag(str, builder, tagStack, token.value, token.attributes);
      } else if (token.type == TokenType.TAG_END) {
        handleEndTag(str, builder, tagStack, token.value);
      } else if (token.type == TokenType.TAG_EMPTY) {
        handleEmptyTag(str, builder, tagStack, token.value, token.attributes);
      }
    }

    // Unclosed tags are only reported, and build then applies any still-pending spans up to the
    // end of the text.
    if (!tagStack.isEmpty()) {
      report("Tags {} have not been closed in string '{}'", tagStack, str);
    }

    return builder.build();
  }

  private static void handleEmptyTag(String originalText, final SpannableBuilder builder, Deque<String> tagStack, String tagName, Map<String, String> attributes) {
    // Only [br/] is supported: any other empty tag is reported and adds no text. Empty tags never
    // touch the tag stack.
    if (!tagName.equals("br")) {
      report("Unsupported empty tag '{}' in string '{}'", tagName, originalText);
      return;
    }

    builder.append('\n');
  }

  private static void handleEndTag(String originalText, final SpannableBuilder builder, Deque<String> tagStack, String tagName) {
    // The stack check only reports a mismatch; the span handling below runs on the end tag's own
    // name either way.
    if (tagStack.isEmpty()) {
      report("Unexpected end tag '{}' in string '{}'", tagName, originalText);
    } else {
      String openedName = tagStack.pop();
      if (!tagName.equals(openedName)) {
        report("Unexpected end tag '{}', expected '{}'", tagName, openedName);
      }
    }

    // popSpan closes the most recently pushed span, whichever start tag pushed it.
    if (tagName.equals("b")) {
      builder.popSpan();
    } else if (tagName.equals("i")) {
      builder.popSpan();
    } else if (tagName.length() == 2 && tagName.startsWith("h") && tagName.charAt(1) >= '1' && tagName.charAt(1) <= '6') {
      // The span is applied before the blank line is appended, so the two newlines fall outside
      // the heading's size and bold styling.
      builder.popSpan();
      builder.append("\n\n");
    } else if (tagName.equals("a")) {
      builder.popSpan();
    } else {
      report("Unsupported end tag '{}' in string '{}'", tagName, originalText);
    }
  }

  private static void handleStartTag(String originalText, final SpannableBuilder builder, Deque<String> tagStack, String tagName, Map<String, String> attributes) {
    if (tagName.equals("b")) {
      builder.pushSpan(new StyleSpan(Typeface.BOLD));
    } else if (tagName.equals("i")) {
      builder.pushSpan(new StyleSpan(Typeface.ITALIC));
    } else if (tagName.length() == 2 && tagName.startsWith("h") && tagName.charAt(1) >= '1' && tagName.charAt(1) <= '6') {
      // Both spans go in as one pending entry, so the single popSpan in handleEndTag closes size
      // and bold together.
      builder.pushSpans(new RelativeSizeSpan(HEADING_SCALES[tagName.charAt(1) - '1']),
          new StyleSpan(Typeface.BOLD));
    } else if (tagName.equals("a")) {
      String url = attributes.get("href");
      // A missing href is reported and replaced by an empty URL, so a span is still pushed for the
      // matching end tag to pop.
      if (url == null) {
        report("Missing attribute '{}' in tag 'a' in string '{}'", "href", originalText);
        url = "";
      }

      builder.pushSpan(new URLSpan(url));
    } else {
      report("Unsupported tag '{}' in string '{}'", tagName, originalText);
    }

    // Every start tag is pushed, even an unsupported one, so its end tag can still be matched
    // against it.
    tagStack.push(tagName);
  }

  /**
   * Formats the message with two placeholder arguments; strict mode throws with the same text
   * after the warning is logged.
   */
  private static void report(String message, Object a, Object b) {
    logger.warn(message, a, b);
    if (strictMode) {
      throw new IllegalStateException(Logger.format(message, a, b));
    }
  }

  private static class Token {
    /**
     * Null for space, word and end tokens; start and empty tags carry the map the tokenizer built.
     */
    private final Map attributes;
    private final TokenType type;

    private final String value;

    private Token(TokenType type, String value) {
      this.type = type;
      this.value = value;
      this.attributes = null;
    }

    private Token(TokenType type, String value, Map attributes) {
      this.type = type;
      this.value = value;
      this.attributes = attributes;
    }

    public static Token space() {
      return new Token(TokenType.SPACE, " ");
    }

    public static Token tag(String value, Map attributes, boolean isEmpty, boolean isClosing) {
      // Lowercasing with Locale.US makes [B] and [b] reach the same handler on any device locale.
      String name = value.toLowerCase(Locale.US);
      // The empty flag wins over the closing flag, although readTag never sets both.
      if (isEmpty) {
        return new Token(TokenType.TAG_EMPTY, name, attributes);
      } else if (isClosing) {
        // End tokens carry no attributes, so their attributes are null.
        return new Token(TokenType.TAG_END, name);
      } else {
        return new Token(TokenType.TAG_START, name, attributes);
      }
    }

    public static Token word(String value) {
      return new Token(TokenType.WORD, value);
    }

    public boolean isTag() {
      return type == TokenType.TAG_START
          || type == TokenType.TAG_END
          || type == TokenType.TAG_EMPTY;
    }

    @Override
    public String toString() {
      return "Token{" +
          "type=" + type +
          ", value='" + value + '\'' +
          ", attributes=" + attributes +
          '}';
    }
  }

  private static final class Tokenizer {
    private final String input;
    private final int length;
    private int position = 0;

    public Tokenizer(String input) {
      this.input = input;
      this.length = input.length();
    }

    private boolean parseAttribute(Map<String, String> result) {
      // Anchored at the position, so an attribute is only read inside the current tag.
      Matcher matcher = ATTRIBUTE_PATTERN.matcher(input).region(position, length);
      // On failure the cursor stays put, so readTag can go on to check for '/' or ']'. The
      // pattern's leading whitespace lets attributes be separated by spaces.
      if (!matcher.lookingAt()) {
        return false;
      }

      String name = matcher.group(1).toLowerCase(Locale.US);
      // Unescapes quotes: a raw value a\"b becomes a"b, and other backslashes stay as they are.
      String value = matcher.group(2).replaceAll("\\\\\"", "\"");

      // A repeated name is reported and then overwritten, so the last value wins.
      if (result.containsKey(name)) {
        report("Duplicate attribute at position {} in string '{}'", position, input);
      }

      result.put(name, value);
      position = matcher.end();
      return true;
    }

    /**
     * Gives up on the rest of the string: the cursor jumps to the end and everything from the '['
     * on becomes one literal word, so [b stays as the text [b.
     */
    private Token invalidTag(int start) {
      report("Invalid tag at position {} in string '{}'", start, input);
      position = length;
      return Token.word(input.substring(start));
    }

    private boolean isDigit(char c) {
      return c >= '0' && c <= '9';
    }

    private boolean isLetter(char c) {
      return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Names must start with a letter and may continue with letters or digits, so h1 to h6 are each
     * read as one name.
     */
    private boolean isNameChar(char c, boolean isFirst) {
      return isFirst ? isLetter(c) : isLetter(c) || isDigit(c);
    }

    private Token readTag() {
      // Skip the opening bracket
      int tagStart = position++;
      boolean isClosingTag = false;
      if (position < length && input.charAt(position) == '/') {
        ++position;
        isClosingTag = true;
      }

      if (position == length) {
        return invalidTag(tagStart);
      }

      // The name may be empty: [] yields a start tag named "", which the handler reports as
      // unsupported.
      String tagName = readName();
      skipWhitespace();
      Map<String, String> attributes = Collections.emptyMap();

      // Closing tags take no attributes: after the name and any whitespace, only ']' is accepted.
      if (isClosingTag) {
        if (position != length && input.charAt(position) == ']') {
          // Skip closing bracket
          ++position;
        } else {
          return invalidTag(tagStart);
        }
      } else {
        // Attributes are read only when a letter follows the name, and reading stops at the first
        // text the pattern does not match.
        if (position < length && isLetter(input.charAt(position))) {
          Map<String, String> tempAttributes = new HashMap<>();
          while (parseAttribute(tempAttributes)) {
            // Continue reading attributes
          }

          attributes = tempAttributes;
          skipWhitespace();
        }

        boolean isEmpty = false;
        // A '/' just before ']' marks an empty tag such as [br/].
        if (position < length && input.charAt(position) == '/') {
          ++position;
          isEmpty = true;
        }

        if (position != length && input.charAt(position) == ']') {
          // Skip closing bracket
          ++position;
        } else {
          return invalidTag(tagStart);
        }

        return Token.tag(tagName, attributes, isEmpty, false);
      }

      return Token.tag(tagName, attributes, false, true);
    }

    private String readName() {
      int start = position;
      int i = start;

      // The start == i test applies the first-character rule only at the first position of the
      // name.
      while (i < length && isNameChar(input.charAt(i), start == i)) {
        i++;
      }

      position = i;
      return input.substring(start, i);
    }

    private Token readWord() {
      int start = position;
      // Scanning starts one past the cursor because nextToken calls this only on a character that
      // is neither whitespace nor '['. The stopping character is left for the next token, and a
      // stray ']' stays part of the word.
      for (int i = start + 1; i < length; ++i) {
        char ch = input.charAt(i);
        if (Character.isWhitespace(ch) || ch == '[') {
          position = i;
          return Token.word(input.substring(start, i));
        }
      }

      position = length;
      return Token.word(input.substring(start));
    }

    private void skipWhitespace() {
      while (position < length) {
        char ch = input.charAt(position);
        if (Character.isWhitespace(ch)) {
          ++position;
        } else {
          break;
        }
      }
    }

    public Token nextToken() {
      // Only the first call finds the cursor at 0 with input still unread, so leading whitespace
      // never yields a space token.
      if (position == 0) {
        // Skip whitespace at the beginning
        skipWhitespace();
      }

      if (position == length) {
        return null;
      }

      char ch = input.charAt(position);
      if (ch == '[') {
        return readTag();
      }

      if (Character.isWhitespace(ch)) {
        // Collapse multiple whitespace into a single space
        skipWhitespace();
        // Trailing whitespace ends the stream instead of producing a final space.
        if (position == length) {
          return null;
        }

        return Token.space();
      } else {
        return readWord();
      }
    }
  }
}
