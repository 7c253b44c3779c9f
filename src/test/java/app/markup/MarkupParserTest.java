/*
 * Parses a string with two bracket links through MarkupParser.fromMarkup. It checks that the tags
 * vanish from the text, that each link becomes its own URLSpan with its own address, and that each
 * span covers only its own link text.
 */
package app.markup;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.URLSpan;

import com.mimevel.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The bracket markup that hints, the about text and the consent dialog are written in. */
@RunWith(AppRunner.class)
public class MarkupParserTest {

    @Test
    public void eachLinkKeepsItsOwnTargetAndTheTextBetweenLinksStays() {
        Spanned text = MarkupParser.fromMarkup("See [a href=\"https://a.example/\"]one[/a] and [a href=\"https://b.example/\"]two[/a].");

        // The tags are removed completely, with no spaces left in their place.
        assertEquals("See one and two.", text.toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The indexing assumes getSpans returns the links in text order.
        assertEquals("https://a.example/", links[0].getURL());
        assertEquals("one", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("https://b.example/", links[1].getURL());
        assertEquals("two", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }
}
