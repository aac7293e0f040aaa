public final class TaskScheduler {
    private static BattleScene scene;
    private static int[][] slotStates;
    private static int scanIndex;
    private static short pendingIndex;
    private static int currentIndex;
    private static int entityCount;
    private static BaseRecord[] entities;

    public TaskScheduler(BattleScene scene) {
        TaskScheduler.scene = scene;
        entities = new BaseRecord[256];
        entityCount = 0;
        slotStates = new int[2][60];
        TaskScheduler.reset();
    }

    public static void reset() {
        for (int index = 0; index < 60; index++) {
            slotStates[0][index] = -3;
            slotStates[1][index] = -3;
        }
        TaskScheduler.clearEntities();
        GameText.reservedNames = null;
        ItemTables.activeTable = null;
    }

    public static void clearEntities() {
        for (int index = 0; index < 256; index++) {
            entities[index] = null;
        }
        entityCount = 0;
    }

    public static void addRecord(BaseRecord record) {
        entities[entityCount++] = record;
    }

    public static void tick() {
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
                } else if (slotStates[1][currentIndex] == -1 && entities[slotStates[0][currentIndex]].trigger != -1 && CellGrid.quests[entities[slotStates[0][currentIndex]].trigger >>> 3].state == 4) {
                    scene.runScript(entities[slotStates[0][currentIndex]], BattleScene.resolveTarget(entities[slotStates[0][currentIndex]], -1, -1), -1);
                    if (entities[slotStates[0][currentIndex]].kind != -8 && slotStates[1][currentIndex] == -1) {
                        slotStates[1][currentIndex] = 0;
                    }
                }
                if (slotStates[1][currentIndex] == 0) {
                    pendingIndex = entities[slotStates[0][currentIndex]].nextIndex;
                    freeSlot(currentIndex);
                    if (pendingIndex >= 0) {
                        activateEntity(pendingIndex);
                    }
                }
            }
            currentIndex--;
        }
    }

    public static boolean processAll() {
        boolean found = false;
        activateEntity(0);
        currentIndex = 0;
        while (currentIndex < 60) {
            if (slotStates[0][currentIndex] >= 0) {
                if (entities[slotStates[0][currentIndex]].kind == -15 || entities[slotStates[0][currentIndex]].kind == -13 || entities[slotStates[0][currentIndex]].kind == -11 || entities[slotStates[0][currentIndex]].kind == -16 || entities[slotStates[0][currentIndex]].kind == -22 || entities[slotStates[0][currentIndex]].kind == -19) {
                    scene.runScript(entities[slotStates[0][currentIndex]], BattleScene.resolveTarget(entities[slotStates[0][currentIndex]], -1, -1), -1);
                    if (CellGrid.quests[entities[slotStates[0][currentIndex]].trigger >>> 3].state == 4) {
                        scene.runScript(entities[slotStates[0][currentIndex]], BattleScene.resolveTarget(entities[slotStates[0][currentIndex]], -1, -1), -1);
                        pendingIndex = entities[slotStates[0][currentIndex]].nextIndex;
                        freeSlot(currentIndex);
                        if (pendingIndex >= 0) {
                            activateEntity(pendingIndex);
                        }
                    }
                } else if (entities[slotStates[0][currentIndex]].kind == -4) {
                    found = true;
                }
            }
            currentIndex++;
        }
        return found;
    }

    public static void setPendingValue(int value) {
        slotStates[1][currentIndex] = value;
    }

    public static void next(int index) {
        if (index >= 0) {
            activateEntity(index);
        }
    }

    public static BaseRecord takeEntity(int index) {
        pendingIndex = entities[slotStates[0][index]].nextIndex;
        freeSlot(index);
        if (pendingIndex >= 0 && activateEntity(pendingIndex)) {
            currentIndex = scanIndex;
            return entities[slotStates[0][currentIndex]];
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

    private static boolean activateEntity(int index) {
        boolean found = false;
        for (int entityIndex = 0; entityIndex < entityCount; entityIndex++) {
            if (entities[entityIndex].index == index && entities[entityIndex].kind != -1) {
                if (entities[entityIndex].kind != -6) {
                    scanIndex = 0;
                    while (slotStates[1][scanIndex] != -3) {
                        scanIndex++;
                    }
                    slotStates[0][scanIndex] = entityIndex;
                    slotStates[1][scanIndex] = -2;
                    found = true;
                    continue;
                }
                if (CellGrid.quests[entities[entityIndex].trigger >>> 3].state == 4) {
                    if (entities[entityIndex].targetIndex != -1) {
                        found = activateEntity(entities[entityIndex].targetIndex);
                    }
                } else if (entities[entityIndex].nextIndex != -1) {
                    found = activateEntity(entities[entityIndex].nextIndex);
                }
            }
        }
        return found;
    }
}
