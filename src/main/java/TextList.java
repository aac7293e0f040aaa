/*
 * A scrollable multi-column text list with a selection cursor, painted one cell at a time by
 * paintItem. Each row keeps, per column, an index into a static label pool shared by every
 * TextList. addLabel works out in advance where a too-wide label is cut, and a selected cut label
 * scrolls sideways on each paint. configure must run before addItem.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextList {
	
	
	public int selected;		
	
	public int width;
	
	private int height;
	
	public ListItem items[];
	
	public int size;
	
	/**
	 * Static label pool: labels, truncateAt and scrollOffsets share one slot index, and clear on
	 * any list drops the pool for all lists.
	 */
	private static int scrollOffsets[];
	
	private static Font fontItems;
	
	private int columnCount;
	
	private int columnWidths[];
	
	private int rowHeight;
	
	private int rowGap;
	
	public int topIndex;
	
	public int visibleCount;
	
	private static String labels[];
	
	private static int truncateAt[];

	
	public TextList() {
		fontItems = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	
	public final void configure(int width, int height, Font font, int rowWidth, int rowHeight, int rowGap, int columnWidths[]) {
		fontItems				= font;
		selected				= 0;
		topIndex				= 0;
		this.rowHeight			= rowHeight;
		this.rowGap				= rowGap;
		size					= 0;
		columnCount				= columnWidths.length;
		this.columnWidths		= columnWidths;
		items					= new ListItem[10];
		this.width				= width;
		this.height				= height;
		// Rows that fit, counting one gap between rows: height 100, row height 18 and gap 2 give
		// 102 / 20 = 5.
		visibleCount			= (this.height + this.rowGap) / (this.rowHeight + this.rowGap);		
	}
	
	
	public final void clear() {
		selected	= 0;
		topIndex	= 0;
		size		= 0;
		scrollOffsets		= null;
		truncateAt	= null;
		labels		= null;
	}
	
	
	public final void addItem(int id, String labels[]) {
		if (size == items.length) {
			ListItem newItems[] = new ListItem[items.length + 10];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items		= newItems;
		}
		
		// labels needs at least columnCount entries; each column's label goes into the pool and
		// the row keeps its slot.
		int values[]	= new int[columnCount];
		
		for (int i = columnCount - 1; i >= 0; i--)
			values[i]	= addLabel(labels[i], columnWidths[i]);

		// After the increment, size - 2 is the previous last row: with 5 visible, top 0, selected
		// 4 and size now 6, top becomes 1.
		items[size++]	= new ListItem(this, id, values);
		
		// the selection was on the previous last item and the list overflows -> scroll down one row
		if ((selected == size - 2) && (topIndex + visibleCount < size))
			topIndex++;
	}
	
	
	public final void removeItem(int itemIndex) {
		// The row's label slots stay filled in the pool; only clear frees them.
		items[itemIndex].values	= null;
		items[itemIndex]		= null;
		
		for (int i = itemIndex; i < size - 1; i++) {
			items[i]			= items[i + 1];
		}
		
		items[size - 1]			= null;
		size--;
		
		if (selected >= size && selected != 0)
			selected--;
		
		// currently displaying the last item, but there are more to the top -> show them
		if ((selected == size - 1) && (topIndex > 0))
			topIndex--;
	}
	
	
	public static int addLabel(String newLabel, int columnWidth) {
		int slotIndex = -1;
		if (scrollOffsets != null) {
			// Reuses the highest-index empty slot; fresh arrays are null past the first slot, so
			// each new block of 10 fills from its end downward.
			for (int i=labels.length-1;i>=0;i--) {
				if (labels[i] == null) {
					slotIndex = i;
					break;
				}
			}
	        if (slotIndex == -1) {
	        		slotIndex = labels.length;
			        String newLabels[] = new String[slotIndex + 10];
					System.arraycopy(labels, 0, newLabels, 0, slotIndex);
					labels					= newLabels;
					int newTruncateAt[] = new int[slotIndex + 10];
					System.arraycopy(truncateAt, 0, newTruncateAt, 0, slotIndex);
					truncateAt	= newTruncateAt;
					int newScrollOffsets[] = new int[slotIndex + 10];
					System.arraycopy(scrollOffsets, 0, newScrollOffsets, 0, slotIndex);
					scrollOffsets		= newScrollOffsets;					
	        }
		}
		else {
	        slotIndex = 0;
	        labels			= new String[10];
	        truncateAt		= new int[10];
	        scrollOffsets	= new int[10]; 
		}
		labels[slotIndex]	= newLabel; 
		scrollOffsets[slotIndex]	= 0;

		// test if the item must be truncated
		if (fontItems.stringWidth(labels[slotIndex]) > columnWidth) {
			// perform a binary search
			int min = 1;
			// Binary search on the kept prefix length, measured with "..." appended: too wide
			// moves max down, otherwise min moves up. It stops on an exact fit, when the range
			// closes, or when min cannot advance. A 20-character label starts at 10, and if still
			// too wide tries (1 + 10) >> 1 = 5.
			int max = labels[slotIndex].length() - 1;
			truncateAt[slotIndex] = (max + 1) >> 1;
			
			int curWidth = fontItems.stringWidth(labels[slotIndex].substring(0, truncateAt[slotIndex]).concat("..."));
			
			while (curWidth != columnWidth && max > min) {
				if (curWidth > columnWidth)
					max		= truncateAt[slotIndex];
				else {
					if (min == truncateAt[slotIndex])
						break;
					else
						min = truncateAt[slotIndex];
				}
				
				truncateAt[slotIndex]	= (min + max) >> 1;
				curWidth = fontItems.stringWidth(labels[slotIndex].substring(0, truncateAt[slotIndex]).concat("..."));
			}

		} else {
			// Zero marks a label that fits whole.
			truncateAt[slotIndex] = 0;
		}
		
		return slotIndex;
	}
	
	
	public final void moveCursor(int direction) {
		switch (direction) {
			// up
			case 2:
				if (selected > 0) {
					selected--;
					
					if ((topIndex > 0) && (selected <= topIndex)) {
						topIndex--;
					}
				}
				break;
	
	
			// down
			case 8:
				if (selected < size - 1) {
					selected++;
					
					// Scrolls down once the selection reaches the last visible row: with 5 visible
					// and top 0, moving to row 4 sets top to 1 if more rows follow.
					if ((topIndex + visibleCount < size) && (selected >= topIndex + visibleCount - 1)) {
						topIndex++;
					}
				}
				break;
		}
	}
	
	
	public static void paintItem(Graphics g, int labelIndex,int x, int y, int width, int height, int anchor, boolean selected) {
		g.setFont(fontItems);

		// label height + width
		g.setClip(x, y, width, height);
		
		boolean truncated;

		// truncateAt[labelIndex] != 0 -> label too long -> truncate at specified label length
		if (truncateAt[labelIndex] == 0) {
			truncated = false;			
			
			// Only labels that fit honour the anchor; x moves to the cell's right edge or centre
			// to match it.
			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
				x			+= width;
				anchor		= Graphics.TOP | Graphics.RIGHT;
			} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
				x			+= (width >> 1);
				anchor		= Graphics.TOP | Graphics.HCENTER;				
			}  

		} else {
			truncated = true;
		}

		
		if (!selected) {
			// item not selected -> simple case
			scrollOffsets[labelIndex] = 0;

			if (truncated) {
				g.drawString(labels[labelIndex].substring(0, truncateAt[labelIndex]).concat("..."), x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString(labels[labelIndex], x, y, anchor);
			}
			
		} else {
			// item selected -> slide the label if it was truncated
			if (!truncated) {
				g.drawString(labels[labelIndex], x, y, anchor);
			} else {
				// Marquee: the label plus four spaces moves 2 pixels left per paint and wraps to 0
				// once fully off. With labelWidth 120 and width 80, a second copy fills in from
				// offset -42 on.
				int labelWidth	= fontItems.stringWidth(labels[labelIndex] + "    ");
				
				// update the label offset
				scrollOffsets[labelIndex] -= 2;
				
				if (labelWidth + scrollOffsets[labelIndex] <= 0) {
					scrollOffsets[labelIndex]	= 0;
				}
				g.drawString(labels[labelIndex] + "    ", x + scrollOffsets[labelIndex], y, Graphics.TOP | Graphics.LEFT);
				
				if (labelWidth + scrollOffsets[labelIndex] < width) {
					g.drawString(labels[labelIndex], x + scrollOffsets[labelIndex] + labelWidth, y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}	
	
	  
}
