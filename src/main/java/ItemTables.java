/**
 * Keeps the game's fixed data for items, shops, rewards, monsters, sprites and screen layout, as
 * static arrays and switch lookups keyed by ids, levels and party slots. Item ids pass through
 * several of them in turn: getDrops and getReward create Pieces, shopItems lists Pieces for sale,
 * getPrice and getSellPrice price them, buildDescription describes them, and the bonus getters
 * read the ids stored in PartyStats.equipment slots 0 to 3. Some methods share state with other
 * classes: getPrice reads BattleScene.markupEnabled and GameCanvas.saveData[2], which applyEffect
 * case 1 sets; getTalkId and getTaskIds read quest state from CellGrid; getImageName writes
 * Tables.themeColor. Most lookups answer a key they do not list with zero, null, -1 or an empty
 * array.
 */
public final class ItemTables
{
    // Drop rows per monster: item id, count, percent chance.
    private static final short[][][] dropTable;
    /**
     * Five fixed lists of items for sale, each Piece with a count of 1. getShopIndex picks which
     * list applies, so its return value must stay a valid index here. The same item id can appear
     * in several lists, for example id 0 in lists 0, 2 and 4.
     */
    public static final Piece[][] shopItems;
    /**
     * Starts as null in the static block. buildTable returns a new table each call and does not
     * set this field.
     */
    public static short[][][] activeTable;

    static {
        // Entries follow the order of the switch in getDrops, not the order of monster kinds:
        // entry 0 is kind 26 and entry 12 is kind 20. Each entry holds one row here, but getDrops
        // loops over all rows, so an entry can hold several {id, count, percent} rows, and each
        // row is rolled separately.
        dropTable = new short[][][] { new short[][] { new short[] { 0, 1, 20 } }, new short[][] { new short[] { 28, 1, 10 } }, new short[][] { new short[] { 81, 1, 10 } }, new short[][] { new short[] { 62, 1, 5 } }, new short[][] { new short[] { 3, 1, 20 } }, new short[][] { new short[] { 42, 1, 10 } }, new short[][] { new short[] { 1, 1, 15 } }, new short[][] { new short[] { 36, 1, 5 } }, new short[][] { new short[] { 82, 1, 5 } }, new short[][] { new short[] { 14, 1, 10 } }, new short[][] { new short[] { 13, 1, 5 } }, new short[][] { new short[] { 4, 1, 10 } }, new short[][] { new short[] { 38, 1, 100 } } };
        // List order matters, because getShopIndex returns positions in this outer array. Adding
        // or reordering lists changes which shop each NPC opens.
        shopItems = new Piece[][] {
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)14, (byte)1) },
            { new Piece((short)28, (byte)1), new Piece((short)30, (byte)1), new Piece((short)40, (byte)1), new Piece((short)41, (byte)1), new Piece((short)54, (byte)1), new Piece((short)55, (byte)1), new Piece((short)77, (byte)1), new Piece((short)78, (byte)1), new Piece((short)81, (byte)1), new Piece((short)82, (byte)1) },
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)2, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)5, (byte)1), new Piece((short)13, (byte)1), new Piece((short)14, (byte)1) },
            { new Piece((short)28, (byte)1), new Piece((short)30, (byte)1), new Piece((short)36, (byte)1), new Piece((short)40, (byte)1), new Piece((short)41, (byte)1), new Piece((short)42, (byte)1), new Piece((short)50, (byte)1), new Piece((short)54, (byte)1), new Piece((short)55, (byte)1), new Piece((short)62, (byte)1), new Piece((short)64, (byte)1), new Piece((short)77, (byte)1), new Piece((short)78, (byte)1), new Piece((short)81, (byte)1), new Piece((short)82, (byte)1), new Piece((short)86, (byte)1), new Piece((short)87, (byte)1), new Piece((short)100, (byte)1), new Piece((short)101, (byte)1), new Piece((short)102, (byte)1) },
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)2, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)5, (byte)1), new Piece((short)14, (byte)1), new Piece((short)13, (byte)1) }
        };
        // The outer array is built per level by buildTable, so nothing is stored here when the
        // class loads.
        activeTable = null;
    }

    /**
     * Returns its argument unchanged. It does no conversion or range check.
     */
    public static byte identity(final byte value) {
        return value;
    }
    
    /**
     * Turns a monster kind into the items it drops after one fight. The kind picks an entry of
     * dropTable. Each row in that entry is rolled once with BattleScreen.randomBelow(100), and a
     * row whose roll falls below its percent column adds a new Piece built from its id and count
     * columns. The result is null when the kind has no entry or when no row passes its roll.
     * Otherwise it is the array built by BattleScreen.appendItem.
     */
    public static Piece[] getDrops(final short monsterKind) {
        Piece[] drops = null;
        int i = 0;
        short[][] rows = null;
        // Matching on the kind keeps dropTable compact. Kinds not listed here, such as 31 or 46,
        // leave rows null and so never drop anything. A new drop entry needs a case here as well
        // as a row in dropTable.
        switch (monsterKind) {
            case 26: {
                rows = ItemTables.dropTable[0];
                break;
            }
            case 27: {
                rows = ItemTables.dropTable[1];
                break;
            }
            case 28: {
                rows = ItemTables.dropTable[2];
                break;
            }
            case 35: {
                rows = ItemTables.dropTable[3];
                break;
            }
            case 36: {
                rows = ItemTables.dropTable[4];
                break;
            }
            case 39: {
                rows = ItemTables.dropTable[5];
                break;
            }
            case 41: {
                rows = ItemTables.dropTable[6];
                break;
            }
            case 42: {
                rows = ItemTables.dropTable[7];
                break;
            }
            case 43: {
                rows = ItemTables.dropTable[8];
                break;
            }
            case 50: {
                rows = ItemTables.dropTable[9];
                break;
            }
            case 51: {
                rows = ItemTables.dropTable[10];
                break;
            }
            case 54: {
                rows = ItemTables.dropTable[11];
                break;
            }
            case 20: {
                rows = ItemTables.dropTable[12];
                break;
            }
        }
        // Without this guard an unlisted kind would throw on rows.length. With it, the method
        // returns the initial null.
        if (rows != null) {
            while (i < rows.length) {
                final short[] row = rows[i];
                Piece item = null;
                // Example: kind 27 uses row {28, 1, 10}. A roll of 7 is below 10, so a Piece with
                // id 28 and count 1 is created. A roll of 10 or more creates nothing for that row.
                if (BattleScreen.randomBelow(100) < row[2]) {
                    // The count column is stored as a short and cast to byte to match the Piece
                    // constructor. Counts above 127 would therefore wrap.
                    item = new Piece(row[0], (byte)row[1]);
                }
                if (item != null) {
                    // drops is reassigned because appendItem hands back the array to keep. The
                    // first call gets the initial null, so dropped items collect in order across
                    // the rows.
                    drops = BattleScreen.appendItem(drops, item);
                }
                ++i;
            }
        }
        return drops;
    }
    
    /**
     * Returns the item given for a reward number on a given level, or null. Reward numbers start
     * at 200, and a level lists up to three rewards (200 to 202). Each call creates a new Piece,
     * so callers may keep or change it. Example: level 3 with reward 202 gives item 104 with count
     * 1, and level 3 with reward 203 gives null.
     */
    public static Piece getReward(final int level, final int rewardId) {
        switch (level) {
            case 2: {
                switch (rewardId) {
                    // Although default is written first, Java still tries the numbered cases
                    // before it. Every branch of each inner switch returns, so control never falls
                    // through into the next level's case.
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)0, (byte)3);
                    }
                }
            }
            case 9: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)1, (byte)2);
                    }
                    case 201: {
                        return new Piece((short)107, (byte)1);
                    }
                }
            }
            case 5: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)14, (byte)2);
                    }
                    case 201: {
                        return new Piece((short)42, (byte)1);
                    }
                }
            }
            case 3: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)28, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)3, (byte)2);
                    }
                    case 202: {
                        return new Piece((short)104, (byte)1);
                    }
                }
            }
            case 17: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)13, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)25, (byte)1);
                    }
                }
            }
            case 23: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)39, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)102, (byte)1);
                    }
                }
            }
            case 16: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)114, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)5, (byte)1);
                    }
                }
            }
            case 15: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)2, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)113, (byte)1);
                    }
                }
            }
            case 14: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)109, (byte)1);
                    }
                }
            }
            case 12: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)4, (byte)3);
                    }
                    case 201: {
                        return new Piece((short)50, (byte)1);
                    }
                }
            }
            case 11: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)30, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)14, (byte)1);
                    }
                    case 202: {
                        return new Piece((short)108, (byte)1);
                    }
                }
            }
            case 6: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)105, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)55, (byte)1);
                    }
                    case 202: {
                        return new Piece((short)5, (byte)1);
                    }
                }
            }
            case 8: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)106, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)14, (byte)1);
                    }
                }
            }
            case 19: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)13, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)14, (byte)1);
                    }
                    case 202: {
                        return new Piece((short)115, (byte)1);
                    }
                }
            }
            case 20: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)62, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)122, (byte)1);
                    }
                }
            }
            case 21: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)116, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)52, (byte)1);
                    }
                }
            }
            case 22: {
                switch (rewardId) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)117, (byte)1);
                    }
                    case 201: {
                        return new Piece((short)65, (byte)1);
                    }
                }
            }
        }
        // Reached only for levels with no case at all, such as level 1 or level 10.
        return null;
    }
    
    /**
     * Picks which shopItems list an NPC sells on a level. Only levels 10 and 4 tell NPCs 39 and 40
     * apart. Every other level and NPC gets list 1. Example: level 4 with NPC 39 gives list 0, and
     * level 10 with NPC 39 gives list 3.
     */
    public static final int getShopIndex(final int level, final int npcId) {
        switch (level) {
            case 10: {
                switch (npcId) {
                    default: {
                        return 1;
                    }
                    case 39: {
                        return 3;
                    }
                    case 40: {
                        return 2;
                    }
                }
            }
            case 4: {
                switch (npcId) {
                    default: {
                        return 1;
                    }
                    case 39: {
                        return 0;
                    }
                    case 40: {
                        return 1;
                    }
                }
            }
            // List 1 is the fallback for any level, so a call for a level without shops still
            // returns a valid index.
            default: {
                return 1;
            }
        }
    }
    
    /**
     * Finds the buy price of an item from its id alone; the count and group are ignored. Ids
     * without a case cost 0. The base price is then raised by half when BattleScene.markupEnabled
     * is set, and then scaled by the saved discount flag. The result is an int and does not
     * overflow: the largest base, 42000, becomes 63000 with the markup and 37800 after the
     * discount.
     */
    public static int getPrice(final Piece item) {
        int price = 0;
        switch (item.id) {
            case 0: {
                price = 300;
                break;
            }
            case 1: {
                price = 600;
                break;
            }
            case 2: {
                price = 1000;
                break;
            }
            case 3: {
                price = 300;
                break;
            }
            case 4: {
                price = 600;
                break;
            }
            case 5: {
                price = 1000;
                break;
            }
            case 13: {
                price = 1500;
                break;
            }
            case 14: {
                price = 1000;
                break;
            }
            case 17: {
                price = 500;
                break;
            }
            case 28: {
                price = 5000;
                break;
            }
            case 30: {
                price = 3400;
                break;
            }
            case 36: {
                price = 20000;
                break;
            }
            case 38: {
                price = 40000;
                break;
            }
            case 39: {
                price = 12000;
                break;
            }
            case 40: {
                price = 200;
                break;
            }
            case 41: {
                price = 3000;
                break;
            }
            case 42: {
                price = 5000;
                break;
            }
            case 50: {
                price = 7200;
                break;
            }
            case 52: {
                price = 12000;
                break;
            }
            case 54: {
                price = 4000;
                break;
            }
            case 55: {
                price = 6000;
                break;
            }
            case 62: {
                price = 42000;
                break;
            }
            case 64: {
                price = 9200;
                break;
            }
            case 65: {
                price = 11200;
                break;
            }
            case 76: {
                price = 8000;
                break;
            }
            case 77: {
                price = 320;
                break;
            }
            case 78: {
                price = 2500;
                break;
            }
            case 81: {
                price = 3500;
                break;
            }
            case 82: {
                price = 8000;
                break;
            }
            case 86: {
                price = 8000;
                break;
            }
            case 87: {
                price = 20000;
                break;
            }
            case 100: {
                price = 12000;
                break;
            }
            case 101: {
                price = 12000;
                break;
            }
            case 102: {
                price = 12000;
                break;
            }
            case 103: {
                price = 2000;
                break;
            }
            case 104: {
                price = 200;
                break;
            }
            case 105: {
                price = 1000;
                break;
            }
            case 106: {
                price = 2000;
                break;
            }
            case 107: {
                price = 2400;
                break;
            }
            case 108: {
                price = 3000;
                break;
            }
            case 109: {
                price = 3000;
                break;
            }
            case 113: {
                price = 4000;
                break;
            }
            case 114: {
                price = 5000;
                break;
            }
            case 115: {
                price = 6000;
                break;
            }
            case 116: {
                price = 10000;
                break;
            }
            case 117: {
                price = 10000;
                break;
            }
            case 122: {
                price = 1600;
                break;
            }
            case 127: {
                price = 2000;
                break;
            }
        }
        // Integer division truncates the half. For example, 320 becomes 320 + 160 = 480, and an
        // odd price such as 3 would become 3 + 1 = 4.
        if (BattleScene.markupEnabled) {
            price += price / 2;
        }
        // Save flag 2 cuts every price to 60%.
        if (GameCanvas.saveData[2] == 0) {
            return price;
        }
        // Multiplying before dividing keeps precision, and the discount applies after the markup.
        // Example: id 77 costs 320, the markup makes 480, and 480 * 60 / 100 gives 288. With only
        // the discount, 300 gives 180.
        return price * 60 / 100;
    }
    
    /**
     * Finds what the shop pays for an item, based on item.group. Groups 0 and 4 pay 5000 when
     * item.level is 2 (10000 for id 25), and otherwise half the buy price. Groups 2 and 3 pay a
     * quarter of the buy price. Group 1 always pays 200, and any other group pays 0. Because it
     * calls getPrice, the markup and the discount flag change sell prices too.
     */
    public static int getSellPrice(final Piece item) {
        int price = 0;
        if (item.group == 0 || item.group == 4) {
            // This branch ignores getPrice entirely, so neither the markup nor the discount
            // affects these two fixed amounts.
            if (item.level == 2) {
                if (item.id == 25) {
                    price = 10000;
                }
                else {
                    price = 5000;
                }
            }
            else {
                // Shifting right by 1 halves the price and truncates. Example: a group 0 item with
                // id 1 costs 600, so it sells for 300, or for 450 when the markup makes the price
                // 900.
                price = getPrice(item) >> 1;
            }
        }
        else if (item.group == 2 || item.group == 3) {
            // Shifting right by 2 takes a quarter. Example: a group 2 item with id 28 costs 5000,
            // so it sells for 1250 with no markup or discount.
            price = getPrice(item) >> 2;
        }
        else if (item.group == 1) {
            price = 200;
        }
        return price;
    }
    
    /**
     * Attack bonus for an item id, with 0 for null or for ids not listed. Only the id matters, so
     * callers may pass a new Piece holding just the id. buildDescription uses the same value to
     * show the bonus text for group 2 items.
     */
    private static short getAttackBonus(final Piece item) {
        if (item == null) {
            return 0;
        }
        switch (item.id) {
            case 28: {
                return 5;
            }
            case 30: {
                return 5;
            }
            case 36: {
                return 14;
            }
            case 38: {
                return 18;
            }
            case 39: {
                return 20;
            }
            case 40: {
                return 2;
            }
            case 41: {
                return 5;
            }
            case 42: {
                return 6;
            }
            case 50: {
                return 15;
            }
            case 52: {
                return 17;
            }
            case 54: {
                return 3;
            }
            case 55: {
                return 4;
            }
            case 62: {
                return 11;
            }
            case 64: {
                return 13;
            }
            case 65: {
                return 14;
            }
            case 76: {
                return 18;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Reads the weapon bonus for party slot member from equipment column 0, where -1 marks an
     * empty slot. member must be a valid first index of PartyStats.equipment.
     */
    public static short getWeaponAttack(final byte member) {
        if (PartyStats.equipment[member][0] != -1) {
            // The stored id is wrapped in a new Piece with count 1 because getAttackBonus takes a
            // Piece and reads only its id.
            return getAttackBonus(new Piece(PartyStats.equipment[member][0], (byte)1));
        }
        return 0;
    }
    
    /**
     * Speed bonus by item id. Only id 122 gives anything (10). Null and every other id give 0.
     */
    private static short getSpeedBonus(final Piece item) {
        if (item == null) {
            return 0;
        }
        switch (item.id) {
            default: {
                return 0;
            }
            case 122: {
                return 10;
            }
        }
    }
    
    /**
     * Adds the speed bonuses of the two items in equipment columns 2 and 3, skipping columns that
     * hold -1. Example: id 122 in both columns gives 10 + 10 = 20, and id 122 in one column with
     * -1 in the other gives 10.
     */
    public static short getGemSpeed(final byte member) {
        short first = 0;
        short second = 0;
        if (PartyStats.equipment[member][2] != -1) {
            first = getSpeedBonus(new Piece(PartyStats.equipment[member][2], (byte)1));
        }
        if (PartyStats.equipment[member][3] != -1) {
            second = getSpeedBonus(new Piece(PartyStats.equipment[member][3], (byte)1));
        }
        return (short)(first + second);
    }
    
    /**
     * Returns a new two-element array of bonuses for an item id. buildDescription labels element 0
     * with statAbbreviations[4] and element 1 with statAbbreviations[5]. The item's group is not
     * checked here. Null and unlisted ids give {0, 0}.
     */
    private static short[] getStatBonus(final Piece item) {
        short[] bonus;
        for (int length = (bonus = new short[2]).length, i = 0; i < length; ++i) {
            bonus[i] = 0;
        }
        if (item == null) {
            return bonus;
        }
        switch (item.id) {
            case 77: {
                bonus[0] = 2;
                bonus[1] = 2;
                break;
            }
            case 78: {
                bonus[0] = 3;
                bonus[1] = 3;
                break;
            }
            case 81: {
                bonus[0] = 6;
                bonus[1] = 2;
                break;
            }
            case 82: {
                bonus[0] = 8;
                bonus[1] = 3;
                break;
            }
            case 87: {
                bonus[0] = 11;
                bonus[1] = 8;
                break;
            }
            case 86: {
                bonus[0] = 10;
                bonus[1] = 15;
                break;
            }
            case 100: {
                bonus[0] = 25;
                bonus[1] = 12;
                break;
            }
            case 101: {
                bonus[0] = 12;
                bonus[1] = 23;
                break;
            }
            case 102: {
                bonus[0] = 25;
                bonus[1] = 25;
                break;
            }
            case 103: {
                // Id 103 is the only entry with negative bonuses. buildDescription prints these
                // with a minus sign, as in " -5".
                bonus[0] = -5;
                bonus[1] = -5;
                break;
            }
        }
        return bonus;
    }
    
    /**
     * Reads the bonuses for the item in equipment column 1. An empty slot (-1) returns a new {0,
     * 0} array, so callers always get two elements they may change.
     */
    public static short[] getStatBonuses(final byte member) {
        final short[] none = new short[2];
        if (PartyStats.equipment[member][1] != -1) {
            return getStatBonus(new Piece(PartyStats.equipment[member][1], (byte)1));
        }
        return none;
    }
    
    /**
     * Adds the four-element bonuses from the items in equipment columns 2 and 3 index by index.
     * Example: ids 108 and 104, both reporting group 4, give element 2 = 8 + 2 = 10 and element 3
     * = 8 + 0 = 8. Unlike getGemSpeed, both columns are wrapped even when they hold -1, so
     * whatever they contribute depends on the group that Piece reports.
     */
    public static short[] getCombinedStats(final byte member) {
        final short[] total = new short[4];
        // The group that getGemStats checks comes from the Piece built here from the stored id,
        // not from a separate saved value.
        final short[] first = getGemStats(new Piece(PartyStats.equipment[member][2], (byte)1));
        final short[] second = getGemStats(new Piece(PartyStats.equipment[member][3], (byte)1));
        for (int i = 0; i < second.length; ++i) {
            total[i] = (short)(first[i] + second[i]);
        }
        return total;
    }
    
    /**
     * Returns four bonus values for an item. Only items whose group is 4 add anything; null and
     * items of other groups give a new all-zero array. Ids 104, 105, 106 and 108 set element 2,
     * 107 and 108 set element 3, 109 sets element 0, and 127 lowers elements 0 and 1 by 5.
     */
    private static short[] getGemStats(final Piece item) {
        short[] stats;
        for (int length = (stats = new short[4]).length, i = 0; i < length; ++i) {
            stats[0] = 0;
        }
        if (item == null) {
            return stats;
        }
        // Because of this check, an id listed in the switch below gives nothing unless its Piece
        // reports group 4.
        if (item.group != 4) {
            return stats;
        }
        switch (item.id) {
            case 104: {
                stats[2] = 2;
                break;
            }
            case 105: {
                stats[2] = 3;
                break;
            }
            case 106: {
                stats[2] = 5;
                break;
            }
            case 109: {
                stats[0] = 10;
                break;
            }
            case 107: {
                stats[3] = 10;
                break;
            }
            case 108: {
                stats[2] = 8;
                stats[3] = 8;
                break;
            }
            case 127: {
                stats[0] = -5;
                stats[1] = -5;
                break;
            }
        }
        return stats;
    }
    
    /**
     * Builds a new nested short table for a level, and returns null for levels without one. Each
     * innermost array holds two shorts, grouped into rows of varying length, with some rows having
     * only one pair. A new array is made on every call, so a caller can change the result without
     * touching later calls. Levels with tables are 1, 2, 3, 4, 7, 10, 13, 16, 17, 18 and 23.
     */
    public static short[][][] buildTable(final int level) {
        switch (level) {
            case 1: {
                return new short[][][] { new short[][] { new short[] { 24, 1 } }, new short[][] { new short[] { 0, 2 } }, new short[][] { new short[] { 22, 3 }, new short[] { 0, 4 }, new short[] { 22, 5 }, new short[] { 0, 6 } }, new short[][] { new short[] { 2, 7 }, new short[] { 0, 8 }, new short[] { 2, 9 }, new short[] { 0, 10 }, new short[] { 2, 11 }, new short[] { 0, 12 }, new short[] { 2, 13 } }, new short[][] { new short[] { 24, 14 } }, new short[][] { new short[] { 0, 15 }, new short[] { 2, 16 }, new short[] { 1, 17 }, new short[] { 0, 18 }, new short[] { 2, 19 }, new short[] { 0, 20 }, new short[] { 1, 21 }, new short[] { 2, 22 }, new short[] { 1, 23 }, new short[] { 0, 24 }, new short[] { 1, 25 } }, new short[][] { new short[] { 24, 26 } } };
            }
            case 2: {
                return new short[][][] { new short[][] { new short[] { 2, 1 } }, new short[][] { new short[] { 1, 2 }, new short[] { 22, 3 }, new short[] { 0, 4 }, new short[] { 3, 5 }, new short[] { 2, 6 }, new short[] { 24, 7 }, new short[] { 1, 8 }, new short[] { 24, 9 } }, new short[][] { new short[] { 3, 10 }, new short[] { 0, 11 }, new short[] { 1, 12 }, new short[] { 3, 13 }, new short[] { 0, 14 } }, new short[][] { new short[] { 2, 15 }, new short[] { 0, 16 }, new short[] { 2, 17 }, new short[] { 0, 18 }, new short[] { 1, 19 }, new short[] { 2, 20 }, new short[] { 0, 21 }, new short[] { 1, 22 } }, new short[][] { new short[] { 24, 23 } } };
            }
            case 3: {
                return new short[][][] { new short[][] { new short[] { 2, 1 }, new short[] { 0, 2 }, new short[] { 1, 3 }, new short[] { 0, 4 }, new short[] { 2, 5 }, new short[] { 1, 6 }, new short[] { 0, 7 }, new short[] { 2, 8 }, new short[] { 0, 9 }, new short[] { 1, 10 }, new short[] { 2, 11 } }, new short[][] { new short[] { 22, 12 }, new short[] { 2, 13 }, new short[] { 1, 14 }, new short[] { 0, 15 }, new short[] { 1, 16 }, new short[] { 2, 17 }, new short[] { 1, 18 } }, new short[][] { new short[] { 2, 19 } }, new short[][] { new short[] { 2, 20 }, new short[] { 1, 21 }, new short[] { 22, 22 } }, new short[][] { new short[] { 2, 23 }, new short[] { 24, 24 }, new short[] { 1, 25 }, new short[] { 0, 26 }, new short[] { 1, 27 }, new short[] { 0, 28 } } };
            }
            case 4: {
                return new short[][][] { new short[][] { new short[] { 0, 1 }, new short[] { 6, 2 }, new short[] { 1, 3 }, new short[] { 6, 4 }, new short[] { 0, 5 }, new short[] { 6, 6 } }, new short[][] { new short[] { 24, 7 } }, new short[][] { new short[] { 2, 8 }, new short[] { 0, 9 }, new short[] { 1, 10 }, new short[] { 6, 11 }, new short[] { 0, 12 }, new short[] { 6, 13 }, new short[] { 2, 14 }, new short[] { 6, 15 } }, new short[][] { new short[] { 24, 16 } }, new short[][] { new short[] { 25, 17 } }, new short[][] { new short[] { 26, 18 } }, new short[][] { new short[] { 27, 19 } }, new short[][] { new short[] { 28, 20 } }, new short[][] { new short[] { 28, 21 } }, new short[][] { new short[] { 6, 22 } }, new short[][] { new short[] { 24, 23 } } };
            }
            case 7: {
                return new short[][][] { new short[][] { new short[] { 1, 1 }, new short[] { 0, 2 } }, new short[][] { new short[] { 0, 3 }, new short[] { 1, 4 } }, new short[][] { new short[] { 24, 5 } } };
            }
            case 10: {
                return new short[][][] { new short[][] { new short[] { 0, 1 }, new short[] { 11, 2 }, new short[] { 0, 3 }, new short[] { 11, 4 }, new short[] { 2, 5 }, new short[] { 0, 6 }, new short[] { 11, 7 } }, new short[][] { new short[] { 12, 8 }, new short[] { 2, 9 }, new short[] { 12, 10 } }, new short[][] { new short[] { 0, 11 }, new short[] { 10, 12 }, new short[] { 1, 13 }, new short[] { 10, 14 }, new short[] { 2, 15 }, new short[] { 10, 16 } }, new short[][] { new short[] { 0, 17 }, new short[] { 10, 18 }, new short[] { 2, 19 }, new short[] { 10, 20 }, new short[] { 10, 21 } }, new short[][] { new short[] { 0, 22 }, new short[] { 2, 23 }, new short[] { 1, 24 }, new short[] { 10, 25 } }, new short[][] { new short[] { 24, 26 } }, new short[][] { new short[] { 25, 27 } }, new short[][] { new short[] { 26, 28 } }, new short[][] { new short[] { 27, 29 } }, new short[][] { new short[] { 10, 30 } }, new short[][] { new short[] { 11, 31 } }, new short[][] { new short[] { 11, 32 } }, new short[][] { new short[] { 12, 33 } }, new short[][] { new short[] { 12, 34 } }, new short[][] { new short[] { 12, 35 } }, new short[][] { new short[] { 22, 36 }, new short[] { 46, 38 }, new short[] { 22, 39 } }, new short[][] { new short[] { 0, 40 } }, new short[][] { new short[] { 0, 41 }, new short[] { 22, 42 } }, new short[][] { new short[] { 0, 43 } }, new short[][] { new short[] { 24, 44 }, new short[] { 46, 46 } }, new short[][] { new short[] { 22, 47 } }, new short[][] { new short[] { 10, 48 }, new short[] { 11, 49 } }, new short[][] { new short[] { 24, 50 } } };
            }
            case 13: {
                return new short[][][] { new short[][] { new short[] { 1, 1 }, new short[] { 2, 2 } }, new short[][] { new short[] { 10, 3 }, new short[] { 0, 4 }, new short[] { 10, 5 }, new short[] { 0, 6 } } };
            }
            case 16: {
                return new short[][][] { new short[][] { new short[] { 24, 1 } }, new short[][] { new short[] { 0, 2 } }, new short[][] { new short[] { 0, 3 } }, new short[][] { new short[] { 0, 4 } }, new short[][] { new short[] { 24, 5 } } };
            }
            case 17: {
                return new short[][][] { new short[][] { new short[] { 24, 1 } } };
            }
            case 18: {
                return new short[][][] { new short[][] { new short[] { 8, 1 }, new short[] { 0, 2 }, new short[] { 8, 3 }, new short[] { 1, 4 }, new short[] { 0, 5 }, new short[] { 8, 6 }, new short[] { 2, 7 }, new short[] { 8, 8 }, new short[] { 0, 9 }, new short[] { 2, 10 }, new short[] { 8, 11 }, new short[] { 2, 7 }, new short[] { 0, 12 } }, new short[][] { new short[] { 22, 13 } }, new short[][] { new short[] { 8, 14 }, new short[] { 2, 15 }, new short[] { 8, 16 }, new short[] { 8, 17 } }, new short[][] { new short[] { 0, 18 }, new short[] { 22, 19 }, new short[] { 2, 20 }, new short[] { 22, 21 }, new short[] { 37, 22 }, new short[] { 0, 23 }, new short[] { 37, 24 }, new short[] { 37, 25 }, new short[] { 2, 26 } }, new short[][] { new short[] { 37, 27 }, new short[] { 2, 28 }, new short[] { 1, 29 }, new short[] { 1, 29 }, new short[] { 37, 30 }, new short[] { 2, 31 }, new short[] { 0, 32 }, new short[] { 2, 33 }, new short[] { 1, 34 }, new short[] { 2, 35 }, new short[] { 0, 36 } }, new short[][] { new short[] { 22, 37 }, new short[] { 37, 38 } }, new short[][] { new short[] { 24, 39 } }, new short[][] { new short[] { 0, 40 }, new short[] { 37, 41 }, new short[] { 1, 42 }, new short[] { 37, 43 }, new short[] { 0, 44 }, new short[] { 3, 45 } }, new short[][] { new short[] { 37, 46 }, new short[] { 0, 47 }, new short[] { 37, 48 }, new short[] { 2, 49 }, new short[] { 37, 50 } }, new short[][] { new short[] { 24, 51 } }, new short[][] { new short[] { 24, 52 } } };
            }
            case 23: {
                return new short[][][] { new short[][] { new short[] { 35, 1 }, new short[] { 2, 2 }, new short[] { 35, 3 } }, new short[][] { new short[] { 0, 4 }, new short[] { 0, 5 }, new short[] { 1, 6 }, new short[] { 2, 7 } } };
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Returns a number for an NPC on a level, or -1 when there is none. Only levels 10 and 4 have
     * entries. NPCs 39, 40 and 41 always get a fixed number, while 35, 45, 46 and 47 depend on the
     * state values of entries in CellGrid.quests. Every inner branch returns, so level 10 never
     * falls into level 4.
     */
    public static final int getTalkId(final int level, final int npcId) {
        switch (level) {
            case 10: {
                switch (npcId) {
                    default: {
                        return -1;
                    }
                    case 40: {
                        return 7;
                    }
                    case 39: {
                        return 6;
                    }
                    case 41: {
                        return 8;
                    }
                    case 45: {
                        // Quest 10 is tested before quest 7, so when both have state 4 this NPC
                        // gives 11, not 10.
                        if (CellGrid.quests[10].state == 4) {
                            return 11;
                        }
                        if (CellGrid.quests[7].state == 4) {
                            return 10;
                        }
                        return -1;
                    }
                    case 46: {
                        // The order of checks matters. State 1 of quest 7 wins first. Then all
                        // three quests at state 4 give 14 before the two-quest test can give 13.
                        // Testing quests 7 and 8 first would hide 14. Example: quests 7, 8 and 10
                        // at state 4 give 14; with quest 10 at another state, the result is 13.
                        if (CellGrid.quests[7].state == 1) {
                            return 12;
                        }
                        if (CellGrid.quests[7].state == 4 && CellGrid.quests[8].state == 4 && CellGrid.quests[10].state == 4) {
                            return 14;
                        }
                        if (CellGrid.quests[7].state == 4 && CellGrid.quests[8].state == 4) {
                            return 13;
                        }
                        return -1;
                    }
                    case 47: {
                        if (CellGrid.quests[10].state == 4) {
                            return 9;
                        }
                        return -1;
                    }
                }
            }
            case 4: {
                switch (npcId) {
                    default: {
                        return -1;
                    }
                    case 41: {
                        return 6;
                    }
                    case 40: {
                        return 4;
                    }
                    case 39: {
                        return 5;
                    }
                    case 35: {
                        if (CellGrid.quests[6].state == 4) {
                            return 9;
                        }
                        return -1;
                    }
                    case 45: {
                        if (CellGrid.quests[5].state == 4) {
                            return 8;
                        }
                        return 7;
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Builds a list of task ids for an NPC in a fixed seven-element array. Index 0 holds the
     * number of used slots, counting index 0 itself. Ids that CellGrid.isAvailable accepts are
     * added from index 1, and 22 is appended whenever at least one was added. Example: level 10,
     * NPC 40, with 20 and 21 both available, gives {4, 20, 21, 22, 0, 0, 0}. With nothing
     * available the result is {1, 0, 0, 0, 0, 0, 0}.
     */
    public static final int[] getTaskIds(final int level, final int npcId) {
        final int[] taskIds = new int[7];
        // count starts at 1 because index 0 is kept for the length. At most two ids plus 22 are
        // added, so count reaches 4 and stays inside the array.
        int count = 1;
        switch (level) {
            case 10: {
                switch (npcId) {
                    default: {
                        break;
                    }
                    case 40: {
                        // The breaks inside these inner cases leave only the inner switch. The
                        // outer break after it then ends the level case, so levels 10 and 4 are
                        // handled the same way for NPCs 39, 40 and 41.
                        if (CellGrid.isAvailable(20)) {
                            taskIds[count++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            taskIds[count++] = 21;
                            break;
                        }
                        break;
                    }
                    case 39: {
                        if (CellGrid.isAvailable(20)) {
                            taskIds[count++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            taskIds[count++] = 21;
                            break;
                        }
                        break;
                    }
                    case 41: {
                        if (CellGrid.isAvailable(19)) {
                            taskIds[count++] = 19;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (npcId) {
                    default: {
                        break;
                    }
                    case 40: {
                        if (CellGrid.isAvailable(20)) {
                            taskIds[count++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            taskIds[count++] = 21;
                            break;
                        }
                        break;
                    }
                    case 39: {
                        if (CellGrid.isAvailable(20)) {
                            taskIds[count++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            taskIds[count++] = 21;
                            break;
                        }
                        break;
                    }
                    case 41: {
                        if (CellGrid.isAvailable(19)) {
                            taskIds[count++] = 19;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
        // 22 is added only after at least one real task, so an NPC with nothing available gets an
        // empty list rather than 22 alone.
        if (count > 1) {
            taskIds[count++] = 22;
        }
        // Written last so that it includes the slot used by 22. Callers reading entries 1 up to
        // taskIds[0] - 1 see exactly the ids added.
        taskIds[0] = count;
        return taskIds;
    }
    
    /**
     * Sets the starting fields of a sprite from its spriteId. Each case writes only some fields,
     * and ids without a case leave the sprite unchanged, so fields a case skips keep whatever
     * values they already had. Cases that set event.offsetX and event.offsetY need
     * animatedSprite.event to be non-null, or they throw.
     */
    public static void setupSprite(final AnimatedSprite animatedSprite) {
        switch (animatedSprite.spriteId) {
            // Sprites 0 to 3 use the same ids as getMemberSpriteId, and each sets targetId to its
            // own id. Only sprite 0 also sets kind to 0; sprites 1 to 3 keep their existing kind.
            case 0: {
                animatedSprite.targetId = 0;
                animatedSprite.kind = 0;
                animatedSprite.startState = 2;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            case 1: {
                animatedSprite.targetId = 1;
                animatedSprite.startState = 2;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            case 2: {
                animatedSprite.targetId = 2;
                animatedSprite.startState = 2;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            case 3: {
                animatedSprite.targetId = 3;
                animatedSprite.startState = 2;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            // Only the start state changes here; direction, mode and height stay as they were.
            case 101: {
                animatedSprite.startState = 1;
                break;
            }
            case 110:
            case 112:
            case 113:
            case 120:
            case 123:
            case 124:
            case 127:
            case 128:
            case 131:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 146:
            case 147:
            case 148:
            case 149:
            case 177:
            case 178:
            case 189: {
                animatedSprite.startState = 1;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 0;
                break;
            }
            case 145: {
                animatedSprite.startState = 2;
                animatedSprite.startDirection = 2;
                animatedSprite.wanderRange = 48;
                animatedSprite.mode = 3;
                animatedSprite.kind = 1;
                break;
            }
            case 150: {
                animatedSprite.startState = 1;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 0;
                break;
            }
            case 151: {
                animatedSprite.startState = 1;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 0;
                break;
            }
            case 154: {
                animatedSprite.targetId = 4;
                animatedSprite.kind = 3;
                animatedSprite.startState = 2;
                // Sprites 154 and 156 get identical settings. Sprite 179 differs from them only in
                // mode (6 instead of 7).
                animatedSprite.event.offsetY = -18;
                animatedSprite.event.offsetX = 5;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                break;
            }
            case 156: {
                animatedSprite.targetId = 4;
                animatedSprite.kind = 3;
                animatedSprite.startState = 2;
                animatedSprite.event.offsetY = -18;
                animatedSprite.event.offsetX = 5;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 7;
                animatedSprite.height = 38;
                break;
            }
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 166:
            case 167:
            case 169:
            case 182:
            case 191:
            case 199: {
                animatedSprite.kind = 3;
                animatedSprite.startState = 1;
                animatedSprite.event.offsetY = -18;
                animatedSprite.event.offsetX = 5;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 0;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            case 175: {
                animatedSprite.targetId = 175;
                animatedSprite.kind = 3;
                animatedSprite.startState = 0;
                animatedSprite.startDirection = 0;
                animatedSprite.mode = 0;
                animatedSprite.height = 38;
                break;
            }
            case 179: {
                animatedSprite.targetId = 4;
                animatedSprite.kind = 3;
                animatedSprite.startState = 2;
                animatedSprite.event.offsetY = -18;
                animatedSprite.event.offsetX = 5;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 6;
                animatedSprite.height = 38;
                break;
            }
            case 190: {
                animatedSprite.targetId = 176;
                animatedSprite.startState = 0;
                animatedSprite.kind = 3;
                animatedSprite.startDirection = 0;
                animatedSprite.mode = 0;
                animatedSprite.height = 38;
                break;
            }
            case 192: {
                animatedSprite.kind = 3;
                animatedSprite.startState = 1;
                animatedSprite.event.offsetY = -18;
                animatedSprite.event.offsetX = 5;
                animatedSprite.startDirection = 2;
                animatedSprite.mode = 0;
                animatedSprite.height = 38;
                animatedSprite.moveStep = 2;
                break;
            }
            // The only case that sets layer. It leaves the start state, direction and height as
            // they were.
            case 193: {
                animatedSprite.kind = 5;
                animatedSprite.layer = 0;
                animatedSprite.mode = 0;
                break;
            }
            case 194:
            case 195:
            case 196: {
                animatedSprite.startState = 1;
                animatedSprite.startDirection = 2;
                animatedSprite.moveStep = 2;
                animatedSprite.mode = 0;
                break;
            }
            // Unlisted ids leave the sprite unchanged.
            default: {}
        }
    }
    
    /**
     * Counts decimal digits for values from 0 to 99. Example: 7 gives 1 and 42 gives 2.
     */
    public static int digitCount(final int value) {
        if (value >= 0 && value < 10) {
            return 1;
        }
        if (value >= 10 && value < 100) {
            return 2;
        }
        // Every other value gives 3, including 1000 and above and all negative numbers, so -5 also
        // gives 3.
        return 3;
    }
    
    /**
     * Builds the text shown for an item. Group 2 items begin with an attack line, and group 3
     * items begin with up to two bonus values joined by a full-width comma. A "%n%" marker follows
     * any bonus text, and then GameText's description for the id is added to every item except
     * group 3. Example: a group 2 item with id 28 has attack 5 and gives statAbbreviations[2] + "
     * +5" + "%n%" + its description. Null gives an empty string.
     */
    public static String buildDescription(final Piece item) {
        String text = "";
        if (item == null) {
            return "";
        }
        if (item.group == 2) {
            final short attack = getAttackBonus(item);
            if (attack != 0) {
                text = new StringBuffer(String.valueOf(text)).append(GameText.statAbbreviations[2]).toString();
                if (attack > 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" +").append(Math.abs(attack)).toString();
                }
                else if (attack < 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" -").append(Math.abs(attack)).toString();
                }
            }
        }
        else if (item.group == 3) {
            // getStatBonus is called again for element 1 below. Both calls build a new array from
            // the same id, so the two values always come from the same item.
            final short defense = getStatBonus(item)[0];
            if (defense != 0) {
                text = new StringBuffer(String.valueOf(text)).append(GameText.statAbbreviations[4]).toString();
                if (defense > 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" +").append(Math.abs(defense)).toString();
                }
                else if (defense < 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" -").append(Math.abs(defense)).toString();
                }
            }
            final short resist = getStatBonus(item)[1];
            if (resist != 0) {
                // String literals are interned, so text refers to the same object as this "" until
                // a StringBuffer result replaces it. The identity test therefore tells whether
                // anything has been appended yet. The comma goes in only when an earlier value was
                // written, so a lone second value has no leading comma.
                if (text != "") {
                    text = new StringBuffer(String.valueOf(text)).append("，").toString();
                }
                text = new StringBuffer(String.valueOf(text)).append(GameText.statAbbreviations[5]).toString();
                if (resist > 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" +").append(Math.abs(resist)).toString();
                }
                else if (resist < 0) {
                    text = new StringBuffer(String.valueOf(text)).append(" -").append(Math.abs(resist)).toString();
                }
            }
        }
        // The marker is added only after bonus text, so an item without bonuses starts with its
        // description and no marker.
        if (text != "") {
            text = new StringBuffer(String.valueOf(text)).append("%n%").toString();
        }
        // Group 3 items get only their bonus values. A group 3 item with both bonuses at zero
        // therefore returns an empty string.
        if (item.group != 3) {
            text = new StringBuffer(String.valueOf(text)).append(GameText.getItemDescription(item.id)).toString();
        }
        return text;
    }
    
    /**
     * Maps a category number from 0 to 5 to an item group, in the order 0, 2, 1, 5, 3, 4. Example:
     * category 1 gives group 2, which buildDescription and matches treat as items with an attack
     * bonus. Any other category gives -1.
     */
    public static byte getCategoryGroup(final byte category) {
        switch (category) {
            case 0: {
                return 0;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 5;
            }
            case 4: {
                return 3;
            }
            case 5: {
                return 4;
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * Picks how many enemies to fight from one roll of BattleScreen.randomBelow(10). A roll of 0
     * or 1 gives 1, rolls 2 to 6 give 2, and anything higher gives 3. The roll is cast to byte
     * before the comparisons.
     */
    public static byte rollEnemyCount() {
        final byte roll = (byte)BattleScreen.randomBelow(10);
        if (roll <= 1) {
            return 1;
        }
        if (roll >= 2 && roll <= 6) {
            return 2;
        }
        return 3;
    }
    
    /**
     * Returns three monster kinds for a random fight on a level. A single roll picks one of two
     * kinds for the level, and that kind fills all three slots, so the three slots always match.
     * Levels without a case return {0, 0, 0}. Every kind this method can return has its own row in
     * getMonsterStats.
     */
    public static short[] rollSpawn(final byte level) {
        final short[] kinds = new short[3];
        // The roll is taken once, before the loops, which is why all three slots agree. The limits
        // differ between levels: some cases test roll <= 6 and others roll < 6, so a roll of
        // exactly 6 picks the first kind only in the cases that use <=.
        final int roll = BattleScreen.randomBelow(12);
        switch (level) {
            case 11:
            case 12: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll <= 6) {
                        kinds[i] = 41;
                    }
                    else {
                        kinds[i] = 42;
                    }
                }
                break;
            }
            // Example: on level 3, a roll of 5 fills the array with 31, and a roll of 6 fills it
            // with 26.
            case 3: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll < 6) {
                        kinds[i] = 31;
                    }
                    else {
                        kinds[i] = 26;
                    }
                }
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll <= 6) {
                        kinds[i] = 46;
                    }
                    else {
                        kinds[i] = 42;
                    }
                }
                break;
            }
            case 8:
            case 9: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll < 6) {
                        kinds[i] = 36;
                    }
                    else {
                        kinds[i] = 39;
                    }
                }
                break;
            }
            case 19:
            case 20: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll <= 6) {
                        kinds[i] = 43;
                    }
                    else {
                        kinds[i] = 46;
                    }
                }
                break;
            }
            case 5:
            case 6:
            case 7: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll < 6) {
                        kinds[i] = 27;
                    }
                    else {
                        kinds[i] = 28;
                    }
                }
                break;
            }
            case 21:
            case 22:
            case 23: {
                for (int i = 0; i < kinds.length; ++i) {
                    if (roll <= 6) {
                        kinds[i] = 51;
                    }
                    else {
                        kinds[i] = 54;
                    }
                }
                break;
            }
        }
        return kinds;
    }
    
    /**
     * Skill 0 is the only skill given an effect count of 2. Every other skill, including ones not
     * defined elsewhere, gives 1.
     */
    public static byte getEffectCount(final byte skill) {
        switch (skill) {
            default: {
                return 1;
            }
            case 0: {
                return 2;
            }
        }
    }
    
    /**
     * Maps an action number to a category number. The tests do not overlap, so their order does
     * not change the result. Example: action 57 gives 7 and action 25 gives 19. Any action not
     * listed, including 53's neighbours such as 54, falls to 10.
     */
    public static byte getCategory(final byte action) {
        if (action == 8 || action == 17 || action == 9 || action == 10 || action == 16 || action == 57) {
            return 7;
        }
        if (action == 0 || action == 18) {
            return 8;
        }
        if (action == 53) {
            return 9;
        }
        if (action == 2 || action == 24 || action == 56) {
            return 21;
        }
        if (action == 25 || action == 26) {
            return 19;
        }
        if (action == 1) {
            return 25;
        }
        return 10;
    }
    
    /**
     * True only for actions 16, 17, 18 and 57. Three of these (16, 17, 57) also map to category 7
     * in getCategory, while 18 maps to 8.
     */
    public static boolean isSpecial(final short action) {
        switch (action) {
            case 18:
            case 16:
            case 17:
            case 57: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Tells whether party member member may use item. Only group 2 items are limited, and their id
     * range decides the member: below 40 for member 0, 40 to 52 for member 1, 53 to 65 for member
     * 2, and 66 or more for member 3. Every other group fits all members. item must not be null,
     * because its group is read first. Example: id 50 fits only member 1.
     */
    public static boolean matches(final Piece item, final byte member) {
        boolean fits = true;
        switch (item.group) {
            case 2: {
                // The ranges are checked in rising order, so each else-if only sees ids above the
                // earlier limits. A new weapon id must fall inside its owner's range.
                if (item.id < 40) {
                    if (member != 0) {
                        fits = false;
                    }
                }
                else if (item.id < 53) {
                    if (member != 1) {
                        fits = false;
                    }
                }
                else if (item.id < 66) {
                    if (member != 2) {
                        fits = false;
                    }
                }
                else if (member != 3) {
                    fits = false;
                }
                break;
            }
        }
        return fits;
    }
    
    /**
     * Maps party members 0 to 3 to the sprite ids with the same numbers, which setupSprite gives a
     * targetId of their own. Any other value gives -1.
     */
    public static short getMemberSpriteId(final byte member) {
        switch (member) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * Picks the name of the image for the current level in BattleScene.currentLevel. As a side
     * effect it also stores a matching color in Tables.themeColor, so callers get the color
     * updated just by asking for the name. Levels 14 to 16 use one pair, 3, 8, 9, 17, 19 and 20
     * share "ui0" and one color, and 5 to 7 and 11 to 13 use another. Any other level keeps
     * "gongdian" and a fourth color.
     */
    public static String getImageName() {
        String name = "gongdian";
        if (BattleScene.currentLevel == 14 || BattleScene.currentLevel == 15 || BattleScene.currentLevel == 16) {
            name = "menu_number1";
            // The color is written only when it differs, so calling this again on the same level
            // changes nothing.
            if (Tables.themeColor != 1338439) {
                Tables.themeColor = 1338439;
            }
        }
        else if (BattleScene.currentLevel == 3 || BattleScene.currentLevel == 17 || BattleScene.currentLevel == 19 || BattleScene.currentLevel == 20) {
            name = "ui0";
            if (Tables.themeColor != 5689390) {
                Tables.themeColor = 5689390;
            }
        }
        else if (BattleScene.currentLevel == 5 || BattleScene.currentLevel == 6 || BattleScene.currentLevel == 7 || BattleScene.currentLevel == 11 || BattleScene.currentLevel == 12 || BattleScene.currentLevel == 13) {
            name = "shandong";
            if (Tables.themeColor != 3039874) {
                Tables.themeColor = 3039874;
            }
        }
        else if (BattleScene.currentLevel == 8 || BattleScene.currentLevel == 9) {
            name = "ui0";
            if (Tables.themeColor != 5689390) {
                Tables.themeColor = 5689390;
            }
        }
        else if (Tables.themeColor != 933471) {
            Tables.themeColor = 933471;
        }
        return name;
    }
    
    /**
     * Shifts an X position for the listed kinds. Most return value unchanged, and kind 292 adds
     * 70. Unlisted kinds return 0, not value, so a caller gets 0 for any kind missing here.
     * Example: adjustX(292, 100) gives 170, and adjustX(1, 100) gives 0.
     */
    public static int adjustX(final short kind, final int value) {
        switch (kind) {
            case 270:
            case 291:
            case 284:
            case 350:
            case 286:
            case 277:
            case 279:
            case 293:
            case 296:
            case 295: {
                return value;
            }
            case 292: {
                return value + 70;
            }
            case 280: {
                return value;
            }
            case 288: {
                return value;
            }
            // Kinds without a case give 0 whatever value was passed in.
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Y counterpart of adjustX, with its own offsets per kind: 350 subtracts 15, 288 and 270
     * subtract 20, 280 adds 10, and 293 subtracts 85. Unlisted kinds give 0. Example: adjustY(293,
     * 100) gives 15. The kind lists differ from adjustX; for example 292 keeps its Y but moves in
     * X.
     */
    public static int adjustY(final short kind, final int value) {
        switch (kind) {
            case 279:
            case 291:
            case 292:
            case 284:
            case 277:
            case 286:
            case 296:
            case 295: {
                return value;
            }
            case 350: {
                return value - 15;
            }
            case 288: {
                return value - 20;
            }
            case 270: {
                return value - 20;
            }
            case 280: {
                return value + 10;
            }
            case 293: {
                return value - 85;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * X size for an index from 0 to 14, paired with getSizeY at the same index. Example: index 3
     * gives 160 here and 200 from getSizeY. Any other index gives 0.
     */
    public static final int getSizeX(final int index) {
        switch (index) {
            default: {
                return 0;
            }
            case 0: {
                return 200;
            }
            case 1: {
                return 85;
            }
            case 2: {
                return 145;
            }
            case 3: {
                return 160;
            }
            case 4: {
                return 93;
            }
            case 5: {
                return 175;
            }
            case 6: {
                return 150;
            }
            case 7: {
                return 200;
            }
            case 8: {
                return 100;
            }
            case 9: {
                return 155;
            }
            case 10: {
                return 225;
            }
            case 11: {
                return 115;
            }
            case 12: {
                return 140;
            }
            case 13: {
                return 90;
            }
            case 14: {
                return 195;
            }
        }
    }
    
    /**
     * Y size for an index from 0 to 14; any other index gives 0. Both size methods cover the same
     * indices, so a valid index gives two non-zero sizes.
     */
    public static final int getSizeY(final int index) {
        switch (index) {
            default: {
                return 0;
            }
            case 0: {
                return 116;
            }
            case 1: {
                return 100;
            }
            case 2: {
                return 120;
            }
            case 3: {
                return 200;
            }
            case 4: {
                return 88;
            }
            case 5: {
                return 131;
            }
            case 6: {
                return 130;
            }
            case 7: {
                return 155;
            }
            case 8: {
                return 100;
            }
            case 9: {
                return 130;
            }
            case 10: {
                return 146;
            }
            case 11: {
                return 100;
            }
            case 12: {
                return 90;
            }
            case 13: {
                return 155;
            }
            case 14: {
                return 200;
            }
        }
    }
    
    /**
     * Returns a new eight-element array of stat values for a monster kind. Each listed kind fills
     * all eight elements. Kinds 88, 89, 20 and 21 have element 2 set to 999 and much larger
     * element 1 values than the others. Because the array is new on each call, a caller can change
     * it without affecting later lookups.
     */
    public static short[] getMonsterStats(final short kind) {
        final short[] stats = new short[8];
        switch (kind) {
            case 26: {
                stats[0] = 5;
                stats[1] = 50;
                stats[2] = 15;
                stats[3] = 13;
                stats[4] = 20;
                stats[5] = 18;
                stats[6] = 12;
                stats[7] = 12;
                break;
            }
            case 27: {
                stats[0] = 13;
                stats[1] = 100;
                stats[2] = 38;
                stats[3] = 16;
                stats[4] = 26;
                stats[5] = 19;
                stats[6] = 15;
                stats[7] = 12;
                break;
            }
            case 28: {
                stats[0] = 16;
                stats[1] = 130;
                stats[2] = 50;
                stats[3] = 18;
                stats[4] = 30;
                stats[5] = 18;
                stats[6] = 17;
                stats[7] = 11;
                break;
            }
            case 31: {
                stats[0] = 8;
                stats[1] = 70;
                stats[2] = 20;
                stats[3] = 14;
                stats[4] = 22;
                stats[5] = 10;
                stats[6] = 14;
                stats[7] = 14;
                break;
            }
            case 36: {
                stats[0] = 22;
                stats[1] = 200;
                stats[2] = 60;
                stats[3] = 25;
                stats[4] = 37;
                stats[5] = 17;
                stats[6] = 28;
                stats[7] = 14;
                break;
            }
            case 35: {
                stats[0] = 23;
                stats[1] = 210;
                stats[2] = 50;
                stats[3] = 28;
                stats[4] = 38;
                stats[5] = 16;
                stats[6] = 25;
                stats[7] = 10;
                break;
            }
            case 39: {
                stats[0] = 30;
                stats[1] = 270;
                stats[2] = 100;
                stats[3] = 32;
                stats[4] = 43;
                stats[5] = 20;
                stats[6] = 31;
                stats[7] = 15;
                break;
            }
            case 41: {
                stats[0] = 30;
                stats[1] = 270;
                stats[2] = 50;
                stats[3] = 32;
                stats[4] = 40;
                stats[5] = 15;
                stats[6] = 30;
                stats[7] = 15;
                break;
            }
            case 42: {
                stats[0] = 32;
                stats[1] = 300;
                stats[2] = 40;
                stats[3] = 35;
                stats[4] = 42;
                stats[5] = 20;
                stats[6] = 35;
                stats[7] = 17;
                break;
            }
            case 43: {
                stats[0] = 38;
                stats[1] = 380;
                stats[2] = 40;
                stats[3] = 42;
                stats[4] = 45;
                stats[5] = 18;
                stats[6] = 38;
                stats[7] = 18;
                break;
            }
            case 46: {
                stats[0] = 35;
                stats[1] = 330;
                stats[2] = 55;
                stats[3] = 38;
                stats[4] = 40;
                stats[5] = 18;
                stats[6] = 32;
                stats[7] = 18;
                break;
            }
            case 51: {
                stats[0] = 45;
                stats[1] = 430;
                stats[2] = 70;
                stats[3] = 48;
                stats[4] = 51;
                stats[5] = 19;
                stats[6] = 40;
                stats[7] = 20;
                break;
            }
            case 54: {
                stats[0] = 48;
                stats[1] = 480;
                stats[2] = 130;
                stats[3] = 50;
                stats[4] = 48;
                stats[5] = 37;
                stats[6] = 48;
                stats[7] = 22;
                break;
            }
            case 88: {
                stats[0] = 20;
                stats[1] = 1000;
                stats[2] = 999;
                stats[3] = 30;
                stats[4] = 38;
                stats[5] = 25;
                stats[6] = 35;
                stats[7] = 20;
                break;
            }
            case 89: {
                stats[0] = 60;
                stats[1] = 2200;
                stats[2] = 999;
                stats[3] = 35;
                stats[4] = 46;
                stats[5] = 35;
                stats[6] = 50;
                stats[7] = 45;
                break;
            }
            case 20: {
                stats[0] = 45;
                stats[1] = 5000;
                stats[2] = 999;
                stats[3] = 50;
                stats[4] = 60;
                stats[5] = 30;
                stats[6] = 55;
                stats[7] = 25;
                break;
            }
            case 21: {
                stats[0] = 50;
                stats[1] = 8000;
                stats[2] = 999;
                stats[3] = 60;
                stats[4] = 70;
                stats[5] = 40;
                stats[6] = 60;
                stats[7] = 30;
                break;
            }
            // Unlisted kinds still get a full array, with small non-zero values in elements 0, 1,
            // 2 and 7, so callers never get null or a short array.
            default: {
                stats[0] = 1;
                stats[1] = 10;
                stats[2] = 100;
                stats[3] = 0;
                stats[4] = 0;
                stats[5] = 0;
                stats[6] = 0;
                stats[7] = 10;
                break;
            }
        }
        return stats;
    }
    
    /**
     * Maps a speaker number to a portrait index. Speakers 0 to 3 and 10 keep their numbers,
     * speakers 12 to 16 map to 4 to 8, and speaker 11 maps to 9. Any other speaker gives -1.
     * Example: speaker 14 gives 6.
     */
    public static final byte getPortraitIndex(final int speaker) {
        switch (speaker) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 10: {
                return 10;
            }
            case 12: {
                return 4;
            }
            case 13: {
                return 5;
            }
            case 14: {
                return 6;
            }
            case 15: {
                return 7;
            }
            case 16: {
                return 8;
            }
            case 11: {
                return 9;
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * Cost of a skill, by skill number. Skills not listed cost 0. Example: skill 26 costs 50 and
     * skill 24 costs 5.
     */
    public static byte getMpCost(final byte skill) {
        switch (skill) {
            case 0: {
                return 10;
            }
            case 8: {
                return 10;
            }
            case 24: {
                return 5;
            }
            case 16: {
                return 15;
            }
            case 25: {
                return 35;
            }
            case 1: {
                return 15;
            }
            case 9: {
                return 30;
            }
            case 2: {
                return 20;
            }
            case 10: {
                return 20;
            }
            case 18: {
                return 35;
            }
            case 17: {
                return 20;
            }
            case 26: {
                return 50;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Passes level straight to GameText.getLocationName, so the result depends only on that
     * method.
     */
    public static String getLabel(final byte level) {
        return GameText.getLocationName(level);
    }
    
    /**
     * Price for a rest on a level. Only levels 10 and 4 charge (800 and 300); every other level
     * returns 0. These are the same two levels for which getShopIndex, getTalkId and getTaskIds
     * have entries.
     */
    public static short getInnPrice(final byte level) {
        switch (level) {
            case 10: {
                return 800;
            }
            case 4: {
                return 300;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Applies a numbered effect to saved flags, experience or the inventory; numbers above 6 do
     * nothing. Case 1 turns on the discount that getPrice reads from GameCanvas.saveData[2].
     */
    public static void applyEffect(final int n) {
        switch (n) {
            case 0: {
                GameCanvas.saveData[1] = 1;
                break;
            }
            case 1: {
                // After this write, every later getPrice call returns 60% of the price, and
                // getSellPrice also drops for groups whose sale price comes from getPrice.
                GameCanvas.saveData[2] = 1;
                break;
            }
            case 2: {
                PartyStats.baseExp += 10000;
                break;
            }
            case 3: {
                // The outer loop goes through the first activeCount entries of PartyStats.slotIds,
                // and the inner loop runs three times for each. A slot holding -1 is skipped on
                // every pass. Each other member gains 1000 experience three times, 3000 in all,
                // and levelUp runs after each addition, not once at the end.
                for (int i = 0; i < PartyStats.activeCount; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        if (PartyStats.slotIds[i] != -1) {
                            PartyStats.exp[PartyStats.slotIds[i]] += 1000;
                            PartyStats.levelUp(PartyStats.slotIds[i]);
                        }
                    }
                }
                break;
            }
            case 4: {
                GameCanvas.saveData[3] = 1;
                break;
            }
            case 5: {
                PartyStats.baseExp += 1000;
                break;
            }
            case 6: {
                // Adds two new Pieces, id 2 and id 5, each with a count of 2, through
                // PartyStats.addItem.
                PartyStats.addItem(new Piece((short)2, (byte)2));
                PartyStats.addItem(new Piece((short)5, (byte)2));
                break;
            }
        }
    }
}
