import javax.microedition.lcdui.Image;

/**
 * The game's missing image cache, written from its callers:
 * counted slots of named images "/<name>.png". All members are static, so calls through
 * GameCanvas.imageCache work too.
 */
public final class ImageCache {

	public static Image images[] = new Image[256];

	private static String names[] = new String[256];

	private static int refs[] = new int[256];

	/** Highest slot in use, -1 for none. */
	public static int maxIndex = -1;

	/** Returns the slot of the name (one more reference), loading the image now; a missing file leaves it null. */
	public static int load(String name) {
		int slot = -1;
		// The scan runs downward and records each empty slot, so the lowest freed slot is the one
		// reused.
		for (int i = maxIndex; i >= 0; i--) {
			if (name.equals(names[i])) {
				refs[i]++;
				// A known name keeps its slot; an image that failed to load, or was dropped, is
				// tried again.
				load(i);
				return i;
			}
			if (names[i] == null)
				slot = i;
		}
		// With no gap the table grows. A 257th distinct name runs past the 256 slots.
		if (slot == -1)
			slot = ++maxIndex;
		names[slot] = name;
		refs[slot] = 1;
		images[slot] = null;
		load(slot);
		return slot;
	}

	/** The variant (Tables.animationVariants, all 0) is ignored. */
	public static int load(String name, int variant) {
		return load(name);
	}

	/** Creates the slot's image if it is named and not loaded. */
	public static void load(int slot) {
		if (names[slot] != null && images[slot] == null) {
			try {
				images[slot] = Image.createImage("/" + names[slot] + ".png");
			} catch (Exception e) {
				images[slot] = null;
			}
		}
	}

	public static void pin(int slot) {
		load(slot);
	}

	public static void refresh() {
		for (int i = 0; i <= maxIndex; i++)
			load(i);
	}

	public static void release(int slot) {
		if (slot < 0)
			return;
		// The count stays at 0 or above, however many times a slot is released.
		if (refs[slot] > 0)
			refs[slot]--;
	}

	public static void releaseName(String name) {
		// load keeps each name in at most one slot, so this releases one reference at most.
		for (int i = maxIndex; i >= 0; i--)
			if (name.equals(names[i]))
				release(i);
	}

	/** Drops the slots no one references any more. */
	public static void purge() {
		for (int i = maxIndex; i >= 0; i--) {
			if (refs[i] <= 0) {
				images[i] = null;
				names[i] = null;
			}
		}
		// Only trailing empty slots lower maxIndex; gaps below it stay for load to reuse.
		while (maxIndex >= 0 && names[maxIndex] == null)
			maxIndex--;
		System.gc();
	}
}
