/*
 * Lays text out in a 118 x 55 TextLayout and reads its private pageStarts and lineBounds by
 * reflection to rebuild the pages as nested lists, so each case compares a whole layout as one
 * string. Before each test the resource loader is replaced by one that returns no images.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * TextLayout's lines and pages, as the comments in Strings and TextLayout describe them, in the
 * dialogue panel's size (118 x 55: 16 glyphs a line, 5 lines a page).
 */
public class TextLayoutTest {
    private TextLayout layout;

    @Before
    public void setUp() {
        // no font sheet is needed to lay text out
        GameCanvas.loader = new ResourceLoader() {
            public Image loadImage(String name) {
                return null;
            }
        };
        this.layout = new TextLayout();
        this.layout.setSize(118, 55);
    }

    private String lines(String text) throws Exception {
        this.layout.setText(text);
        // pageStarts holds each page's first line and one more entry after the last page;
        // lineBounds holds each line's first and last character index, the last one inclusive,
        // hence the +1.
        int[] starts = (int[]) this.field("pageStarts");
        int[] bounds = (int[]) this.field("lineBounds");
        String[] pages = new String[this.layout.getPageCount()];
        for (int p = 0; p < pages.length; p++) {
            String[] lines = new String[starts[p + 1] - starts[p]];
            for (int l = 0; l < lines.length; l++) {
                int line = starts[p] + l;
                lines[l] = text.substring(bounds[line << 1], bounds[(line << 1) + 1] + 1);
            }
            pages[p] = Arrays.toString(lines);
        }
        return Arrays.toString(pages);
    }

    private Object field(String name) throws Exception {
        Field f = TextLayout.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(this.layout);
    }

    @Test
    public void markersBreakLinesAndPages() throws Exception {
        // /n breaks a line and /p breaks a page; a space after /n is dropped, and a trailing /n or
        // /n/n adds no empty line.
        assertEquals("[[ab, cd]]", this.lines("ab/ncd"));
        assertEquals("[[ab], [cd]]", this.lines("ab/pcd"));
        assertEquals("[[ab, cd]]", this.lines("ab/n cd/n"));
        assertEquals("[[ab, c]]", this.lines("ab/nc"));
        assertEquals("[[]]", this.lines(""));
        assertEquals("[[ab]]", this.lines("ab/n/n"));
    }

    @Test
    public void otherSlashesAreText() throws Exception {
        assertEquals("[[Left/4 Right/6]]", this.lines("Left/4 Right/6"));
        assertEquals("[[ab/]]", this.lines("ab/"));
    }

    @Test
    public void wordsWrapWholeAndPagesHoldFiveLines() throws Exception {
        // "aaaa bbbb cccc " is 15 glyphs, so adding dddd would pass 16 and it moves down; the
        // height counts all six lines, not just one page.
        assertEquals("[[aaaa bbbb cccc , dddd]]", this.lines("aaaa bbbb cccc dddd"));
        assertEquals("[[a, b, c, d, e], [f]]", this.lines("a/nb/nc/nd/ne/nf"));
        assertEquals(2, this.layout.getPageCount());
        assertEquals(6 * (TextRenderer.LINE_HEIGHT + 2), this.layout.getTextHeight());
    }

    @Test
    public void aWordWiderThanALineIsCut() throws Exception {
        // With no space to break at, 19 glyphs are cut after 16.
        assertEquals("[[abcdefghijklmnop, qrs]]", this.lines("abcdefghijklmnopqrs"));
        // 4 glyphs fill a line exactly
        this.layout.setSize(32, 55);
        assertEquals("[[abcd, efgh, ij]]", this.lines("abcdefghij"));
    }

    @Test
    public void gameDescriptionPutsInstructionsOnANewPage() throws Exception {
        // The page marker in the description puts Game Instruction at the top of a new page.
        String laid = this.lines(Strings.gameDescription);
        assertTrue(laid, laid.startsWith("[[Game Description, :, Romeo and , Juliet, two ,"));
        assertTrue(laid, laid.contains(", Juliet.], [Game , Instruction: , Walk: Left/4 or ,"));
        assertTrue(laid, laid.endsWith("Return]]"));
    }
}
