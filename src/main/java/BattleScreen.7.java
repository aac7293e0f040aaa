import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
	public int[] values;
	public int count;
	public Unit[] units;
	private int counter;
	public short state;

	public static Piece[] appendItem(Piece[] src, Piece i) {
		final Piece[] ss = new Piece[src == null ? 1 : src.length + 1];
		if (src == null) {
			ss[0] = i;
		} else {
			System.arraycopy(src, 0, ss, 0, src.length);
			ss[ss.length - 1] = i;
		}
		return ss;
	}

	/** Draws the loading percentage, filled with a gradient up to the current progress. */
	public static void drawLoadingProgress(final Graphics g, final int cur, final int max) {
		final String buf = new StringBuffer("\u0110ang t\u1ea3i  ").append(cur * 100 / max).append("%").toString();
		int x = GameCanvas.loadingFont.stringWidth(buf);
		int y = GameCanvas.loadingFont.getHeight();
		int px = (176 - x) >> 1;
		int py = (208 - y) >> 1;

		g.setClip(0, 0, 176, 208);
		g.setFont(GameCanvas.loadingFont);
		g.setColor(0xFFFFFF);
		g.drawString(buf, px, py, 20);

		x = x * cur / max;
		y = y >> 2;
		for (int row = 3; row >= 0; --row) {
			g.setColor(0, 81 + ((171 * row) / 3), 255);
			g.setClip(px, py + y * row, x, y);
			g.drawString(buf, px, py, 20);
		}
	}

	/** Draws a triangular arrow (0 - up, 1 - right, 2 - down, 3 - left); a color of 1 skips that part. */
	public static void drawArrow(final Graphics g, final int x, final int y, int w, int h, final int type, final int color_fill, final int color_line) {
		switch (type) {
		case 0:
			if (color_fill != 1) {
				g.setColor(color_fill);
				g.fillTriangle(x + (w >> 1), y, x, y + h, x + w, y + h);
			}
			if (color_line != 1) {
				g.setColor(color_line);
				g.drawLine(x + (w >> 1), y, x, y + h);
				g.drawLine(x + (w >> 1), y, x + w, y + h);
				g.fillRect(x, y + h, w, 1);
			}
			break;
		case 1:
			if (color_fill != 1) {
				g.setColor(color_fill);
				g.fillTriangle(x, y, x, y + h, x + w, y + (h >> 1));
			}
			if (color_line != 1) {
				g.setColor(color_line);
				g.drawLine(x, y, x + w, y + (h >> 1));
				g.drawLine(x, y + h, x + w, y + (h >> 1));
				g.fillRect(x, y, 1, h);
			}
			break;
		case 2:
			if (color_fill != 1) {
				g.setColor(color_fill);
				g.fillTriangle(x + (w >> 1), y + h, x, y, x + w, y); //vniz
			}
			if (color_line != 1) {
				g.setColor(color_line);
				g.drawLine(x + (w >> 1), y + h, x, y);
				g.drawLine(x + (w >> 1), y + h, x + w, y);
				g.fillRect(x, y, w, 1);
			}
			break;
		case 3:
			if (color_fill != 1) {
				g.setColor(color_fill);
				g.fillTriangle(x + w, y, x + w, y + h, x, y + (h >> 1));
			}
			if (color_line != 1) {
				g.setColor(color_line);
				g.drawLine(x + w, y, x, y + (h >> 1));
				g.drawLine(x + w, y + h, x, y + (h >> 1));
				g.fillRect(x + w, y, 1, h);
			}
			break;
		}
	}

	/** Text output tool with a filled outline. */
	public static void drawOutlinedText(final Graphics g, final String str, final int x, final int y, final int type, final int fcolor, final int scolor) {
		g.setColor(scolor);
		g.drawString(str, x - 1, y, type);
		g.drawString(str, x + 1, y, type);
		g.drawString(str, x, y - 1, type);
		g.drawString(str, x, y + 1, type);
		g.setColor(fcolor);
		g.drawString(str, x, y, type);
	}

	/**
	 * Covers the whole screen with the given color.
	 * @param color overlay color.
	 * @param alpha 0 fills solidly, 1..7 blends with decreasing opacity,
	 * a negative value blends with opacity proportional to its magnitude.
	 */
	public static void drawFadeOverlay(final Graphics g,
			int x, int y, int w, int h,
			final int color, final int alpha) {
		g.setClip(0, 0, 176, 208);

		switch (alpha) {
		default:
			final int[] trgbData = new int[176 * 208];
			if (alpha > 0 && alpha < 8) {
				final int color_with_alpha = (36 * (8 - alpha) << 24) | color;
				for (int i = trgbData.length - 1; i >= 0; --i) {
					trgbData[i] = color_with_alpha;
				}
				g.drawRGB(trgbData, 0, 176, 0, 0, 176, 208, true);
			} else if (alpha == 0) {
				g.setColor(color);
				g.fillRect(0, 0, 176, 208);
			} else if (alpha < 0) {
				final int color_alpha = 36 * -alpha;
				final int color_with_alpha = (color_alpha << 24) | color;
				for (int i = trgbData.length - 1; i >= 0; --i) {
					trgbData[i] = color_with_alpha;
				}
				g.drawRGB(trgbData, 0, 176, 0, 0, 176, 208, true);
			}
			break;
		}
	}

	private static void drawDigitImage(Graphics g, final Image img, int value, int x, int y, final int cw, int ch, final int ox, int digits) {
		final int maxDigits = img.getHeight();
		int num_digits = value;
		if (value != 0) {
			digits = 0;
			while (num_digits > 0) {
				digits += cw;
				num_digits /= 10;
			}
		} else {
			digits = 1 * cw;
		}

		if (value == 0) {
			g.setClip(x, y, cw, maxDigits);
			g.drawImage(img, x, y, 20);
		} else {
			// digits are drawn from right to left
			x = x + digits - cw;
			while (value > 0) {
				g.setClip(x, y, cw, maxDigits);
				g.drawImage(img, x - ((value % 10) * cw), y, 20);
				x -= cw;
				value /= 10;
			}
		}
	}

	/**
	 * Draws text with the bitmap font; other font types fall back to the system font.
	 * @param str String to be drawn.
	 * @param clip_x left edge of the clip area.
	 * @param clip_w clip width.
	 * @param clip_h clip height.
	 * @param anchor Graphics anchor flags.
	 * @param fontType bitmap font index.
	 * @return The width of the text, or -1 for a null string.
	 */
	public static int drawBitmapText(final Graphics g, final String str,
			int x, int y, final int clip_x, final int clip_w, final int clip_h, int anchor,
			final byte fontType) {

		if (str == null) {
			return -1;
		}

		final int anchor_x = x;
		final int anchor_y = y;

		final int length = str.length();
		final int total_width = Tables.fontCharWidth[fontType] * length;
		if (fontType < 0 || fontType >= 2) {
			g.setFont(GameCanvas.largeFont);
			g.setClip(clip_x, y, clip_w, clip_h);
			g.clipRect(clip_x, y, clip_w, clip_h);
			g.drawString(str, x, y, anchor);
			return total_width;
		}

		if ((anchor & Graphics.HCENTER) > 0) {
			x = anchor_x - (total_width >> 1);
		} else if ((anchor & Graphics.RIGHT) > 0) {
			x = anchor_x - total_width;
		}
		if ((anchor & Graphics.VCENTER) > 0) {
			y = anchor_y - (Tables.fontCharHeight[fontType] >> 1);
		} else if ((anchor & Graphics.BOTTOM) > 0) {
			y = anchor_y - Tables.fontCharHeight[fontType];
		}

		for (int i = 0; i < str.length(); ++i) {
			if (str.charAt(i) >= 'a' && str.charAt(i) <= 'z') {
				anchor = Tables.fontLetterOffset[fontType] + (str.charAt(i) - 'a');
				g.setClip(clip_x, y, clip_w, clip_h);
				g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.fontCharHeight[fontType]);
				g.drawImage(ImageCache.images[GameCanvas.pageImages[fontType]],
						x + (i - anchor) * Tables.fontCharWidth[fontType],
						y, 20);
			} else
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9' && Tables.fontDigitOffset[fontType] >= 0) {
				anchor = Tables.fontDigitOffset[fontType] + (str.charAt(i) - '0');
				g.setClip(clip_x, y, clip_w, clip_h);
				g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.fontCharHeight[fontType]);
				g.drawImage(ImageCache.images[GameCanvas.pageImages[fontType]],
						x + (i - anchor) * Tables.fontCharWidth[fontType],
						y, 20);
			} else if (Tables.fontSymbolOffset[fontType] >= 0) {
				for (int j = 0; j < GameText.separatorChars[fontType].length; ++j)
					if (GameText.separatorChars[fontType][j] == str.charAt(i)) {
						anchor = Tables.fontSymbolOffset[fontType] + j;
						g.setClip(clip_x, y, clip_w, clip_h);
						g.clipRect(x + Tables.fontCharWidth[fontType] * i, y, Tables.fontCharWidth[fontType], Tables.fontCharHeight[fontType]);
						g.drawImage(ImageCache.images[GameCanvas.pageImages[fontType]],
								x + (i - anchor) * Tables.fontCharWidth[fontType],
								y, 20);
						break;
					}
			}
		}
		return total_width;
	}

	/** Draws the header panel and, outside safe zones, its decoration images. */
	public static void drawSoftKeyBar(final Graphics g, int x, int y, final int w, final int h) {
		final int oy = y + (h - 194);
		BattleScreen.drawHeaderPanel(g, x, y, w, h, 194);
		if (!BattleScene.isSafeZone) {
			if (GameCanvas.menuImage4 >= 0) {
				g.setClip(x + 2, oy, 15, 15);
				g.drawImage(ImageCache.images[GameCanvas.menuImage4], x + 2, oy + 2, 20);
				g.setClip(x + w - 1 - 15, oy, 15, 15);
				g.drawImage(ImageCache.images[GameCanvas.menuImage4], x + w - 1 - 30, oy + 2, 20);
			}
			if (GameCanvas.menuImage2 >= 0) {
				g.setClip(x, y, w, h);
				g.drawImage(ImageCache.images[GameCanvas.menuImage2], x + ((w - 100) >> 1), y, 20);
			}
		}
	}

	public static void drawColoredFrame(final Graphics g, final int x, final int y, final int w, final int h,
			final int color_base, final int color_border, final int t, final int size) {
		g.setColor(color_border);
		g.fillRect(x + size, y, w - (size << 1), h);
		g.fillRect(x, y + size, w, h - (size << 1));

		g.setColor(color_base);
		g.fillRect(x + size + t, y + t, w - (size + t << 1), h - (t << 1));
		g.fillRect(x + t, y + size + t, w - (t << 1), h - (size + t << 1));
	}

	public static void drawPanel(final Graphics g, final int x, final int y, final int w, final int h) {
		BattleScreen.drawColoredFrame(g, x + 1, y + 1, w - 2, h - 2,
				0xDEDFDF, 0xA0A1A1, 2, 2);
	}

	public static void drawStatusIcon(final Graphics g, final int x, final int y, final byte type) {
		if (GameCanvas.spareImageC == -1) return;
		g.setClip(x, y, 25, 13);
		g.drawImage(ImageCache.images[GameCanvas.spareImageC], x, y - (type * 13), 20);
	}

	/** Draws a meter bar filled to val out of max. */
	public static void drawMeterBar(final Graphics g, final int x, final int y, final int val, final int max,
			final byte type) {
		g.setClip(x, y, 51, 9);
		g.setColor(0x1A0A25);
		g.fillRoundRect(x, y, 49, 6, 3, 3);

		switch (type) {
		case 0:
			g.setColor(0xFFFF00);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		case 1:
			g.setColor(0xFF0000);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		case 2:
			g.setColor(0x4BD4F6);
			g.fillRoundRect(x, y, val * 49 / max, 6, 3, 3);
			break;
		}
		//Outline
		g.setColor(0xFFFFFF);
		g.drawRoundRect(x, y, 49, 6, 3, 3);
	}

	public static void drawSideIcon(final Graphics g, final int x, final int y, final byte side) {
		if (GameCanvas.spareImageE == -1)
			return;
		if (side != 0 && side != 2) {
			int offset = 0;
			if (side == 1) offset = 14;
			g.setClip(x, y, 14, 11);
			g.drawImage(ImageCache.images[GameCanvas.spareImageE], x - offset, y, 20);
		}
	}

	public static void drawMenuLabel(final Graphics g, final int y, final byte i) {
		if (i < 11) {
			g.setFont(GameCanvas.largeFont);
			BattleScreen.drawOutlinedText(g, GameText.statusMenuItems[i], 88, y - 1, 17, 0x000000, 0xFFE762);
		} else {
			BattleScreen.drawOutlinedText(g, GameText.buySellLabels[i - 11], 88, y - 1, 17, 0x000000, 0xFFE762);
		}
	}

	public static void drawSpriteFrame(final Graphics g, final int x, final int y, final byte type) {
		if (GameCanvas.spareImageG == -1)
			return;
		g.setClip(x, y, 20, 20);
		g.drawImage(ImageCache.images[GameCanvas.spareImageG], x - (type * 20), y, 20);
	}

	/** Draws a layered rectangular frame. */
	public static void drawDoubleFrame(final Graphics g, final int x, final int y, final int w, final int h) {
		g.setColor(0x4F1600);
		g.fillRect(x, y, w, h);
		g.setColor(0xF8EBBF);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(0x4F1600);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);

		g.setColor(0x4F1600);
		g.fillRect(x + 4, y + 4, w - 8, h - 8);
	}

	/** Draws a vertical scroll bar with arrows at both ends; w is not used. */
	public static void drawScrollbar(final Graphics g, final int x, final int y,
			final int w, final int h, final int scrollPos, final int numItems, final int perPage) {
		final int w2 = 8;
		final int h2 = h - (4 + GameCanvas.margin << 1);
		final int y2 = y + 4 + GameCanvas.margin;
		// Frame for the scroll bar
		g.setColor(0);
		g.drawRect(x, y2, w2, h2);

		// Thumb
		g.setColor(0x4F1600);
		final int h3 = Math.max(2, perPage * h2 / numItems + 1);
		g.fillRect(x, y2 + (h2 * scrollPos / numItems), w2, h3);
		// Arrows
		BattleScreen.drawArrow(g, x, y, w2, 4, 0, 0x4F1600, 0x4F1600);
		BattleScreen.drawArrow(g, x, y + h - 4, w2, 4, 2, 0x4F1600, 0x4F1600);
	}

	/** Draws a dark box with a light inner border. */
	public static void drawHighlightBox(final Graphics g, final int x, final int y, final int w, final int h, final int itemHeight, final int itemBorder) {
		g.setColor(0x4F1600);
		g.fillRect(x, y + 2, w, h - 4);
		g.fillRect(x + 2, y, w - 4, h);

		drawColoredFrame(g, x + 1, y + 1, w - 2, h - 2,
				0x4F1600, 0xF8EBBF, 1, 2);
	}

	/** Draws a frame from a 3x3 tiled image: fill, edges, then corners. */
	public static void drawTiledBorder(final Graphics g, final int imageId, final int x, final int y, final int w, final int h) {
		final int bendW = ImageCache.images[imageId].getWidth() / 3;
		final int bendH = ImageCache.images[imageId].getHeight() / 3;

		for (int scanX = bendW; scanX < w - bendW; scanX += bendW) {
			for (int scanY = bendH; scanY < h - bendH; scanY += bendH) {
				int drawW = bendW;
				int drawH = bendH;

				if (scanX + bendW > w - bendW) {
					drawW = w - bendW - scanX;
				}
				if (scanY + bendH > h - bendH) {
					drawH = h - bendH - scanY;
				}

				g.setClip(x + scanX, y + scanY, drawW, drawH);
				g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + scanY - bendH, 20);
			}
		}

		int bendH2 = bendH;
		if ((bendH << 1) > h) {
			bendH2 = h - bendH;
		}
		int scanX;
		for (scanX = bendW; scanX < w - bendW; scanX += bendW) {
			g.setClip(x + scanX, y, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y, 20);
			g.setClip(x + scanX, y + h - bendH2, bendW, bendH2);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + h, 36);
		}

		int scanY;
		for (scanY = bendH; scanY < h - bendH; scanY += bendH) {
			g.setClip(x, y + scanY, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x, y + scanY - bendH, 20);
			g.setClip(x + w - bendW, y + scanY, bendW, bendH);
			g.drawImage(ImageCache.images[imageId], x + w, y + scanY - bendH, 24);
		}

		int cornerW = bendW;
		int cornerH = bendH;
		if (scanY + bendH > h) cornerH = h - scanY;
		if (scanX + bendW > w) cornerW = w - scanX;

		g.setClip(x, y, bendW, bendH);
		g.drawImage(ImageCache.images[imageId], x, y, 20);
		g.setClip(x + w - cornerW, y, cornerW, bendH);
		g.drawImage(ImageCache.images[imageId], x + w, y, 24);
		g.setClip(x, y + h - bendH, bendW, bendH);
		g.drawImage(ImageCache.images[imageId], x, y + h, 36);
		g.setClip(x + w - cornerW, y + h - cornerH, cornerW, cornerH);
		g.drawImage(ImageCache.images[imageId], x + w, y + h, 40);

		g.setClip(0, 0, 176, 208);
	}

	/** Same tiling as drawTiledBorder, but every clip uses the given height. */
	public static void drawTiledBorderShort(final Graphics g, final int imageId, final int x, final int y, final int w, final int h, final short height) {
		final int bendW = ImageCache.images[imageId].getWidth() / 3;
		final int bendH = ImageCache.images[imageId].getHeight() / 3;

		for (int scanX = bendW; scanX < w - bendW; scanX += bendW) {
			for (int scanY = bendH; scanY < h - bendH; scanY += bendH) {
				g.setClip(x + scanX, y + scanY, bendW, height);
				g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + scanY - bendH, 20);
			}
		}

		int scanX;
		for (scanX = bendW; scanX < w - bendW; scanX += bendW) {
			g.setClip(x + scanX, y, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y, 20);
			g.setClip(x + scanX, y + h - bendH, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + scanX - bendW, y + h, 36);
		}

		int scanY;
		for (scanY = bendH; scanY < h - bendH; scanY += bendH) {
			g.setClip(x, y + scanY, bendW, height);
			g.drawImage(ImageCache.images[imageId], x, y + scanY - bendH, 20);
			g.setClip(x + w - bendW, y + scanY, bendW, height);
			g.drawImage(ImageCache.images[imageId], x + w, y + scanY - bendH, 24);
		}

		g.setClip(x, y, bendW, height);
		g.drawImage(ImageCache.images[imageId], x, y, 20);
		g.setClip(x + w - bendW, y, bendW, height);
		g.drawImage(ImageCache.images[imageId], x + w, y, 24);
		g.setClip(x, y + h - bendH, bendW, height);
		g.drawImage(ImageCache.images[imageId], x, y + h, 36);
		g.setClip(x + w - bendW, y + h - bendH, bendW, height);
		g.drawImage(ImageCache.images[imageId], x + w, y + h, 40);

		g.setClip(0, 0, 176, 208);
	}

	public static void drawWindowPanel(final Graphics g, final int x, final int y, final int w, final int h) {
		g.setColor(0x59221A);
		g.fillRect(x, y, w, h);
		g.setColor(0x000000);
		g.drawRect(x, y, w, h);
		g.setColor(0xF3DD9C);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);

		final int ph = h - 6 - GameCanvas.lineHeight;
		final int x1 = x + 2;
		final int y1 = y + 6;
		final int w1 = w - 4;
		g.setColor(0xAA7950);
		g.fillRect(x1, y1, w1, ph);
		g.setColor(0x59221A);
		g.fillRect(x1, y1 + 1, w1, 1);
		g.fillRect(x1, y1 + ph - 2, w1, 1);
		g.fillRect(x1 + 1, y1, 1, ph);
		g.fillRect(x1 + w1 - 2, y1, 1, ph);
	}

	public static void sortItems(final Piece[] items) {
		if (items == null) {
			return;
		}
		Piece tmp;
		for (int i = 0; i < items.length - 1; ++i) {
			for (int j = i + 1; j < items.length; ++j) {
				if (Piece.compare(items[i], items[j]) < 0) {
					tmp = items[i];
					items[i] = items[j];
					items[j] = tmp;
				}
			}
		}
	}

	/** Draws a panel of height hh aligned to the bottom of the given area. */
	public static void drawHeaderPanel(final Graphics g, final int x, final int y, final int w, final int h, final int hh) {
		final int oy = y + (h - hh);

		g.setColor(0xAA7950);
		g.fillRect(x, oy, w, hh);
		g.setColor(0x000000);
		g.drawRect(x, oy, w, hh);
		g.setColor(0xF3DD9C);
		g.drawRect(x + 1, oy + 1, w - 2, hh - 1);
		g.setColor(0x59221A);
		g.fillRect(x + 2, oy + 2, w - 3, 5);
		g.fillRect(x + 2, oy + 2 + 6, w - 3, 1);

		g.fillRect(x + 4, oy + 15 + 1, 1, hh - 15 - 2);
		g.fillRect(x + w - 4, oy + 15 + 1, 1, hh - 15 - 2);

		final int h2 = 26;
		g.fillRect(x + 3, oy + hh - h2, w - 6 + 1, h2);
		g.fillRect(x + 3, oy + hh - h2 - 2, w - 6 + 1, 1);
	}
}
