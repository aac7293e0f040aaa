/**
 * Runs scripted steps for a BattleScene through a table of 60 slots, all held in static state that
 * every instance shares. Records are added once, and then activateStep copies each record that
 * matches a step number into a free slot. tick counts down slot waits and runs a slot's script
 * when the quest its trigger selects reaches state 4. When a slot finishes, tick frees it and
 * activates the record's nextIndex. The constructor must run before any static method, because it
 * allocates the tables.
 */
public final class TaskScheduler {
    private static BattleScene scene;
    /**
     * Row 0 holds the record index in each slot; row 1 its state: -3 free, -2 filled during the
     * current pass and not yet eligible, -1 waiting on its trigger, a positive count of ticks
     * left, or 0 finished.
     */
    private static int[][] slotStates;
    /**
     * Slot chosen by the latest placement in activateStep; takeRecord reads it to return the
     * record just placed.
     */
    private static int scanIndex;
    private static short nextIndex;
    /**
     * Slot being processed; setWait writes to this slot, so a script run from tick or processAll
     * changes its own slot's wait.
     */
    private static int currentIndex;
    private static int recordCount;
    /**
     * Holds at most 256 records; addRecord does not check that bound.
     */
    private static BaseRecord[] records;

    public TaskScheduler(BattleScene scene) {
        TaskScheduler.scene = scene;
        records = new BaseRecord[256];
        recordCount = 0;
        slotStates = new int[2][60];
        // Both rows must exist before reset marks every slot free.
        TaskScheduler.reset();
    }

    public static void reset() {
        for (int index = 0; index < 60; index++) {
            slotStates[0][index] = -3;
            slotStates[1][index] = -3;
        }
        TaskScheduler.clearRecords();
        // Besides freeing slots and records, reset also drops GameText.dialogueLines and
        // ItemTables.activeTable.
        GameText.dialogueLines = null;
        ItemTables.activeTable = null;
    }

    public static void clearRecords() {
        for (int index = 0; index < 256; index++) {
            records[index] = null;
        }
        recordCount = 0;
    }

    public static void addRecord(BaseRecord record) {
        records[recordCount++] = record;
    }

    public static void tick() {
        // Slots placed during the previous pass become waiting now; slots placed during this pass
        // keep -2 and are skipped until the next tick.
        for (int index = 59; index >= 0; index--) {
            if (slotStates[1][index] == -2) {
                slotStates[1][index] = -1;
            }
        }
        currentIndex = 59;
        while (currentIndex >= 0) {
            if (slotStates[1][currentIndex] != -3 && slotStates[1][currentIndex] != -2) {
                if (slotStates[1][currentIndex] > 0) {
                    slotStates[1][currentIndex]--;
                } else if (slotStates[1][currentIndex] == -1 && records[slotStates[0][currentIndex]].trigger != -1 && CellGrid.quests[records[slotStates[0][currentIndex]].trigger >>> 3].state == 4) {
                    scene.runScript(records[slotStates[0][currentIndex]], BattleScene.resolveTarget(records[slotStates[0][currentIndex]], -1, -1), -1);
                    // The script may call setWait for this slot; only if it left the slot at -1 is
                    // it marked finished, while kind -8 records stay waiting and can fire again.
                    if (records[slotStates[0][currentIndex]].kind != -8 && slotStates[1][currentIndex] == -1) {
                        slotStates[1][currentIndex] = 0;
                    }
                }
                if (slotStates[1][currentIndex] == 0) {
                    // nextIndex must be read before freeSlot, since freeSlot sets the slot's
                    // record index to -3.
                    nextIndex = records[slotStates[0][currentIndex]].nextIndex;
                    freeSlot(currentIndex);
                    if (nextIndex >= 0) {
                        activateStep(nextIndex);
                    }
                }
            }
            currentIndex--;
        }
    }

    public static boolean processAll() {
        boolean found = false;
        // Step 0 is activated, then slots are scanned upward, so slots filled during this pass at
        // higher positions are handled in the same call.
        activateStep(0);
        currentIndex = 0;
        while (currentIndex < 60) {
            if (slotStates[0][currentIndex] >= 0) {
                // These six kinds run their script at once; if their trigger's quest is in state
                // 4, the script runs a second time and the slot moves on to its next step.
                if (records[slotStates[0][currentIndex]].kind == -15 || records[slotStates[0][currentIndex]].kind == -13 || records[slotStates[0][currentIndex]].kind == -11 || records[slotStates[0][currentIndex]].kind == -16 || records[slotStates[0][currentIndex]].kind == -22 || records[slotStates[0][currentIndex]].kind == -19) {
                    scene.runScript(records[slotStates[0][currentIndex]], BattleScene.resolveTarget(records[slotStates[0][currentIndex]], -1, -1), -1);
                    if (CellGrid.quests[records[slotStates[0][currentIndex]].trigger >>> 3].state == 4) {
                        scene.runScript(records[slotStates[0][currentIndex]], BattleScene.resolveTarget(records[slotStates[0][currentIndex]], -1, -1), -1);
                        nextIndex = records[slotStates[0][currentIndex]].nextIndex;
                        freeSlot(currentIndex);
                        if (nextIndex >= 0) {
                            activateStep(nextIndex);
                        }
                    }
                } else if (records[slotStates[0][currentIndex]].kind == -4) {
                    // The result reports whether any occupied slot holds a kind -4 record.
                    found = true;
                }
            }
            currentIndex++;
        }
        return found;
    }

    public static void setWait(int value) {
        slotStates[1][currentIndex] = value;
    }

    public static void next(int index) {
        if (index >= 0) {
            activateStep(index);
        }
    }

    public static BaseRecord takeRecord(int index) {
        // Frees the slot and activates its successor, then returns the record in the last slot
        // that activation filled and makes that slot current; null when there is no successor or
        // nothing was placed.
        nextIndex = records[slotStates[0][index]].nextIndex;
        freeSlot(index);
        if (nextIndex >= 0 && activateStep(nextIndex)) {
            currentIndex = scanIndex;
            return records[slotStates[0][currentIndex]];
        }
        return null;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    private static void freeSlot(int index) {
        slotStates[0][index] = -3;
        slotStates[1][index] = -3;
    }

    /**
     * Kind -1 records are never placed. The result is true when a slot was filled, but a kind -6
     * record's recursive result replaces any earlier value of found rather than adding to it.
     */
    private static boolean activateStep(int index) {
        boolean found = false;
        for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
            if (records[recordIndex].index == index && records[recordIndex].kind != -1) {
                if (records[recordIndex].kind != -6) {
                    scanIndex = 0;
                    // Takes the first slot whose state is -3; the search assumes one of the 60 is
                    // free.
                    while (slotStates[1][scanIndex] != -3) {
                        scanIndex++;
                    }
                    slotStates[0][scanIndex] = recordIndex;
                    slotStates[1][scanIndex] = -2;
                    found = true;
                    continue;
                }
                // Kind -6 records take no slot: they branch to targetIndex when their quest is in
                // state 4, otherwise to nextIndex.
                if (CellGrid.quests[records[recordIndex].trigger >>> 3].state == 4) {
                    if (records[recordIndex].targetIndex != -1) {
                        found = activateStep(records[recordIndex].targetIndex);
                    }
                } else if (records[recordIndex].nextIndex != -1) {
                    found = activateStep(records[recordIndex].nextIndex);
                }
            }
        }
        return found;
    }
}
