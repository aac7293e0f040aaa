/*
 * Word-wraps a string into lines and pages for a given pixel width and height, then draws them
 * with inline color changes and an optional reveal of one character per call. setText strips color
 * markers into a stack of color runs and calls layoutLines, which stores each row as a start and
 * end offset in lineBounds and the first row of every page in pageStarts. paintLines walks those
 * rows, splits each row at the recorded color offsets and draws the pieces, while setSize and
 * setFont rebuild the layout through updateLayout. The palette must be set before setText, since
 * setText is where color markers are removed.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText{
    /**
     * text holds the string after markers are removed, and segment is the piece last drawn.
     */
    private String text, segment;
    public int width, height;
    /**
     * Layout results: rows per page, usable line width, and page and row counts. lastPage is the
     * page the reveal last drew, and colorDepth is how many entries of the color arrays are in
     * use.
     */
    private int linesPerPage, maxLineWidth, pageCount, rowCount, lastPage, colorDepth;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * pageStarts holds the first row of each page plus a final entry equal to rowCount, and
     * lineBounds holds a start and end offset pair per row. colorStarts and colorValues are
     * parallel, giving the offset where each color begins and that color.
     */
    private int[]pageStarts, lineBounds, colorStarts, colorValues;
    /**
     * Paint scratch values. revealEnd is the text offset the reveal has reached, colorIndex is the
     * color entry in effect while painting, and defaultColor is used wherever a color entry is -1.
     */
    private int drawX, segStart, segEnd, segLen,defaultColor = 16777215, revealEnd, colorIndex;
    private int length, palette[];
    
    
    private void updateLayout()
    {
        // Two pixels are kept free on each side, matching the x offset of 2 used in paintLines.
        // Each row takes the font height plus 2 pixels of spacing, with none after the last, so
        // e.g. height 22 and font height 10 give (22 + 2) / 12 = 2 rows per page.
        this.maxLineWidth = this.width - 4;
        this.linesPerPage = (this.height + 2) / (this.font.getHeight() + 2);
        // Before any text is set, only the sizes are stored.
        if(this.text != null)
            layoutLines();
    }

    public WrappedText()
    {
        // Runs updateLayout while text is still null, so only sizes are computed.
        setSize(24, 22);
        defaultColor = 0xffffff;
    }
    
    public final void setText(String text)
    {
        this.text = expandKeys(text, null);
        // An empty string becomes one space, since layoutLines reads the first character to
        // estimate characters per line.
        if(this.text.length() == 0)
            this.text = " ";
        StringBuffer stringbuffer = new StringBuffer(this.text);
        // Entry 0 is the default color (-1) from offset 0, and the other slots start unused with
        // offset -1.
        colorDepth = 1;
        colorValues = new int[5];
        colorStarts = new int[5];
        for(int i = colorValues.length - 1; i >= 0; i--)
            if(i == 0)
            {
                colorValues[i] = 0xffffffff;
                colorStarts[i] = 0;
            } else
            {
                colorValues[i] = 0xffffffff;
                colorStarts[i] = -1;
            }
        
        colorIndex = 0;
        // %cN% switches to palette[N]; a bare %c% switches back to the default color.
        if(palette != null)
        {
            // Each marker found is cut from both the buffer and text so the two stay aligned, and
            // the search resumes at the same offset, where the following text now sits. E.g. with
            // a palette set, ab%c2%cd pushes palette[2] at offset 2 and leaves abcd.
            for(int start = this.text.indexOf("%c"); start >= 0;)
            {
                int end;
                if((end = this.text.indexOf("%", start + 1)) >= 0)
                {
                    // %c% with nothing between pushes -1, which paint turns into defaultColor.
                    if(end == start + 2)
                    {
                        pushColor(0xffffffff, start);
                        stringbuffer.delete(start, end + 1);
                        this.text = null;
                        this.text = stringbuffer.toString();
                    } else
                    {
                        try
                        {
                            int paletteIndex;
                            if((paletteIndex = Integer.parseInt(this.text.substring(start + 2, end))) < palette.length)
                            {
                                pushColor(palette[paletteIndex], start);
                                stringbuffer.delete(start, end + 1);
                                this.text = null;
                                this.text = stringbuffer.toString();
                            } else
                            {
                                // An out-of-range index or a non-number leaves the marker in the
                                // text, and the search continues after it.
                                start = end + 1;
                            }
                        
                        }
                        catch(NumberFormatException _ex)
                        {
                            start = end + 1;
                        }
                    }
                    // Keeps indexOf from starting past the end once a marker at the very end has
                    // been removed.
                    if(start < this.text.length())
                        start = this.text.indexOf("%c", start);
                    else
                        start = -1;
                } else
                {
                    start = -1;
                }
            }
            
        }
        
        // length is cached here for layoutLines and only changes on setText.
        length = this.text.length();
        layoutLines();
        // -2 matches no page, not even -1, so the next paint restarts the reveal from the first
        // row drawn.
        lastPage = -2;
        revealEnd = 0;
    }

    public final void setDefaultColor(int color)
    {
        defaultColor = color;
    }

    public final void setPalette(int[] palette)
    {
        this.palette = palette;
    }

    // Replaces each %kN% with keys[N].
    private static String expandKeys(String text, String[] keys)
    {
        // Nothing is replaced unless both text and keys are given; with a null keys array, the
        // text comes back as passed.
        if(text != null && keys != null)
        {
            StringBuffer stringbuffer = new StringBuffer(text);
            for(int start = text.indexOf("%k"); start >= 0;)
            {
                int end;
                if((end = text.indexOf("%", start + 1)) >= 0)
                {
                    try
                    {
                        int key;
                        // After a replacement the search resumes at start, so text inserted from
                        // keys is scanned again for markers.
                        if((key = Integer.parseInt(text.substring(start + 2, end))) < keys.length)
                        {
                            stringbuffer.delete(start, end + 1);
                            stringbuffer.insert(start, keys[key]);
                            text = null;
                            text = stringbuffer.toString();
                        } else
                        {
                            start = end + 1;
                        }
                    }
                    catch(NumberFormatException _ex)
                    {
                        start = end + 1;
                    }
                    if(start < text.length())
                        start = text.indexOf("%k", start);
                    else
                        start = -1;
                } else
                {
                start = -1;
                }
            }
            
            return text;
        } else
        {
            return text;
        }
    }


    /**
     * Pushes a color change at offset start, dropping any push equal to the top entry so
     * consecutive markers for one color leave a single entry. When the arrays are full, both grow
     * by five, with new slots filled with -1 as in setText.
     */
    private void pushColor(int color, int start)
    {
        if(colorDepth > 0){
            if(colorValues[colorDepth - 1] == color) {
                return;
            }
        }

        if(colorDepth == colorValues.length)
        {
            int[] oldValues;
            oldValues = colorValues;
            colorValues = new int[colorValues.length + 5];
            for(int idx = colorValues.length - 1; idx >= 0; idx--)
                if(idx >= oldValues.length)
                    colorValues[idx] = 0xffffffff;
                else
                    colorValues[idx] = oldValues[idx];
                        
            int[] oldStarts;
            oldStarts = colorStarts;
            colorStarts = new int[colorStarts.length + 5];
            for(int idx = colorStarts.length - 1; idx >= 0; idx--)
                if(idx >= oldStarts.length)
                    colorStarts[idx] = -1;
                else
                    colorStarts[idx] = oldStarts[idx];
        
        }
        colorValues[colorDepth] = color;
        colorStarts[colorDepth] = start;
        colorDepth++;
    }

    // Splits the text into lines that fit maxLineWidth; %n% ends a line, %p% ends a page.
    private void layoutLines()
    {
        int nextParaBreak = this.text.indexOf("%n%");
        int nextPageBreak = this.text.indexOf("%p%");
        // First guess of characters per line, from the width of the first character; it is
        // corrected after each row from how many characters actually fit.
        int charsPerLine = this.maxLineWidth / this.font.charWidth(this.text.charAt(0));
        this.pageStarts = null;
        this.lineBounds = null;
        // There cannot be more rows than characters, so both arrays are sized from length as upper
        // bounds and trimmed at the end.
        this.pageStarts = new int[this.length + 1];
        this.lineBounds = new int[this.length << 1];
        this.pageCount = 0;
        this.rowCount = 0;
        this.pageStarts[this.pageCount] = 0;
        this.lineBounds[this.rowCount] = 0;
        this.segStart = 0;
        this.segEnd = 0;
        int segWidth = -1;
        int nextBreak;
        // nextBreakIsPage is 1 when the nearest marker is %p%, 0 for %n%, and -1 when none
        // remains.
        int nextBreakIsPage;
        if(nextPageBreak < 0 && nextParaBreak < 0)
        {
            nextBreak = -1;
            nextBreakIsPage = -1;
        } else if(nextPageBreak >= 0 && (nextPageBreak <= nextParaBreak || nextParaBreak < 0))
        {
            nextBreak = nextPageBreak;
            nextBreakIsPage = 1;
        } else
        {
            nextBreak = nextParaBreak;
            nextBreakIsPage = 0;
        }
        while(this.segEnd < this.length)
        {
            // Takes the guessed number of characters, then grows the row one character at a time
            // while its width stays under maxLineWidth, or shrinks it until it fits.
            this.segEnd = Math.min(this.segStart + charsPerLine, this.length);
            segWidth = this.font.stringWidth(this.text.substring(this.segStart, this.segEnd));
            if(segWidth <= this.maxLineWidth)
            {
                if(this.segEnd < this.length && segWidth < this.maxLineWidth)
                {
                    do
                    {
                        if((segWidth = this.font.stringWidth(this.text.substring(this.segStart, this.segEnd + 1))) >= this.maxLineWidth)
                        {
                            break;
                        }
                        this.segEnd++;
                    } while(this.segEnd != this.length);
                    charsPerLine = this.segEnd - this.segStart;
                }
            } else
            {
                do
                    this.segEnd--;
                while((segWidth = this.font.stringWidth(this.text.substring(this.segStart, this.segEnd))) > this.maxLineWidth);
                charsPerLine = this.segEnd - this.segStart;
            }
            // A marker inside the row ends the row there: the row is stored, the three marker
            // characters are skipped, and %p% also makes the next row start a new page. The next
            // marker of the same kind is then searched for after the row, and the nearest one is
            // chosen again.
            if(nextBreak >= 0 && this.segEnd >= nextBreak)
            {
                this.segEnd = nextBreak;
                if(this.segEnd == this.segStart)
                    segWidth = 0;
                else
                if(this.segEnd > this.segStart)
                    segWidth = this.font.stringWidth(this.text.substring(this.segStart, this.segEnd));
                if(segWidth <= this.maxLineWidth)
                {
                    this.lineBounds[this.rowCount << 1] = this.segStart;
                    this.lineBounds[(this.rowCount << 1) + 1] = this.segEnd;
                    this.segStart = this.segEnd + 3;
                    // When the current page already holds linesPerPage rows, this row starts a new
                    // page; e.g. with 2 rows per page, row 2 starts page 1.
                    if(this.rowCount - this.pageStarts[this.pageCount] >= this.linesPerPage)
                        this.pageStarts[++this.pageCount] = this.rowCount;
                    this.rowCount++;
                    if(nextBreakIsPage == 1)
                        this.pageStarts[++this.pageCount] = this.rowCount;
                    if(nextBreakIsPage == 0)
                        nextParaBreak = this.text.indexOf("%n%", this.segStart);
                    else
                        nextPageBreak = this.text.indexOf("%p%", this.segStart);
                    if(nextPageBreak < 0 && nextParaBreak < 0)
                    {
                        nextBreak = -1;
                        nextBreakIsPage = -1;
                    } else if(nextPageBreak >= 0 && (nextPageBreak <= nextParaBreak || nextParaBreak < 0))
                    {
                        nextBreak = nextPageBreak;
                        nextBreakIsPage = 1;
                    } else
                    {
                        nextBreak = nextParaBreak;
                        nextBreakIsPage = 0;
                    }
                }
            }
            // After a marker row, segStart is past segEnd, so the loop continues without storing a
            // second row.
            if(this.segEnd <= this.segStart || this.segEnd > this.length)
                continue;
            // If the cut falls right before closing punctuation, it is moved back so the
            // punctuation does not begin the next line. If it then falls inside a word, it is
            // moved back to just after the previous space, and when the row has no space the
            // original cut is kept.
            int savedEnd = this.segEnd;
            if(this.segEnd < this.length)
            {
                char c1 = '\0';
                for(c1 = Character.toLowerCase(this.text.charAt(this.segEnd)); this.segEnd > this.segStart && ".,)]}:;'\"!?。，）：；’”！？".indexOf((new StringBuffer()).append(c1).toString()) >= 0; c1 = this.text.charAt(this.segEnd))
                    this.segEnd--;

                if(c1 != ' ')
                {
                    if(this.segEnd > this.segStart)
                    {
                        for(char c2 = Character.toLowerCase(this.text.charAt(this.segEnd - 1)); c2 != ' '; c2 = this.text.charAt(this.segEnd - 1))
                        {
                            this.segEnd--;
                            if(this.segEnd <= this.segStart)
                            {
                                this.segEnd = savedEnd;
                                break;
                            }
                        }

                    } else
                    {
                        this.segEnd = savedEnd;
                    }
                } else
                if(c1 >= '0' && c1 <= '9')
                {
                    if(this.segEnd > this.segStart)
                    {
                        for(char c3 = this.text.charAt(this.segEnd - 1); c3 >= '0' && c3 <= '9'; c3 = this.text.charAt(this.segEnd - 1))
                        {
                            this.segEnd--;
                            if(this.segEnd <= this.segStart)
                            {
                                this.segEnd = savedEnd;
                                break;
                            }
                        }

                    } else
                    {
                        this.segEnd = savedEnd;
                    }
                }
            }
            // An opening bracket or quote at the end of the row is moved to the start of the next
            // one.
            if(this.segEnd > this.segStart)
            {
                for(char c4 = this.text.charAt(this.segEnd - 1); this.segEnd > this.segStart && "([{'\"（‘“".indexOf((new StringBuffer()).append(c4).toString()) >= 0; c4 = this.text.charAt(this.segEnd - 1))
                {
                    this.segEnd--;
                    if(this.segEnd <= this.segStart)
                        break;
                }

            }
            // If backing off left an empty row, the fitted cut is used instead so the loop always
            // advances; otherwise a single leading space is dropped from the row.
            if(this.segEnd == this.segStart)
            {
                this.segEnd = savedEnd;
            } else
            {
                char c5 = this.text.charAt(this.segStart);
                if(c5 == ' ' && this.segStart < this.length - 1)
                {
                    char c6 = this.text.charAt(this.segStart + 1);
                    if(c6 != ' ')
                        this.segStart++;
                }
            }
            this.lineBounds[this.rowCount << 1] = this.segStart;
            this.lineBounds[(this.rowCount << 1) + 1] = this.segEnd;
            this.segStart = this.segEnd;
            if(this.rowCount - this.pageStarts[this.pageCount] >= this.linesPerPage)
                this.pageStarts[++this.pageCount] = this.rowCount;
            this.rowCount++;
        }

        // Both arrays are trimmed to what was used. The last pageStarts entry is rowCount, so page
        // p covers rows pageStarts[p] to pageStarts[p + 1] - 1 and pageCount ends one less than
        // the entries kept.
        int[] trimmed = new int[this.rowCount << 1];
        System.arraycopy(this.lineBounds, 0, trimmed, 0, trimmed.length);
        this.lineBounds = trimmed;
        this.pageStarts[++this.pageCount] = this.rowCount;
        trimmed = new int[this.pageCount + 1];
        System.arraycopy(this.pageStarts, 0, trimmed, 0, trimmed.length);
        this.pageStarts = trimmed;
    }

    public final void setFont(Font font)
    {
        // The layout is only rebuilt when a different font object is given.
        if(this.font == font)
            return;
        else
        {
            this.font = font;
            updateLayout();
            return;
        }
    }

    public final void setSize(int width, int height)
    {
        // The layout is only rebuilt when the width or height actually changes.
        if(this.width != width || this.height != height)
        {
            this.width = width;
            this.height = height;
            updateLayout();
            return;
        }
    }

    /**
     * Reports at least one page even when no layout has run.
     */
    public final int getPageCount()
    {
        return Math.max(1, pageCount);
    }

    public final void paint(Graphics graphics, int x, int y)
    {
        // 20 is Graphics.TOP | Graphics.LEFT, and page -1 draws every row inside the clip fully
        // shown.
        paintLines(graphics, x, y, 20, -1, true);
    }

    // Draws one page (page >= 0) or the clipped rows; with showAll false the text is revealed one character per call.
    public final boolean paintLines(Graphics g, int x, int y, int anchor, int page, boolean showAll)
    {
        boolean complete = true;
        g.setFont(font);
        int firstRow;
        int endRow;
        int topOffset;
        // A page is centred vertically: the gap above is half of height minus the block height,
        // rows * (font height + 2) - 2. E.g. height 40 with two rows of font height 10 gives (40 -
        // 22) / 2 = 9.
        if(page >= 0)
        {
            firstRow = pageStarts[page];
            endRow = pageStarts[page + 1];
            topOffset = (height - (((endRow - firstRow) * (font.getHeight() + 2)) - 2)) >> 1;
        } else
        {
            // Without a page, only the rows meeting the clip rectangle are drawn, each at its own
            // position from y, and nothing is drawn when the clip starts below the last row.
            if((firstRow = Math.max(0, (g.getClipY() - y + 2) / (font.getHeight() + 2))) >= rowCount)
                return true;

            if((endRow = Math.min(rowCount, (((g.getClipY() + g.getClipHeight()) - y + font.getHeight()) + 1) / (font.getHeight() + 2))) < 0)
                return true;

            topOffset = 0;
        }


        // Changing page restarts the reveal at the first character of the first row drawn.
        if(page != lastPage)
        {
            revealEnd = lineBounds[firstRow << 1];
            lastPage = page;
        }
        // Starts with the last color entry that begins at or before the first drawn row.
        for(colorIndex = colorDepth - 1; colorIndex >= 0 && colorStarts[colorIndex] > lineBounds[firstRow << 1]; colorIndex--);
        int curColor = colorValues[colorIndex] != -1 ? colorValues[colorIndex] : defaultColor;
        g.setColor(curColor);
        for(int row = firstRow; row < endRow; row++)
        {
            segStart = lineBounds[row << 1];
            segEnd = lineBounds[(row << 1) + 1];
            if(segStart >= segEnd)
                continue;
            // RIGHT aligns the row to width - 2, HCENTER centres it, and anything else starts it 2
            // pixels in.
            if((anchor & Graphics.RIGHT) == Graphics.RIGHT)
                drawX = (width - 2) - font.stringWidth(text.substring(segStart, segEnd));
            else
            if((anchor & Graphics.HCENTER) == Graphics.HCENTER)
                drawX = (width - font.stringWidth(text.substring(segStart, segEnd))) >> 1;
            else
                drawX = 2;
            // A row is drawn as runs that end where the next color entry starts, each run in its
            // own color.
            if(colorIndex + 1 < colorDepth && colorStarts[colorIndex + 1] - 1 < segStart)
                colorIndex++;
            if(colorIndex + 1 < colorDepth && colorStarts[colorIndex + 1] < segEnd)
                segLen = colorStarts[colorIndex + 1] - segStart;
            else
                segLen = segEnd - segStart;
            do
            {
                if(colorValues[colorIndex] != -1)
                {
                    if(curColor != colorValues[colorIndex])
                    {
                        curColor = colorValues[colorIndex];
                        g.setColor(curColor);
                    }
                } else
                if(curColor != defaultColor)
                {
                    curColor = defaultColor;
                    g.setColor(curColor);
                }
                // In reveal mode, a run is drawn whole only once revealEnd is past its end.
                // Otherwise it is drawn up to revealEnd, revealEnd moves one character on and the
                // call returns false right after, leaving later text undrawn, so repeated calls
                // each show one more character and return true once the page is complete.
                if(showAll || revealEnd > segStart + segLen)
                    segment = text.substring(segStart, segStart + segLen);
                else
                {
                    revealEnd = Math.max(revealEnd, segStart);
                    segment = text.substring(segStart, revealEnd);
                    revealEnd++;
                    complete = false;
                }
                if(page >= 0)
                    g.drawString(segment, x + drawX, y + topOffset + ((row - firstRow) * (font.getHeight() + 2)), 20);
                else
                    g.drawString(segment, x + drawX, y + (row * (font.getHeight() + 2)), 20);
                if(!complete)
                    return complete;
                // Stops when the run has reached the row end; otherwise x moves past the drawn
                // piece and drawing continues with the next run.
                if(segEnd - segStart - segLen <= 0)
                    break;
                drawX += font.stringWidth(segment);
                segStart += segLen;
                if(colorIndex + 1 < colorDepth && colorStarts[colorIndex + 1] - 1 < segStart)
                    colorIndex++;
                if(colorIndex + 1 < colorDepth && colorStarts[colorIndex + 1] < segEnd)
                    segLen = colorStarts[colorIndex + 1] - segStart;
                else
                    segLen = segEnd - segStart;
            } while(true);
        }

        return complete;
    }

    public final int getContentHeight()
    {
        // Matches the row spacing used in painting: font height plus 2 per row, with no gap after
        // the last.
        return rowCount * (font.getHeight() + 2) - 2;
    }

}
