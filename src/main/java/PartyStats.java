/**
 * 玩家角色能力值与持有道具管理类
 */
public final class PartyStats {

    /**
     * Number of filled party slots; loadDefaults starts it at 1, and addMember and removeMember
     * change it by one.
     */
    public static byte activeCount;
    public static int baseExp;
    /**
     * Matches items.length after every addItem and removeItem call; removeItem also uses it to
     * size the smaller array, so it must stay in step.
     */
    public static short itemCount;
    /**
     * Held items, ordered by Piece.compare so that addItem can binary-search them; the field is
     * null rather than empty when nothing is held.
     */
    public static Piece[] items;
    public static int counter;

    public static int[] slots;
    public static short[] actorKinds;
    /**
     * Party slots that hold member ids, with -1 meaning empty; allocate puts member 0 in slot 0
     * and leaves the other three slots empty.
     */
    public static byte[] slotIds;
    public static byte[] levels;
    /**
     * The per-member arrays are indexed by member id 0 to 3; exp counts toward the next level in
     * steps of 1000, as levelUp shows.
     */
    public static int[] exp;
    /** 現在 HP */
    public static short[] curHp;
    /** 最大 HP */
    public static short[] maxHp;
    /** 現在 MP */
    public static short[] curMp;
    /** 最大 MP */
    public static short[] maxMp;
    /** 攻撃力 */
    public static short[] attack;
    /** 防御力 */
    public static short[] defense;
    /** 精神力 */
    public static short[] magic;
    /** 抵抗力 */
    public static short[] resist;
    /** 素早さ */
    public static short[] speed;
    /** 基礎攻撃力 */
    public static short[] baseAttack;
    /** 基礎防御力 */
    public static short[] baseDefense;
    /** 基礎精神力 */
    public static short[] baseMagic;
    /** 基礎抵抗力 */
    public static short[] baseResist;
    /** 基礎素早さ */
    public static short[] baseSpeed;
    public static short[] bonus;

    /** 設定されている計略ID (何もない場合は-1) */
    public static byte[][] skillSlots;
    /**
     * Four equipment entries per member, each set to -1 by loadDefaults.
     */
    public static short[][] equipment;
    /** レベルアップしたかどうか */
    public static boolean[] promoted;

    /**
     * Must run before loadDefaults, which writes into every array created here without null
     * checks; items starts null, which addItem treats as an empty bag.
     */
    public static void allocate() {
        items = null;
        slots = new int[10];
        actorKinds = new short[4];
        for(int i = 0; i < 4; i++) {
            actorKinds[i] = (short)(i + 10);
        }
        slotIds = new byte[4];
        for(byte i = 0; i < slotIds.length; i++) {
            if(i == 0) {
                slotIds[i] = 0;
            } else {
                slotIds[i] = -1;
            }
        }
        levels = new byte[4];
        exp = new int[4];
        curHp = new short[4];
        maxHp = new short[4];
        curMp = new short[4];
        maxMp = new short[4];
        attack = new short[4];
        defense = new short[4];
        magic = new short[4];
        resist = new short[4];
        speed = new short[4];
        baseAttack = new short[4];
        baseDefense = new short[4];
        baseMagic = new short[4];
        baseResist = new short[4];
        baseSpeed = new short[4];
        bonus = new short[4];
        skillSlots = new byte[4][3];
        equipment = new short[4][4];
        for(int i = 3; i >= 0; i--) {
            equipment[i] = new short[4];
        }
        promoted = new boolean[4];
    }

    /**
     * Leaves the stat, skill and member-slot arrays in place, so allocate must run again before
     * anything touches slots, levels, exp, HP or equipment.
     */
    public static void release() {
        items = null;
        slots = null;
        levels = null;
        exp = null;
        curHp = null;
        maxHp = null;
        equipment = null;
        promoted = null;
    }

    public static void loadDefaults() {
        // Sets up the starting party: one active member, four stock items, and for each member a
        // fixed level, HP, MP and base stats, with HP and MP filled to their maxima.
        activeCount = 1;
        baseExp = 1500;

        itemCount = 0;
        addItem(new Piece((short)28, (byte)1));
        addItem(new Piece((short)0, (byte)10));
        addItem(new Piece((short)3, (byte)5));
        addItem(new Piece((short)14, (byte)3));

        counter = 0;
        for(int i = slots.length - 1; i >= 0; i--) {
            slots[i] = -1;
        }
        for(byte i = 3; i >= 0; i--) {
            exp[i] = 0;
            for(int j = 0; j < 3; j++) {
                // This condition gives members 2 and 3 all three skill slots (0, 1, 2) and gives
                // members 0 and 1 only slot 0, leaving the rest at -1; member 1 ends up with {0,
                // -1, -1}.
                if((i == 2) || (i == 3 && j < 3) || (i != 3 && (j == 0))) {
                    skillSlots[i][j] = (byte)j;
                } else {
                    skillSlots[i][j] = -1;
                }
            }
            for(int j = 3; j >= 0; j--) {
                equipment[i][j] = -1;
            }
            if(i == 0) {
                levels[i] = 54;
                maxHp[i] = 615;
                maxMp[i] = 392;
                baseAttack[i] = 60;
                baseDefense[i] = 57;
                baseMagic[i] = 32;
                baseResist[i] = 50;
                baseSpeed[i] = 22;
            } else if(i == 1) {
                levels[i] = 1;
                maxHp[i] = 45;
                maxMp[i] = 40;
                baseAttack[i] = 14;
                baseDefense[i] = 15;
                baseMagic[i] = 20;
                baseResist[i] = 20;
                baseSpeed[i] = 12;
            } else if(i == 2) {
                levels[i] = 1;
                maxHp[i] = 48;
                maxMp[i] = 45;
                baseAttack[i] = 16;
                baseDefense[i] = 15;
                baseMagic[i] = 22;
                baseResist[i] = 18;
                baseSpeed[i] = 10;
            } else if(i == 3) {
                levels[i] = 45;
                maxHp[i] = 500;
                maxMp[i] = 360;
                baseAttack[i] = 50;
                baseDefense[i] = 46;
                baseMagic[i] = 35;
                baseResist[i] = 48;
                baseSpeed[i] = 25;
            }
            recalcStats(i);
            promoted[i] = false;
            curHp[i] = maxHp[i];
            curMp[i] = maxMp[i];
        }
    }

    /**
     * Each derived stat is the base value plus the amounts ItemTables reports for this member,
     * capped at 999 before the cast to short; call it again whenever a base stat or the equipment
     * changes.
     */
    public static void recalcStats(byte i) {
        attack[i] = (short)Math.min(baseAttack[i] + ItemTables.getWeaponAttack(i) + ItemTables.getCombinedStats(i)[0], 999);
        defense[i] = (short)Math.min(baseDefense[i] + ItemTables.getStatBonuses(i)[0] + ItemTables.getCombinedStats(i)[2], 999);
        magic[i] = (short)Math.min(baseMagic[i] + ItemTables.getCombinedStats(i)[1], 999);
        resist[i] = (short)Math.min(baseResist[i] + ItemTables.getStatBonuses(i)[1] + ItemTables.getCombinedStats(i)[3], 999);
        speed[i] = (short)Math.min(baseSpeed[i] + ItemTables.getGemSpeed(i), 999);
        bonus[i] = 0;
    }

    public static void levelUp(byte i) {
        // A member at level 99 gains nothing more, and exp is left as it is.
        if(levels[i] >= 99) {
            return;
        }
        // Each pass of the loop spends 1000 exp for one level, and the loop's update clause sets
        // levelUpped after the pass; for example, level 10 with 2500 exp ends at level 12 with 500
        // exp.
        boolean levelUpped = false;
        // 升級ループ
        for(; exp[i] >= 1000; levelUpped = true) {
            // 升級 (EXPをリセットして最大レベルまで繰り返す)
            exp[i] -= 1000;
            levels[i]++;
            if(levels[i] == 99) {
                exp[i] = 0;
                // break skips the update clause, so the flag is set here; reaching 99 throws away
                // any leftover exp.
                levelUpped = true;
                break;
            }
        }
        if(!levelUpped) {
            return;
        }
        // This growth runs once per call, however many levels were gained: max HP and MP rise by a
        // base plus a random amount and are refilled, and each base stat rises by one when its
        // randomBelow(100) roll is under that member's threshold.
        switch(i) {
        case 0:
            maxHp[i] += 12 + BattleScreen.randomBelow(7);
            maxMp[i] += 5 + BattleScreen.randomBelow(4);
            curHp[i] = maxHp[i];
            curMp[i] = maxMp[i];
            if(BattleScreen.randomBelow(100) < 95) {
                baseAttack[i]++;
            }
            if(BattleScreen.randomBelow(100) < 95) {
                baseDefense[i]++;
            }
            if(BattleScreen.randomBelow(100) < 30) {
                baseMagic[i]++;
            }
            if(BattleScreen.randomBelow(100) < 45) {
                baseResist[i]++;
            }
            // Speed grows only when the new level is a multiple of 5; for example, going from 54
            // to 55 adds 1.
            if(levels[i] % 5 == 0) {
                baseSpeed[i]++;
            }
            break;
        case 1:
            maxHp[i] += 8 + BattleScreen.randomBelow(6);
            maxMp[i] += 9 + BattleScreen.randomBelow(14);
            curHp[i] = maxHp[i];
            curMp[i] = maxMp[i];
            if(BattleScreen.randomBelow(100) < 50) {
                baseAttack[i]++;
            }
            if(BattleScreen.randomBelow(100) < 80) {
                baseDefense[i]++;
            }
            if(BattleScreen.randomBelow(100) < 70) {
                baseMagic[i]++;
            }
            if(BattleScreen.randomBelow(100) < 95) {
                baseResist[i]++;
            }
            if(levels[i] % 5 == 0) {
                baseSpeed[i]++;
            }
            break;
        case 2:
            maxHp[i] += 9 + BattleScreen.randomBelow(4);
            maxMp[i] += 10 + BattleScreen.randomBelow(6);
            curHp[i] = maxHp[i];
            curMp[i] = maxMp[i];
            if(BattleScreen.randomBelow(100) < 40) {
                baseAttack[i]++;
            }
            if(BattleScreen.randomBelow(100) < 80) {
                baseDefense[i]++;
            }
            if(BattleScreen.randomBelow(100) < 80) {
                baseMagic[i]++;
            }
            if(BattleScreen.randomBelow(100) < 90) {
                baseResist[i]++;
            }
            if(levels[i] % 5 == 0) {
                baseSpeed[i]++;
            }
            break;
        case 3:
            maxHp[i] += 10 + BattleScreen.randomBelow(8);
            maxMp[i] += 7 + BattleScreen.randomBelow(4);
            curHp[i] = maxHp[i];
            curMp[i] = maxMp[i];
            if(BattleScreen.randomBelow(100) < 80) {
                baseAttack[i]++;
            }
            if(BattleScreen.randomBelow(100) < 90) {
                baseDefense[i]++;
            }
            if(BattleScreen.randomBelow(100) < 50) {
                baseMagic[i]++;
            }
            if(BattleScreen.randomBelow(100) < 65) {
                baseResist[i]++;
            }
            // Member 3 gains speed every third level instead of every fifth.
            if(levels[i] % 3 == 0) {
                baseSpeed[i]++;
            }
            break;
        }
        recalcStats(i);
        promoted[i] = true;

        // A slot unlocks once the level reaches its requirement (level > requirement - 1), and
        // only if the slot is still empty; it then stores skill id j in slot j, so member 1
        // reaching level 15 fills slot 1.
        for(int j = 0; j < skillRequirements[i].length; j++) {
            if(skillRequirements[i][j] != -1 && levels[i] > (skillRequirements[i][j] - 1) && skillSlots[i][j] == -1) {
                skillSlots[i][j] = (byte)j;
            }
        }
    }

    /**
     * When Piece.compare finds a match, the count merges into that entry; otherwise a copy of the
     * piece is inserted at its sorted place, so the caller's Piece object is never stored.
     */
    public static void addItem(Piece item) {
        if(items != null) {
            // 検索してヒットすれば追加
            int mid = items.length >> 1;
            int end = items.length - 1;
            int start = 0;
            int foundIdx = -1;
            while(true) {
                // A negative compare narrows the search to the lower half and a positive one to
                // the upper half; the insertion loop below uses the same ordering.
                int delta = Piece.compare(items[mid], item);
                if(delta == 0) {
                    foundIdx = mid;
                    break;
                }
                if(delta < 0) {
                    end = mid - 1;
                    mid = (start + mid) >> 1;
                } else {
                    mid = ((start = mid + 1) + end) >> 1;
                }
                if(start > end) {
                    break;
                }
            }
            if(foundIdx >= 0) {
                // Counts stack up to 99; for example, holding 95 and adding 10 leaves 99.
                items[foundIdx].count = (byte)Math.min(items[foundIdx].count + item.count, 99);
            } else {
                // 新規追加（ヒットしない場合）
                Piece[] newItems = new Piece[items.length + 1];
                int i;
                for(i = 0; i < items.length; i++) {
                    // The new piece goes in front of the first entry that compares below it, and
                    // the later entries shift right by one.
                    if(Piece.compare(items[i], item) < 0) {
                        newItems[i] = new Piece(item.id, item.count);
                        break;
                    } else {
                        newItems[i] = items[i];
                    }
                }
                if(i < items.length) {
                    for(; i < items.length; i++) {
                        newItems[i + 1] = items[i];
                    }
                } else {
                    // No entry compared below the piece, so it is added at the end.
                    newItems[i] = new Piece(item.id, item.count);
                }
                items = newItems;
            }
        } else {
            // 新規追加（持ち物が空の場合）
            items = new Piece[1];
            items[0] = new Piece(item.id, item.count);
        }
        itemCount = (short)items.length;
    }

    /**
     * Returns true only when the whole entry is removed; a partial decrease or an item that is not
     * held returns false.
     */
    public static boolean removeItem(Piece item, int amount) {
        if(items != null) {
            // 検索してヒットすれば削除
            int i;
            // Scans from the end, so the last entry that compares equal is the one used.
            for(i = items.length - 1; i >= 0; i--) {
                if(Piece.compare(item, items[i]) == 0) {
                    break;
                }
            }
            if(i < 0) {
                return false;
            }
            // For example, with 5 held, an amount of 3 leaves 2, while an amount of 5 or more
            // removes the entry.
            if(amount < items[i].count) {
                // 1個以上残る場合は個数を減らすだけ
                items[i].count = (byte)Math.max(0, items[i].count - amount);
                return false;
            } else if(itemCount > 1) {
                // 複数種類あり、のこり0個の場合は削除後,新規作成
                Piece[] newItems = new Piece[--itemCount];
                int j;
                for(j = 0; j < i; j++) {
                    newItems[j] = items[j];
                }
                for(; j < itemCount; j++) {
                    newItems[j] = items[j + 1];
                }
                items = newItems;
                return true;
            } else {
                // 1種類しかない場合は, 完
                itemCount = 0;
                // Removing the last kind leaves items null, which is the empty state addItem
                // expects.
                items = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores an id that is already in a slot; otherwise it places the id in the lowest empty slot
     * and raises activeCount.
     */
    public static void addMember(byte memberId) {
        boolean alreadyExists = false;
        for(int i = slotIds.length - 1; i >= 0; i--) {
            if(slotIds[i] == memberId) {
                alreadyExists = true;
                break;
            }
        }
        if(alreadyExists) {
            return;
        }
        // 空きスロットを見つけて保持
        for(int i = 0; i < slotIds.length; i++) {
            if(slotIds[i] == -1) {
                slotIds[i] = memberId;
                break;
            }
        }
        activeCount++;
    }

    public static void removeMember(byte memberId) {
        boolean found = false;
        int idx;
        for(idx = slotIds.length - 1; idx >= 0; idx--) {
            if(slotIds[idx] == memberId) {
                found = true;
                break;
            }
        }
        if(!found) {
            return;
        }
        // 削除処理
        for(int i = idx; i < slotIds.length - 1; i++) {
            slotIds[i] = slotIds[i + 1];
        }
        // 末尾を空にし、4以上のIDは末尾へ移す
        slotIds[slotIds.length - 1] = -1;
        for(int i = 0; i < slotIds.length - 1; i++) {
            if(slotIds[i] > 3) {
                slotIds[slotIds.length - 1] = slotIds[i];
                slotIds[i] = -1;
            }
        }
        activeCount--;
    }

    /**
     * Refreshes the derived stats of members 3 down to 0 through recalcStats.
     */
    public static void recalcAll() {
        for(byte i = 3; i >= 0; i--) {
            recalcStats(i);
        }
    }

    /**
     * Level needed for each of a member's three skill slots, indexed [member][slot]; levelUp
     * treats -1 as never unlocking, and member 3 has every slot at level 1.
     */
    private static final byte[][] skillRequirements = new byte[][] {
        { 1, 8, 17 },
        { 1, 15, 24 },
        { 1, 8, 15 },
        { 1, 1, 1 }
    };
}
