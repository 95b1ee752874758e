/*
 * Draws text on a MIDP Graphics by plotting glyph bitmaps pixel by pixel with fillRect. The
 * constructor loads two tables from the fontFolder resources: a character list whose positions
 * index 12-by-12 glyphs, and 6-by-12 glyphs for '!' through '~'. drawString sets colour and
 * optional centring, drawChars walks the characters with clipping and line breaks, and drawChar
 * picks a bitmap by character range. measureWidth is the width model used for centring: 6 pixels
 * per character up to U+007F, 12 above, plus one.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Glyph sizes in bytes: 24 for the wide set (12 rows of two bytes), 12 for ASCII (12 rows of
	 * one byte).
	 */
	private int unicodeRowBytes;
	private int asciiRowBytes;
	/**
	 * 94 covers '!' (33) through '~' (126), which is why drawChar indexes this table with ch -
	 * '!'.
	 */
	private int asciiCount = 94;
	private byte[][] unicodeGlyphs = null;
	private byte[][] asciiGlyphs = null;
	/**
	 * Maps each character of the index file, after the first, to its position, which is also its
	 * row in unicodeGlyphs.
	 */
	private Hashtable unicodeIndex = null;
	public String fontFolder = "font_sms";

	public BitmapFont() {
		this.unicodeRowBytes = 24;
		this.asciiRowBytes = 12;
		this.unicodeIndex = new Hashtable();
		this.loadUnicodeIndex();
		this.loadAsciiGlyphs();
	}

	private void loadAsciiGlyphs() {
		// every method does nothing unless its integrity key matches the guard table
		if (BitmapFont.asciiLoadKey != Guard.keys[15]) return;
		try {
			DataInputStream glyphStream = new DataInputStream(this.getClass().getResourceAsStream(
					"/" + this.fontFolder + "/ascii.FON"));
			this.asciiGlyphs = new byte[this.asciiCount][this.asciiRowBytes];
			for (int glyphIdx = 0; glyphIdx < this.asciiCount; glyphIdx++) {
				glyphStream.read(this.asciiGlyphs[glyphIdx]);
			}
			glyphStream.close();
			System.gc();
		} catch (Exception e) {
			return;
		}
	}

	private void loadUnicodeIndex() {
		if (BitmapFont.charIndexKey != Guard.keys[14]) return;
		try {
			DataInputStream indexStream = new DataInputStream(this.getClass().getResourceAsStream(
					"/" + this.fontFolder + "/char.txt"));
			// readFully throws if the resource is shorter than 3188 bytes, which leaves the index
			// empty and unicodeGlyphs null.
			byte[] indexData = new byte[3188];
			indexStream.readFully(indexData);
			String raw = new String(indexData, "UTF-8");
			// the first character of the index file is skipped
			String trimmed = raw.substring(1);
			// The glyph file must hold 24 bytes per indexed character, in the same order as the
			// index.
			int charCount = trimmed.length();
			for (int charIdx = 0; charIdx < trimmed.length(); charIdx++) {
				Character ch = new Character(trimmed.charAt(charIdx));
				this.unicodeIndex.put(ch, new Integer(charIdx));
			}
			indexStream.close();
			DataInputStream glyphStream = new DataInputStream(this.getClass().getResourceAsStream(
					"/" + this.fontFolder + "/gunner.FON"));
			this.unicodeGlyphs = new byte[charCount][this.unicodeRowBytes];
			for (int glyphIdx = 0; glyphIdx < charCount; glyphIdx++) {
				glyphStream.read(this.unicodeGlyphs[glyphIdx]);
			}
			indexStream.close();
			glyphStream.close();
			System.gc();
		} catch (Exception e) {
			return;
		}
	}

	public final void drawString(int color, Graphics g, String text, int x, int y, int anchor) {
		if (BitmapFont.drawStringKey != Guard.keys[17]) return;
		g.setColor(color);
		int drawX = x;
		// Only the exact HCENTER|TOP anchor is handled; any other value treats x as the left edge.
		if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
			// Example: "ab" followed by one character above U+007F measures 6+6+12+1 = 25, so
			// drawing starts 12 pixels left of x.
			drawX -= measureWidth(text) / 2;
		}
		drawChars(g, text.toCharArray(), text.length(), drawX, y + 1);
	}

	private void drawChars(Graphics g, char[] chars, int length, int startX, int startY) {
		if (BitmapFont.asciiLoadKey != Guard.keys[15]) return;
		g.setFont(font);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int charWidth = 0;
		for (int idx = 0; idx < length; idx++) {
			charWidth = 0;
			if (startY < clipY) continue;
			// Drawing stops at the first character whose 12-wide, 14-tall cell would cross the
			// clip's right or bottom edge.
			if (startY + 14 > clipY + clipH || startX + 12 > clipX + clipW) break;
			if (startX < clipX) {
				// Left of the clip, x advances by measureWidth of that one character, extra pixel
				// included: 7 for ASCII, 13 otherwise.
				startX += measureWidth(String.valueOf(chars[idx]));
			} else {
				if (chars[idx] == ' ') {
					charWidth = 2;
				} else if (chars[idx] == '\r') {
					// line break: the character following '\r' is skipped
					startY += 12;
					// After the reset to x 0, the space-width advance below adds 5, so the next
					// line starts at x 5.
					startX = 0;
					idx++;
					charWidth = 2;
				} else {
					drawChar(g, chars[idx], startX, startY);
				}
				if (charWidth == 2) {
					startX += 5;
				} else if (chars[idx] <= '\u007f') {
					startX += 6;
				} else {
					startX += 12;
				}
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	private void drawChar(Graphics g, char ch, int x, int y) {
		if (BitmapFont.drawCharKey != Guard.keys[16]) return;
		if (ch <= '\u007f') {
			// Control characters and DEL have no glyph and draw nothing; drawChars still advances 6.
			if (ch < '!' || ch == '\u007f') return;
			for (int rowIdx = 0; rowIdx < 12; rowIdx++) {
				for (int colIdx = 0; colIdx < 6; colIdx++) {
					if (colIdx < 8) {
						// ASCII glyphs use only the top six bits of each row.
						if (((1 << (7 - colIdx)) & this.asciiGlyphs[ch - '!'][rowIdx]) == 0) {
							continue;
						}
					} else if (((1 << (15 - colIdx)) & this.unicodeGlyphs[ch - '!'][2 * rowIdx + 1]) == 0) {
						continue;
					}
					g.fillRect(x + colIdx, y + rowIdx, 1, 1);
				}
			}
		} else {
			Integer indexObj = (Integer) this.unicodeIndex.get(new Character(ch));
			if (indexObj == null) return;
			int glyphIdx = indexObj.intValue();
			// each row is two bytes: columns 0-7 in the first, columns 8-11 in the second
			for (int rowIdx = 0; rowIdx < 12; rowIdx++) {
				for (int colIdx = 0; colIdx < 12; colIdx++) {
					if (colIdx < 8) {
						// Column c tests bit 7-c, so the high bit is the leftmost pixel; columns
						// 8-11 use the top four bits of the second byte, e.g. column 9 tests 0x40.
						if (((1 << (7 - colIdx)) & this.unicodeGlyphs[glyphIdx][2 * rowIdx]) == 0) {
							continue;
						}
					} else if (((1 << (15 - colIdx)) & this.unicodeGlyphs[glyphIdx][2 * rowIdx + 1]) == 0) {
						continue;
					}
					g.fillRect(x + colIdx, y + rowIdx, 1, 1);
				}
			}
		}
	}

	public static int measureWidth(String text) {
		if (BitmapFont.charIndexKey != Guard.keys[14]) return 0;
		int totalWidth = 0;
		for (int idx = 0; idx < text.length(); idx++) {
			if (text.charAt(idx) <= '\u007f') {
				totalWidth += 6;
			} else {
				totalWidth += 12;
			}
		}
		totalWidth++;
		return totalWidth;
	}

	public static int measureWidthRange(String text, int startIdx, int endIdx) {
		if (BitmapFont.drawStringKey != Guard.keys[17]) return 0;
		return measureWidth(text.substring(startIdx, endIdx));
	}

	/**
	 * charIndexKey gates loadUnicodeIndex and measureWidth, asciiLoadKey loadAsciiGlyphs and
	 * drawChars, drawCharKey drawChar, and drawStringKey drawString and measureWidthRange.
	 */
	public static int charIndexKey = 18428;
	public static int asciiLoadKey = 43674;
	public static int drawCharKey = 52241;
	public static int drawStringKey = 37031;
}
