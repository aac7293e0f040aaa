public final class ItemTables
{
    // Drop rows per monster: item id, count, percent chance.
    private static final short[][][] dropTable;
    public static final Piece[][] shopItems;
    public static short[][][] activeTable;

    static {
        dropTable = new short[][][] { new short[][] { new short[] { 0, 1, 20 } }, new short[][] { new short[] { 28, 1, 10 } }, new short[][] { new short[] { 81, 1, 10 } }, new short[][] { new short[] { 62, 1, 5 } }, new short[][] { new short[] { 3, 1, 20 } }, new short[][] { new short[] { 42, 1, 10 } }, new short[][] { new short[] { 1, 1, 15 } }, new short[][] { new short[] { 36, 1, 5 } }, new short[][] { new short[] { 82, 1, 5 } }, new short[][] { new short[] { 14, 1, 10 } }, new short[][] { new short[] { 13, 1, 5 } }, new short[][] { new short[] { 4, 1, 10 } }, new short[][] { new short[] { 38, 1, 100 } } };
        shopItems = new Piece[][] {
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)14, (byte)1) },
            { new Piece((short)28, (byte)1), new Piece((short)30, (byte)1), new Piece((short)40, (byte)1), new Piece((short)41, (byte)1), new Piece((short)54, (byte)1), new Piece((short)55, (byte)1), new Piece((short)77, (byte)1), new Piece((short)78, (byte)1), new Piece((short)81, (byte)1), new Piece((short)82, (byte)1) },
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)2, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)5, (byte)1), new Piece((short)13, (byte)1), new Piece((short)14, (byte)1) },
            { new Piece((short)28, (byte)1), new Piece((short)30, (byte)1), new Piece((short)36, (byte)1), new Piece((short)40, (byte)1), new Piece((short)41, (byte)1), new Piece((short)42, (byte)1), new Piece((short)50, (byte)1), new Piece((short)54, (byte)1), new Piece((short)55, (byte)1), new Piece((short)62, (byte)1), new Piece((short)64, (byte)1), new Piece((short)77, (byte)1), new Piece((short)78, (byte)1), new Piece((short)81, (byte)1), new Piece((short)82, (byte)1), new Piece((short)86, (byte)1), new Piece((short)87, (byte)1), new Piece((short)100, (byte)1), new Piece((short)101, (byte)1), new Piece((short)102, (byte)1) },
            { new Piece((short)0, (byte)1), new Piece((short)1, (byte)1), new Piece((short)2, (byte)1), new Piece((short)3, (byte)1), new Piece((short)4, (byte)1), new Piece((short)5, (byte)1), new Piece((short)14, (byte)1), new Piece((short)13, (byte)1) }
        };
        activeTable = null;
    }

    public static byte identity(final byte b) {
        return b;
    }
    
    public static Piece[] getDrops(final short n) {
        Piece[] array = null;
        int n2 = 0;
        short[][] array2 = null;
        switch (n) {
            case 26: {
                array2 = ItemTables.dropTable[0];
                break;
            }
            case 27: {
                array2 = ItemTables.dropTable[1];
                break;
            }
            case 28: {
                array2 = ItemTables.dropTable[2];
                break;
            }
            case 35: {
                array2 = ItemTables.dropTable[3];
                break;
            }
            case 36: {
                array2 = ItemTables.dropTable[4];
                break;
            }
            case 39: {
                array2 = ItemTables.dropTable[5];
                break;
            }
            case 41: {
                array2 = ItemTables.dropTable[6];
                break;
            }
            case 42: {
                array2 = ItemTables.dropTable[7];
                break;
            }
            case 43: {
                array2 = ItemTables.dropTable[8];
                break;
            }
            case 50: {
                array2 = ItemTables.dropTable[9];
                break;
            }
            case 51: {
                array2 = ItemTables.dropTable[10];
                break;
            }
            case 54: {
                array2 = ItemTables.dropTable[11];
                break;
            }
            case 20: {
                array2 = ItemTables.dropTable[12];
                break;
            }
        }
        if (array2 != null) {
            while (n2 < array2.length) {
                final short[] array3 = array2[n2];
                Piece item = null;
                if (BattleScreen.randomBelow(100) < array3[2]) {
                    item = new Piece(array3[0], (byte)array3[1]);
                }
                if (item != null) {
                    array = BattleScreen.appendItem(array, item);
                }
                ++n2;
            }
        }
        return array;
    }
    
    public static Piece getReward(final int n, final int n2) {
        switch (n) {
            case 2: {
                switch (n2) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)0, (byte)3);
                    }
                }
            }
            case 9: {
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
                    default: {
                        return null;
                    }
                    case 200: {
                        return new Piece((short)109, (byte)1);
                    }
                }
            }
            case 12: {
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
                switch (n2) {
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
        return null;
    }
    
    public static final int getTier(final int n, final int n2) {
        switch (n) {
            case 10: {
                switch (n2) {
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
                switch (n2) {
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
            default: {
                return 1;
            }
        }
    }
    
    public static int getPrice(final Piece item) {
        int n = 0;
        switch (item.id) {
            case 0: {
                n = 300;
                break;
            }
            case 1: {
                n = 600;
                break;
            }
            case 2: {
                n = 1000;
                break;
            }
            case 3: {
                n = 300;
                break;
            }
            case 4: {
                n = 600;
                break;
            }
            case 5: {
                n = 1000;
                break;
            }
            case 13: {
                n = 1500;
                break;
            }
            case 14: {
                n = 1000;
                break;
            }
            case 17: {
                n = 500;
                break;
            }
            case 28: {
                n = 5000;
                break;
            }
            case 30: {
                n = 3400;
                break;
            }
            case 36: {
                n = 20000;
                break;
            }
            case 38: {
                n = 40000;
                break;
            }
            case 39: {
                n = 12000;
                break;
            }
            case 40: {
                n = 200;
                break;
            }
            case 41: {
                n = 3000;
                break;
            }
            case 42: {
                n = 5000;
                break;
            }
            case 50: {
                n = 7200;
                break;
            }
            case 52: {
                n = 12000;
                break;
            }
            case 54: {
                n = 4000;
                break;
            }
            case 55: {
                n = 6000;
                break;
            }
            case 62: {
                n = 42000;
                break;
            }
            case 64: {
                n = 9200;
                break;
            }
            case 65: {
                n = 11200;
                break;
            }
            case 76: {
                n = 8000;
                break;
            }
            case 77: {
                n = 320;
                break;
            }
            case 78: {
                n = 2500;
                break;
            }
            case 81: {
                n = 3500;
                break;
            }
            case 82: {
                n = 8000;
                break;
            }
            case 86: {
                n = 8000;
                break;
            }
            case 87: {
                n = 20000;
                break;
            }
            case 100: {
                n = 12000;
                break;
            }
            case 101: {
                n = 12000;
                break;
            }
            case 102: {
                n = 12000;
                break;
            }
            case 103: {
                n = 2000;
                break;
            }
            case 104: {
                n = 200;
                break;
            }
            case 105: {
                n = 1000;
                break;
            }
            case 106: {
                n = 2000;
                break;
            }
            case 107: {
                n = 2400;
                break;
            }
            case 108: {
                n = 3000;
                break;
            }
            case 109: {
                n = 3000;
                break;
            }
            case 113: {
                n = 4000;
                break;
            }
            case 114: {
                n = 5000;
                break;
            }
            case 115: {
                n = 6000;
                break;
            }
            case 116: {
                n = 10000;
                break;
            }
            case 117: {
                n = 10000;
                break;
            }
            case 122: {
                n = 1600;
                break;
            }
            case 127: {
                n = 2000;
                break;
            }
        }
        if (BattleScene.markupEnabled) {
            n += n / 2;
        }
        // Save flag 2 cuts every price to 60%.
        if (GameCanvas.saveData[2] == 0) {
            return n;
        }
        return n * 60 / 100;
    }
    
    public static int getSellPrice(final Piece item) {
        int n = 0;
        if (item.group == 0 || item.group == 4) {
            if (item.level == 2) {
                if (item.id == 25) {
                    n = 10000;
                }
                else {
                    n = 5000;
                }
            }
            else {
                n = getPrice(item) >> 1;
            }
        }
        else if (item.group == 2 || item.group == 3) {
            n = getPrice(item) >> 2;
        }
        else if (item.group == 1) {
            n = 200;
        }
        return n;
    }
    
    private static short getLevel(final Piece item) {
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
    
    public static short getItemValue(final byte b) {
        if (PartyStats.equipment[b][0] != -1) {
            return getLevel(new Piece(PartyStats.equipment[b][0], (byte)1));
        }
        return 0;
    }
    
    private static short getSlotBonus(final Piece item) {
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
    
    public static short getSlotTotal(final byte b) {
        short n = 0;
        short n2 = 0;
        if (PartyStats.equipment[b][2] != -1) {
            n = getSlotBonus(new Piece(PartyStats.equipment[b][2], (byte)1));
        }
        if (PartyStats.equipment[b][3] != -1) {
            n2 = getSlotBonus(new Piece(PartyStats.equipment[b][3], (byte)1));
        }
        return (short)(n + n2);
    }
    
    private static short[] getStatBonus(final Piece item) {
        short[] array;
        for (int length = (array = new short[2]).length, i = 0; i < length; ++i) {
            array[i] = 0;
        }
        final short[] array2 = array;
        if (item == null) {
            return array2;
        }
        switch (item.id) {
            case 77: {
                array2[0] = 2;
                array2[1] = 2;
                break;
            }
            case 78: {
                array2[0] = 3;
                array2[1] = 3;
                break;
            }
            case 81: {
                array2[0] = 6;
                array2[1] = 2;
                break;
            }
            case 82: {
                array2[0] = 8;
                array2[1] = 3;
                break;
            }
            case 87: {
                array2[0] = 11;
                array2[1] = 8;
                break;
            }
            case 86: {
                array2[0] = 10;
                array2[1] = 15;
                break;
            }
            case 100: {
                array2[0] = 25;
                array2[1] = 12;
                break;
            }
            case 101: {
                array2[0] = 12;
                array2[1] = 23;
                break;
            }
            case 102: {
                array2[0] = 25;
                array2[1] = 25;
                break;
            }
            case 103: {
                array2[0] = -5;
                array2[1] = -5;
                break;
            }
        }
        return array2;
    }
    
    public static short[] getStatBonuses(final byte b) {
        final short[] array = new short[2];
        if (PartyStats.equipment[b][1] != -1) {
            return getStatBonus(new Piece(PartyStats.equipment[b][1], (byte)1));
        }
        return array;
    }
    
    public static short[] getCombinedStats(final byte b) {
        final short[] array = new short[4];
        final short[] array2 = getGemStats(new Piece(PartyStats.equipment[b][2], (byte)1));
        final short[] array3 = getGemStats(new Piece(PartyStats.equipment[b][3], (byte)1));
        for (int i = 0; i < array3.length; ++i) {
            array[i] = (short)(array2[i] + array3[i]);
        }
        return array;
    }
    
    private static short[] getGemStats(final Piece item) {
        short[] array;
        for (int length = (array = new short[4]).length, i = 0; i < length; ++i) {
            array[0] = 0;
        }
        final short[] array2 = array;
        if (item == null) {
            return array2;
        }
        if (item.group != 4) {
            return array2;
        }
        switch (item.id) {
            case 104: {
                array2[2] = 2;
                break;
            }
            case 105: {
                array2[2] = 3;
                break;
            }
            case 106: {
                array2[2] = 5;
                break;
            }
            case 109: {
                array2[0] = 10;
                break;
            }
            case 107: {
                array2[3] = 10;
                break;
            }
            case 108: {
                array2[2] = 8;
                array2[3] = 8;
                break;
            }
            case 127: {
                array2[0] = -5;
                array2[1] = -5;
                break;
            }
        }
        return array2;
    }
    
    public static short[][][] buildTable(final int n) {
        switch (n) {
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
    
    public static final int getSlot(final int n, final int n2) {
        switch (n) {
            case 10: {
                switch (n2) {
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
                        if (CellGrid.quests[10].state == 4) {
                            return 11;
                        }
                        if (CellGrid.quests[7].state == 4) {
                            return 10;
                        }
                        return -1;
                    }
                    case 46: {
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
                switch (n2) {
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
    
    public static final int[] getSkillIds(final int n, final int n2) {
        final int[] array = new int[7];
        int n3 = 1;
        switch (n) {
            case 10: {
                switch (n2) {
                    default: {
                        break;
                    }
                    case 40: {
                        if (CellGrid.isAvailable(20)) {
                            array[n3++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            array[n3++] = 21;
                            break;
                        }
                        break;
                    }
                    case 39: {
                        if (CellGrid.isAvailable(20)) {
                            array[n3++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            array[n3++] = 21;
                            break;
                        }
                        break;
                    }
                    case 41: {
                        if (CellGrid.isAvailable(19)) {
                            array[n3++] = 19;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (n2) {
                    default: {
                        break;
                    }
                    case 40: {
                        if (CellGrid.isAvailable(20)) {
                            array[n3++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            array[n3++] = 21;
                            break;
                        }
                        break;
                    }
                    case 39: {
                        if (CellGrid.isAvailable(20)) {
                            array[n3++] = 20;
                        }
                        if (CellGrid.isAvailable(21)) {
                            array[n3++] = 21;
                            break;
                        }
                        break;
                    }
                    case 41: {
                        if (CellGrid.isAvailable(19)) {
                            array[n3++] = 19;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
        if (n3 > 1) {
            array[n3++] = 22;
        }
        array[0] = n3;
        return array;
    }
    
    public static void setupSprite(final AnimatedSprite animatedSprite) {
        switch (animatedSprite.spriteId) {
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
            default: {}
        }
    }
    
    public static int digitCount(final int n) {
        if (n >= 0 && n < 10) {
            return 1;
        }
        if (n >= 10 && n < 100) {
            return 2;
        }
        return 3;
    }
    
    public static String buildDescription(final Piece item) {
        String string = "";
        if (item == null) {
            return "";
        }
        if (item.group == 2) {
            final short level = getLevel(item);
            if (level != 0) {
                string = new StringBuffer(String.valueOf(string)).append(GameText.statAbbreviations[2]).toString();
                if (level > 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" +").append(Math.abs(level)).toString();
                }
                else if (level < 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" -").append(Math.abs(level)).toString();
                }
            }
        }
        else if (item.group == 3) {
            final short n = getStatBonus(item)[0];
            if (n != 0) {
                string = new StringBuffer(String.valueOf(string)).append(GameText.statAbbreviations[4]).toString();
                if (n > 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" +").append(Math.abs(n)).toString();
                }
                else if (n < 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" -").append(Math.abs(n)).toString();
                }
            }
            final short n2 = getStatBonus(item)[1];
            if (n2 != 0) {
                if (string != "") {
                    string = new StringBuffer(String.valueOf(string)).append("，").toString();
                }
                string = new StringBuffer(String.valueOf(string)).append(GameText.statAbbreviations[5]).toString();
                if (n2 > 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" +").append(Math.abs(n2)).toString();
                }
                else if (n2 < 0) {
                    string = new StringBuffer(String.valueOf(string)).append(" -").append(Math.abs(n2)).toString();
                }
            }
        }
        if (string != "") {
            string = new StringBuffer(String.valueOf(string)).append("%n%").toString();
        }
        if (item.group != 3) {
            string = new StringBuffer(String.valueOf(string)).append(GameText.getItemDescription(item.id)).toString();
        }
        return string;
    }
    
    public static byte mapIndex(final byte b) {
        switch (b) {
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
    
    public static byte rollTier() {
        final byte b = (byte)BattleScreen.randomBelow(10);
        if (b <= 1) {
            return 1;
        }
        if (b >= 2 && b <= 6) {
            return 2;
        }
        return 3;
    }
    
    public static short[] rollSpawn(final byte b) {
        final short[] array = new short[3];
        final int randomBelow = BattleScreen.randomBelow(12);
        switch (b) {
            case 11:
            case 12: {
                for (int i = 0; i < array.length; ++i) {
                    if (randomBelow <= 6) {
                        array[i] = 41;
                    }
                    else {
                        array[i] = 42;
                    }
                }
                break;
            }
            case 3: {
                for (int j = 0; j < array.length; ++j) {
                    if (randomBelow < 6) {
                        array[j] = 31;
                    }
                    else {
                        array[j] = 26;
                    }
                }
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17: {
                for (int k = 0; k < array.length; ++k) {
                    if (randomBelow <= 6) {
                        array[k] = 46;
                    }
                    else {
                        array[k] = 42;
                    }
                }
                break;
            }
            case 8:
            case 9: {
                for (int l = 0; l < array.length; ++l) {
                    if (randomBelow < 6) {
                        array[l] = 36;
                    }
                    else {
                        array[l] = 39;
                    }
                }
                break;
            }
            case 19:
            case 20: {
                for (int n = 0; n < array.length; ++n) {
                    if (randomBelow <= 6) {
                        array[n] = 43;
                    }
                    else {
                        array[n] = 46;
                    }
                }
                break;
            }
            case 5:
            case 6:
            case 7: {
                for (int n2 = 0; n2 < array.length; ++n2) {
                    if (randomBelow < 6) {
                        array[n2] = 27;
                    }
                    else {
                        array[n2] = 28;
                    }
                }
                break;
            }
            case 21:
            case 22:
            case 23: {
                for (int n3 = 0; n3 < array.length; ++n3) {
                    if (randomBelow <= 6) {
                        array[n3] = 51;
                    }
                    else {
                        array[n3] = 54;
                    }
                }
                break;
            }
        }
        return array;
    }
    
    public static byte getFlag(final byte b) {
        switch (b) {
            default: {
                return 1;
            }
            case 0: {
                return 2;
            }
        }
    }
    
    public static byte getCategory(final byte b) {
        if (b == 8 || b == 17 || b == 9 || b == 10 || b == 16 || b == 57) {
            return 7;
        }
        if (b == 0 || b == 18) {
            return 8;
        }
        if (b == 53) {
            return 9;
        }
        if (b == 2 || b == 24 || b == 56) {
            return 21;
        }
        if (b == 25 || b == 26) {
            return 19;
        }
        if (b == 1) {
            return 25;
        }
        return 10;
    }
    
    public static boolean isSpecial(final short n) {
        switch (n) {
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
    
    public static boolean matches(final Piece item, final byte b) {
        boolean b2 = true;
        switch (item.group) {
            case 2: {
                final short id = item.id;
                if (id < 40) {
                    if (b != 0) {
                        b2 = false;
                    }
                }
                else if (id < 53) {
                    if (b != 1) {
                        b2 = false;
                    }
                }
                else if (id < 66) {
                    if (b != 2) {
                        b2 = false;
                    }
                }
                else if (b != 3) {
                    b2 = false;
                }
                break;
            }
        }
        return b2;
    }
    
    public static short mapSlot(final byte b) {
        switch (b) {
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
    
    public static String getImageName() {
        String s = "gongdian";
        if (BattleScene.currentLevel == 14 || BattleScene.currentLevel == 15 || BattleScene.currentLevel == 16) {
            s = "menu_number1";
            if (Tables.themeColor != 1338439) {
                Tables.themeColor = 1338439;
            }
        }
        else if (BattleScene.currentLevel == 3 || BattleScene.currentLevel == 17 || BattleScene.currentLevel == 19 || BattleScene.currentLevel == 20) {
            s = "ui0";
            if (Tables.themeColor != 5689390) {
                Tables.themeColor = 5689390;
            }
        }
        else if (BattleScene.currentLevel == 5 || BattleScene.currentLevel == 6 || BattleScene.currentLevel == 7 || BattleScene.currentLevel == 11 || BattleScene.currentLevel == 12 || BattleScene.currentLevel == 13) {
            s = "shandong";
            if (Tables.themeColor != 3039874) {
                Tables.themeColor = 3039874;
            }
        }
        else if (BattleScene.currentLevel == 8 || BattleScene.currentLevel == 9) {
            s = "ui0";
            if (Tables.themeColor != 5689390) {
                Tables.themeColor = 5689390;
            }
        }
        else if (Tables.themeColor != 933471) {
            Tables.themeColor = 933471;
        }
        return s;
    }
    
    public static int adjustX(final short n, final int n2) {
        switch (n) {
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
                return n2;
            }
            case 292: {
                return n2 + 70;
            }
            case 280: {
                return n2;
            }
            case 288: {
                return n2;
            }
            default: {
                return 0;
            }
        }
    }
    
    public static int adjustY(final short n, final int n2) {
        switch (n) {
            case 279:
            case 291:
            case 292:
            case 284:
            case 277:
            case 286:
            case 296:
            case 295: {
                return n2;
            }
            case 350: {
                return n2 - 15;
            }
            case 288: {
                return n2 - 20;
            }
            case 270: {
                return n2 - 20;
            }
            case 280: {
                return n2 + 10;
            }
            case 293: {
                return n2 - 85;
            }
            default: {
                return 0;
            }
        }
    }
    
    public static final int getSizeX(final int n) {
        switch (n) {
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
    
    public static final int getSizeY(final int n) {
        switch (n) {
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
    
    public static short[] getMonsterStats(final short n) {
        final short[] array = new short[8];
        switch (n) {
            case 26: {
                array[0] = 5;
                array[1] = 50;
                array[2] = 15;
                array[3] = 13;
                array[4] = 20;
                array[5] = 18;
                array[6] = 12;
                array[7] = 12;
                break;
            }
            case 27: {
                array[0] = 13;
                array[1] = 100;
                array[2] = 38;
                array[3] = 16;
                array[4] = 26;
                array[5] = 19;
                array[6] = 15;
                array[7] = 12;
                break;
            }
            case 28: {
                array[0] = 16;
                array[1] = 130;
                array[2] = 50;
                array[3] = 18;
                array[4] = 30;
                array[5] = 18;
                array[6] = 17;
                array[7] = 11;
                break;
            }
            case 31: {
                array[0] = 8;
                array[1] = 70;
                array[2] = 20;
                array[3] = 14;
                array[4] = 22;
                array[5] = 10;
                array[6] = 14;
                array[7] = 14;
                break;
            }
            case 36: {
                array[0] = 22;
                array[1] = 200;
                array[2] = 60;
                array[3] = 25;
                array[4] = 37;
                array[5] = 17;
                array[6] = 28;
                array[7] = 14;
                break;
            }
            case 35: {
                array[0] = 23;
                array[1] = 210;
                array[2] = 50;
                array[3] = 28;
                array[4] = 38;
                array[5] = 16;
                array[6] = 25;
                array[7] = 10;
                break;
            }
            case 39: {
                array[0] = 30;
                array[1] = 270;
                array[2] = 100;
                array[3] = 32;
                array[4] = 43;
                array[5] = 20;
                array[6] = 31;
                array[7] = 15;
                break;
            }
            case 41: {
                array[0] = 30;
                array[1] = 270;
                array[2] = 50;
                array[3] = 32;
                array[4] = 40;
                array[5] = 15;
                array[6] = 30;
                array[7] = 15;
                break;
            }
            case 42: {
                array[0] = 32;
                array[1] = 300;
                array[2] = 40;
                array[3] = 35;
                array[4] = 42;
                array[5] = 20;
                array[6] = 35;
                array[7] = 17;
                break;
            }
            case 43: {
                array[0] = 38;
                array[1] = 380;
                array[2] = 40;
                array[3] = 42;
                array[4] = 45;
                array[5] = 18;
                array[6] = 38;
                array[7] = 18;
                break;
            }
            case 46: {
                array[0] = 35;
                array[1] = 330;
                array[2] = 55;
                array[3] = 38;
                array[4] = 40;
                array[5] = 18;
                array[6] = 32;
                array[7] = 18;
                break;
            }
            case 51: {
                array[0] = 45;
                array[1] = 430;
                array[2] = 70;
                array[3] = 48;
                array[4] = 51;
                array[5] = 19;
                array[6] = 40;
                array[7] = 20;
                break;
            }
            case 54: {
                array[0] = 48;
                array[1] = 480;
                array[2] = 130;
                array[3] = 50;
                array[4] = 48;
                array[5] = 37;
                array[6] = 48;
                array[7] = 22;
                break;
            }
            case 88: {
                array[0] = 20;
                array[1] = 1000;
                array[2] = 999;
                array[3] = 30;
                array[4] = 38;
                array[5] = 25;
                array[6] = 35;
                array[7] = 20;
                break;
            }
            case 89: {
                array[0] = 60;
                array[1] = 2200;
                array[2] = 999;
                array[3] = 35;
                array[4] = 46;
                array[5] = 35;
                array[6] = 50;
                array[7] = 45;
                break;
            }
            case 20: {
                array[0] = 45;
                array[1] = 5000;
                array[2] = 999;
                array[3] = 50;
                array[4] = 60;
                array[5] = 30;
                array[6] = 55;
                array[7] = 25;
                break;
            }
            case 21: {
                array[0] = 50;
                array[1] = 8000;
                array[2] = 999;
                array[3] = 60;
                array[4] = 70;
                array[5] = 40;
                array[6] = 60;
                array[7] = 30;
                break;
            }
            default: {
                array[0] = 1;
                array[1] = 10;
                array[2] = 100;
                array[3] = 0;
                array[4] = 0;
                array[5] = 0;
                array[6] = 0;
                array[7] = 10;
                break;
            }
        }
        return array;
    }
    
    public static final byte toIndex(final int n) {
        switch (n) {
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
    
    public static byte getDelay(final byte b) {
        switch (b) {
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
    
    public static String getLabel(final byte b) {
        return GameText.getLocationName(b);
    }
    
    public static short getCapacity(final byte b) {
        switch (b) {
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
    
    public static void applyEffect(final int n) {
        switch (n) {
            case 0: {
                GameCanvas.saveData[1] = 1;
                break;
            }
            case 1: {
                GameCanvas.saveData[2] = 1;
                break;
            }
            case 2: {
                PartyStats.baseExp += 10000;
                break;
            }
            case 3: {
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
                PartyStats.addItem(new Piece((short)2, (byte)2));
                PartyStats.addItem(new Piece((short)5, (byte)2));
                break;
            }
        }
    }
}
