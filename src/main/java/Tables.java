/**
 * The game's missing table class, written from its callers: only the members they use. Image and animation names are
 * the resources this project ships (font0/font1, battle0..battle18, anim<id>.anj); positions and the minimum
 * battle gain are plain working values, as the originals are lost.
 */
public final class Tables {

    /** Battle background colour, set with the background image by ItemTables.getImageName. */
    public static int themeColor = 933471;

    /** Bitmap font sheets 0 and 1: cell size and the glyph index of 'a', '0' and GameText.separatorChars. */
    public static final String[] imageNames = { "font0", "font1" };
    public static final int[] fontCharWidth = { 6, 6 };
    public static final int[] glyphHeights = { 8, 8 };
    public static final int[] fontLetterOffset = { 0, 0 };
    public static final int[] fontDigitOffset = { 0, 0 };
    public static final int[] fontSymbolOffset = { 10, 10 };

    /** Battle start x, y of party units and enemies: rows 0..2, row 3 when alone. Party right, enemies left. */
    public static final int[][] startPositions = { { 140, 80 }, { 146, 110 }, { 140, 140 }, { 140, 110 } };
    public static final int[][] reservePositions = { { 40, 80 }, { 34, 110 }, { 40, 140 }, { 40, 110 } };
    /** Enemy rows 0..2 again: the y band of the sword storm (skill 25) over the enemies. */
    public static final int[][] regions = { { 40, 80 }, { 34, 110 }, { 40, 140 } };

    /** Battle screen images (turn icons, ring, labels, digit sheets, status cards, arrows). */
    public static final String[] spriteIds = { "battle0", "battle1", "battle2", "battle3", "battle4", "battle5",
            "battle6", "battle7", "battle8", "battle9", "battle10", "battle11", "battle12", "battle13", "battle14",
            "battle15", "battle16", "battle17", "battle18" };

    /** Exp per enemy when the battle formula gives none. */
    public static final int defaultGain = 1;

    /** Every sprite type the game loads: heroes on the map, map objects, heroes and enemies in battle, effects. */
    public static final short[] animationIds = { 0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 26, 27, 28, 31, 35, 36, 39, 41,
            42, 43, 46, 50, 51, 54, 88, 89, 101, 110, 112, 113, 120, 123, 124, 127, 128, 131, 138, 139, 140, 141, 142,
            143, 145, 146, 147, 148, 149, 150, 151, 154, 156, 158, 159, 160, 161, 162, 163, 164, 166, 167, 169, 175,
            177, 178, 179, 182, 189, 190, 191, 192, 193, 194, 195, 196, 199, 270, 276, 277, 279, 280, 284, 286, 288,
            291, 292, 293, 295, 296, 350 };
    public static final String[] animationNames = new String[animationIds.length];
    public static final int[] animationVariants = new int[animationIds.length];

    static {
        for (int i = 0; i < animationIds.length; i++) {
            animationNames[i] = "anim" + animationIds[i];
        }
    }
}
