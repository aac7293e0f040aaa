/**
 * The game's missing character table, written from its callers: only the members they use.
 * baseStats rows are the ones PartyStats.loadDefaults sets; portraits are the images this project ships.
 */
public final class CharacterTable {

    /** Per character: level, maxHp, maxMp, attack, defense, magic, resist, speed (PartyStats.loadDefaults order). */
    public static final short[][] baseStats = {
        { 54, 615, 392, 60, 57, 32, 50, 22 },
        { 1, 45, 40, 14, 15, 20, 20, 12 },
        { 1, 48, 45, 16, 15, 22, 18, 10 },
        { 45, 500, 360, 50, 46, 35, 48, 25 }
    };

    /** Portrait images, indexed by ItemTables.getPortraitIndex(speaker). */
    public static final String[] portraitNames = { "face0", "face1", "face2", "face3", "face4", "face5", "face6",
            "face7", "face8", "face9", "face10" };
}
