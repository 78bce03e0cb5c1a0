import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out text for a fixed-width bitmap font into lines and pages. "/n" ends a line and "/p" ends
 * a page, and both markers are left out of the drawn text. A "/" followed by any other character
 * is kept as an ordinary one-glyph character.
 */
public class TextLayout {
        private String text;
        private int textLength;
        private int position;
        private int width;
        private int height;
        
        /**
         * This font is only handed to Graphics.setFont. Line widths come from
         * TextRenderer.CHAR_WIDTH, not from this font.
         */
        private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        private int linesPerPage;
        private int maxLineWidth;
     
        // first line index of each page
        private int[] pageStarts;
        // start and end character index pairs, one pair per line
        private int[] lineBounds;

        /**
         * Lines on the page being filled. totalLines only grows when a page is closed or at the
         * end of setText.
         */
        private int pageLineCount;
        /**
         * Glyphs read so far in the current word. Used to rewind position to the word's start when
         * the word must move to the next line.
         */
        private int wordLength;
        private int pageCount;
        private int totalLines;
        private int lineWidth;
        /**
         * During layout this points at the start of the line being filled, which always sits at an
         * even index.
         */
        private int boundIndex;
        private int pageIndex;
        
        private TextRenderer renderer;
        
        public TextLayout() {
                // Runs before any text is set, so computeLayout only sets the metrics and skips
                // layout.
                setSize(GameConstants.screenWidth, GameConstants.screenHeight);
                
                renderer = new TextRenderer();
                renderer.setFont(GameCanvas.loader.loadImage("word2"), 7, 10);
                renderer.mapChars(0, 26, 36, GameConfig.charMap);
        }
        
        /**
         * After this, both draw methods fail until setText is called again. setSize and setFont
         * still work because computeLayout checks for null text.
         */
        public void release() {
                text = null;
                pageStarts = null;
                lineBounds = null;
        }

        private void computeLayout() {
                // Leaves 2 pixels on each side, so a 240-wide area gives 236 pixels of line width.
                maxLineWidth = width - (2 << 1);
                int usableHeight = height - (1 << 1);

                // Integer division drops any partial line. If LINE_HEIGHT were 20, a usable height
                // of 298 would give 14 lines.
                linesPerPage = usableHeight / TextRenderer.LINE_HEIGHT;
                // Lines and pages depend on the metrics above, so any existing text is laid out
                // again.
                if(text != null)
                        setText(text);
        }
        
        /**
         * Ends the current line.
         *
         * @param hasMarker 1 when the line ends at a "/n" marker, which is left out of the line.
         */
        private void breakLine(int hasMarker) {
                // Expects position on the last character read. The current word is rewound so that
                // it starts the next line. The stored end is inclusive, and for a marker it stops
                // two characters back so that the '/' and 'n' are dropped.
                pageLineCount++;
                position -= wordLength;
                wordLength = 0;
                lineWidth = 0;
                lineBounds[++this.boundIndex] = this.position - (hasMarker << 1);
                lineBounds[++this.boundIndex] = this.position + 1;
                // A full page records the running line count as the first line of the next page.
                if(pageLineCount == linesPerPage) {
                        pageCount++;
                        totalLines += pageLineCount;
                        pageStarts[++this.pageIndex] = totalLines;
                        pageLineCount = 0;
                }
        }
        
        /**
         * Lays out the whole string in one pass. The arrays are sized from the text length: two
         * line bounds per character plus one, and one page start per character plus two.
         */
        public void setText(String text) {
                this.text = text;
                this.textLength = this.text.length();
                
                this.pageStarts = new int[this.textLength + 2];
                this.lineBounds = new int[(this.textLength << 1) + 1];
                
                this.position = 0;
                this.wordLength = 0;
                this.lineWidth = 0;
                this.pageLineCount = 0;
                this.totalLines = 0;
                this.pageIndex = 0;
                this.boundIndex = 0;
                this.pageStarts[this.pageIndex] = 0;
                this.lineBounds[this.boundIndex] = 0;
                
                this.pageCount = 0;
                
                while(this.position < this.textLength) {
                        boolean isGlyph = true;
                        // Reads one character at a time. Space and '/' are the only characters
                        // that are not part of a word.
                        String ch = text.substring(this.position, this.position + 1);
                        
                        if(ch.equals(" ") || ch.equals("/")) {
                                isGlyph = false;
                        }
                        if(isGlyph) {
                                this.lineWidth += TextRenderer.CHAR_WIDTH;
                                this.wordLength++;
                                
                                // The line is full, so the current word is rewound and laid out
                                // again on the next line, unless it ends here or fills the whole
                                // line. A word wider than a line is cut before the glyph that
                                // overflows.
                                if(lineWidth == maxLineWidth) {
                                        if(this.position < this.textLength - 1 && !text.substring(this.position + 1, this.position + 2).equals(" ") && lineWidth > wordLength * TextRenderer.CHAR_WIDTH) {
                                                this.position -= wordLength;
                                        }
                                        this.wordLength = 0;
                                        
                                        breakLine(0);
                                } else if(lineWidth > maxLineWidth) {
                                        this.position -= lineWidth > wordLength * TextRenderer.CHAR_WIDTH ? wordLength : 1;
                                        this.wordLength = 0;
                                        breakLine(0);
                                }
                                
                                // After a rewind, this lands on the first character of the moved
                                // word.
                                this.position++;
                        } else if(this.lineWidth == 0 && ch.equals(" ")) {
                                this.wordLength = 0;
                                this.position++;
                                lineBounds[this.boundIndex] = this.position;
                        } else if(ch.equals("/")) {
                                // Looks at the character after '/'. A '/' that is the last
                                // character ends the loop without adding width.
                                this.position++;
                                this.wordLength = 0;
                                if(this.position < this.textLength) {
                                        ch = text.substring(this.position, this.position + 1);
                                        if(ch.equals("n")) {
                                                // A marker at the very end closes no line here.
                                                // Stepping back to the '/' makes the end-of-text
                                                // check end the last line just before it.
                                                if(this.position == this.textLength - 1) {
                                                        this.position--;
                                                        break;
                                                }

                                                breakLine(1);
                                        } else if(ch.equals("p")) {
                                                // Same end-of-text handling as for "/n".
                                                if(this.position == this.textLength - 1) {
                                                        this.position--;
                                                        break;
                                                }

                                                // "/p" ends the line and starts a new page
                                                pageLineCount++;
                                                position -= wordLength;
                                                wordLength = 0;
                                                lineWidth = 0;
                                                // Same bounds as breakLine(1), but the page is
                                                // closed even when it has room for more lines.
                                                lineBounds[++this.boundIndex] = this.position - 2;
                                                lineBounds[++this.boundIndex] = this.position + 1;
                                                pageCount++;
                                                totalLines += pageLineCount;
                                                pageStarts[++this.pageIndex] = totalLines;
                                                pageLineCount = 0;

                                        } else {
                                                // The '/' counts as one glyph of width and does not
                                                // belong to any word.
                                                this.lineWidth += TextRenderer.CHAR_WIDTH;
                                                // Steps back onto the '/', so that the increment
                                                // below leaves position on the character after it,
                                                // which is then read as ordinary text.
                                                this.position--;
                                                // A '/' that overflows starts the next line.
                                                if(lineWidth >= maxLineWidth) {
                                                        if(lineWidth > maxLineWidth)
                                                                this.position--;

                                                        breakLine(0);
                                                }
                                        }

                                        this.position++;
                                }
                        } else {
                                // A space inside a line ends the word and takes one glyph of
                                // width.
                                this.wordLength = 0;
                                this.lineWidth += TextRenderer.CHAR_WIDTH;
                                if(lineWidth >= maxLineWidth) {
                                        // If the space itself overflows, the line ends before it.
                                        // The space is then read again and skipped as the leading
                                        // space of the next line.
                                        if(lineWidth > maxLineWidth)
                                                this.position--;

                                        breakLine(0);
                                }

                                this.position++;
                        }
                }
                // Closes a trailing line that no break ended, ending it at the last character
                // read, and counts it as one more page. Lines that breaks ended after the last
                // full page make a page as well.
                if(lineBounds[this.boundIndex] <= this.position - 1) {
                        this.pageCount++;
                        totalLines += this.pageLineCount + 1;
                        lineBounds[++this.boundIndex] = this.position - 1;
                        pageStarts[++this.pageIndex] = totalLines;
                } else if(this.pageLineCount > 0) {
                        this.pageCount++;
                        totalLines += this.pageLineCount;
                        pageStarts[++this.pageIndex] = totalLines;
                }
        }

        public void setFont(Font font) {
                this.font = font;
                // Layout is redone although line widths do not depend on the font.
                computeLayout();
        }
        
        /**
         * Sets the size of the text layout area.
         * 
         * @param width This is the width of the area.
         * @param height This is the height of the area.
         * 
         */
        public void setSize(int width, int height) {
                this.width = width;
                this.height = height;
                computeLayout();
        }

        /**
         * Returns the number of pages of text created by laying out the entire
         * string.
         * 
         * @return The total number of pages of text created by laying out the
         *         entire string.
         */
        public int getPageCount() {
                // Text that produced no page still reports one.
                return Math.max(1, this.pageCount);
        }

        /**
         * Paints one page of the string, centered vertically in the text area.
         * 
         * @param graphics This is the graphics to paint the string into.
         * @param x The x position of the top-left corner of the text area.
         * @param y The y position of the top-left corner of the text area.
         * @param alignment Ignored.
         * @param page The page number of the page to paint.
         */
        public void drawLines(Graphics graphics, int x, int y, int alignment, int page) {
                graphics.setColor(104355);
                graphics.setFont(this.font);

                // pageStarts[page + 1] - pageStarts[page] is the number of lines on the page, so
                // page + 1 must be a recorded page start.
                for(int line = 0; line < (this.pageStarts[page + 1] - this.pageStarts[page]); ++line) {
                        // '+' binds tighter than '<<', so the start index is (line + first line) *
                        // 2. Ends are inclusive, hence the + 1 in substring. The block is centered
                        // vertically with a pitch of LINE_HEIGHT + 2. If that pitch were 20, ten
                        // lines in a 300-high area would start 50 pixels below y.
                        this.renderer.drawString(graphics, this.text.substring(this.lineBounds[line + this.pageStarts[page] << 1], this.lineBounds[((line + this.pageStarts[page]) << 1) + 1] + 1), x + (width >> 1) , y + ((this.height - ((this.pageStarts[page + 1] - this.pageStarts[page]) * (TextRenderer.LINE_HEIGHT + 2))) >> 1) + (line * (TextRenderer.LINE_HEIGHT + 2)), Graphics.TOP | Graphics.HCENTER);
                }
                
                // Resets the clip to the full 240 x 300 screen, whatever clip was set before.
                graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        }
        
        /*
         * Paints one page from y downwards, drawing only the lines inside a
         * vertical band: 40..250 when mode is 0, else 160..290.
         */
        public void drawPageClipped(Graphics graphics, int x, int y, int alignment, int page, int mode) {
                graphics.setColor(104355);
                graphics.setFont(this.font); 
                
                if(mode == 0) {
                        for(int line = 0; line < (this.pageStarts[page + 1] - this.pageStarts[page]); ++line) {
                                // The test uses each line's top and excludes the band edges.
                                // Unlike drawLines, the lines are not centered.
                                if((y + (line * (TextRenderer.LINE_HEIGHT + 2))) > 40 && (y + (line * (TextRenderer.LINE_HEIGHT + 2))) < 250)
                                        this.renderer.drawString(graphics, this.text.substring(this.lineBounds[line + this.pageStarts[page] << 1], this.lineBounds[((line + this.pageStarts[page]) << 1) + 1] + 1), x + (width >> 1) , y + (line * (TextRenderer.LINE_HEIGHT + 2)), Graphics.TOP | Graphics.HCENTER);
                        }
                }
                else {
                        for(int line = 0; line < (this.pageStarts[page + 1] - this.pageStarts[page]); ++line) {
                                if((y + (line * (TextRenderer.LINE_HEIGHT + 2))) > 160 && (y + (line * (TextRenderer.LINE_HEIGHT + 2))) < 290)
                                        this.renderer.drawString(graphics, this.text.substring(this.lineBounds[line + this.pageStarts[page] << 1], this.lineBounds[((line + this.pageStarts[page]) << 1) + 1] + 1), x + (width >> 1) , y + (line * (TextRenderer.LINE_HEIGHT + 2)), Graphics.TOP | Graphics.HCENTER);
                        }
                }
                
                graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        }        

        public int getTextHeight() {
                // Uses the same line pitch as the draw methods.
                return totalLines * (TextRenderer.LINE_HEIGHT + 2);
        }


}
