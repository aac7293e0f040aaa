/**
 * Holds the game's fixed display text: public static label tables read by index, plus four
 * switch-based lookups that map numeric ids to item names, item descriptions, location names and
 * dialogue scripts. Most fields are final arrays, but final only fixes the reference, so any code
 * can still overwrite an element and change that text for every reader; locationNames and
 * dialogueLines are not final at all. Class initialization calls ItemTables.getMpCost to build
 * skillDescriptions, so ItemTables must initialize first. The three String lookups return one
 * shared fallback literal for unknown ids, while getDialogueLines returns null instead.
 */
public final class GameText {

    /**
     * Two entries at indices 0 and 1. Any index outside that range throws
     * ArrayIndexOutOfBoundsException, so a caller that stores a toggle state as an int must keep
     * it at 0 or 1.
     */
    public static final String[] toggleLabels = { "Bật", "Tắt" };
    /**
     * Six entries at indices 0–5. A cursor that walks this menu must wrap within 0..5. Inserting
     * an entry moves every later label up one index, and any code that compares the cursor with
     * fixed numbers has to move with it.
     */
    public static final String[] mainMenuItems = { "Tiếp tục", "Lưu tục", "Tải tục", "Bối cảnh", "Thoát", "Điểm" };
    /**
     * Eleven entries, with empty strings at indices 6 and 8. Those blanks hold their slots, so the
     * entries after them stay at 7, 9 and 10. Removing a blank shifts every later index down by
     * one. Index 5 here has the same text as rankingLabels[1] and registrationLabels[0], and index
     * 10 has the same text as rankingLabels[0], but they are separate array slots, so each copy
     * must be edited on its own.
     */
    public static final String[] statusMenuItems = {
        "Trạng thái", "Các trang bị", "Các công cụ", "Các kỹ năng",
        "Cửa hàng SMS", "Mức điểm để ghi danh", "", "Hệ thống menu", "", "Điểm", "Điểm cao kỷ lục"
    };
    /**
     * Nine labels at indices 0–8. Index 7 has the same text as statusMenuItems[1], and index 4 has
     * the same text as saveLoadLabels[0]. Those are separate array slots, so changing one does not
     * change the other.
     */
    public static final String[] actionLabels = {
        "Dùng", "Hủy", "Phân chia", "Điều binh", "Lưu",
        "Xóa", "Tải", "Các trang bị", "Lấy đi"
    };
    /**
     * Five abbreviations in the same order as statAbbreviations[2..6], so combatStatNames[i] has
     * the same text as statAbbreviations[i + 2]. For example, i = 0 gives the text at index 2 of
     * the longer table and i = 4 gives index 6. If either order changes, the other must change
     * too, or code that mixes the two tables will show the wrong stat.
     */
    public static final String[] combatStatNames = { "ATT", "MAG", "DEF", "RES", "AGI" };
    /**
     * Two entries with the same texts as shopActions[1] and shopActions[2], kept in a separate
     * array, so each must be edited on its own.
     */
    public static final String[] buySellLabels = { "Mua", "Bán" };
    /**
     * Seven entries. Indices 0–3 are command labels and 4–6 are prompts ending in '?'. Each prompt
     * at 4 + k begins with the same word as command k, for k from 0 to 2, so for example the
     * prompt at 6 matches the command at 2. Index 3 has no prompt.
     */
    public static final String[] saveLoadLabels = {
        "Lưu", "Tải", "Xóa", "Quay lại", "Lưu lại?", "Tải?", "Xóa?"
    };
    /**
     * Built once, while the class initializes. Each cell of this 4-by-3 table joins fixed text to
     * ItemTables.getMpCost(id), where the byte id is row * 8 + column: row 2, column 1 passes
     * (byte)17, and row 3, column 0 passes (byte)24. StringBuffer.append turns the returned value
     * into text right then, so a cost read later is never reflected here. If getMpCost throws,
     * first use of GameText fails with ExceptionInInitializerError. Row 0 cells add a clause after
     * the cost, and row 3, column 2 appends a fullwidth-bracketed suffix.
     */
    public static final String[][] skillDescriptions = {
        {
            new StringBuffer("T\u1ea5n c\u00f4ng v\u1edbi t\u1eebng \u0111\u1ed1i th\u1ee7  MP:")
                .append(ItemTables.getMpCost((byte)0)).append(",\u0110\u00e1nh l\u1ea1i.").toString(),
            new StringBuffer("T\u1ea5n c\u00f4ng v\u1edbi t\u1eebng \u0111\u1ed1i th\u1ee7  MP:")
                .append(ItemTables.getMpCost((byte)1)).append(",\u0110\u00e1nh l\u1ea1i.").toString(),
            new StringBuffer("T\u1ea5n c\u00f4ng t\u1eebng \u0111\u1ed1i th\u1ee7, ph\u1ea3i h\u1ee3p l\u00fd  MP:")
                .append(ItemTables.getMpCost((byte)2)).append(",\u0110\u00e1nh l\u1ea1i.").toString()
        },
        {
            new StringBuffer("Ch\u1eefa l\u00e0nh cho m\u1ed9t th\u00e0nh vi\u00ean  MP:").append(ItemTables.getMpCost((byte)8)).toString(),
            new StringBuffer("Ch\u1eefa l\u00e0nh cho t\u1ea5t c\u1ea3 c\u00e1c th\u00e0nh vi\u00ean  MP:").append(ItemTables.getMpCost((byte)9)).toString(),
            new StringBuffer("T\u00e1i sinh m\u1ed9t th\u00e0nh vi\u00ean  MP:").append(ItemTables.getMpCost((byte)10)).toString()
        },
        {
            new StringBuffer("D\u00f9ng ph\u00e9p thu\u1eadt \u0111\u1ec3 t\u1ea5n c\u00f4ng t\u1eebng \u0111\u1ed1i th\u1ee7  MP:").append(ItemTables.getMpCost((byte)16)).toString(),
            new StringBuffer("D\u00f9ng ph\u00e9p thu\u1eadt \u0111\u1ec3 t\u1ea5n c\u00f4ng t\u1eebng \u0111\u1ed1i th\u1ee7  MP:").append(ItemTables.getMpCost((byte)17)).toString(),
            new StringBuffer("D\u00f9ng ph\u00e9p thu\u1eadt \u0111\u1ec3 t\u1ea5n c\u00f4ng t\u1eebng \u0111\u1ed1i th\u1ee7  MP:").append(ItemTables.getMpCost((byte)18)).toString()
        },
        {
            new StringBuffer("Tho\u00e1t kh\u1ecfi tr\u1eadn chi\u1ebfn  MP:").append(ItemTables.getMpCost((byte)24)).toString(),
            new StringBuffer("T\u1ea5n c\u00f4ng t\u1ea5t c\u1ea3 c\u00e1c \u0111\u1ed1i th\u1ee7  MP:").append(ItemTables.getMpCost((byte)25)).toString(),
            new StringBuffer("T\u1ea5n c\u00f4ng t\u1eebng \u0111\u1ed1i th\u1ee7 v\u1edbi \u0111\u00f2n \u0111\u00e2m th\u1eb3ng  MP:").append(ItemTables.getMpCost((byte)26)).append("\uff08\u6d88\u80173000\u91d1\u5e01\uff09").toString()
        }
    };
    /**
     * Forty-eight names at indices 0–47. Index 22 is a run of question marks and index 24 is an
     * empty string. Both are real slots, so the indices after them stay where they are. For i from
     * 0 to 6, the first word of characterNames[i] is surnames[i], but surnames entries 7, 8 and 9
     * match the first words of names 9, 7 and 8. Any lookup index must stay within 0..47.
     */
    public static final String[] characterNames = {
        "D\u01b0\u01a1ng Qu\u00fd", "L\u01b0u Y\u1ebfn", "T\u1ed1ng Giang", "V\u00f5 T\u00f2ng",
        "L\u00fd Qu\u1ef3", "L\u1ed7 Tr\u00ed Th\u00e2m", "L\u00e2m Xung",
        "H\u1ed3 Tam N\u01b0\u01a1ng", "S\u00e0i M\u1eabn B\u00ecnh", "Ng\u00f4 D\u1ee5ng",
        "V\u01b0\u01a1ng gia", "\u00c2u tr\u00e1ng s\u0129", "Vi\u00ean Ph\u00e0m", "Th\u00ec Thi\u00ean",
        "Du H\u1ea1o Minh", "D\u01b0\u01a1ng \u0111\u1ec7,", "HaoEr", "C\u1ee5 gi\u00e0",
        "Ng\u01b0\u1eddi tr\u1ebb tu\u1ed5i", "\u0110\u00e0n \u00f4ng", "Tr\u1ebb con", "Ng\u01b0\u1eddi ph\u1ee5 n\u1eef",
        "????", "Nh\u00e2n v\u1eadt ch\u00ednh", "", "C\u1eeda h\u00e0ng b\u00e1n trang b\u1ecb",
        "C\u1eeda h\u00e0ng b\u00e1n c\u00f4ng c\u1ee5", "Kh\u00e1ch \u0111i\u1ebfm", "Ng\u01b0\u1eddi d\u00e2n 1",
        "Ng\u01b0\u1eddi d\u00e2n 2", "L\u00fd Qu\u1ea3ng", "Mu\u1ed9i mu\u1ed9i",
        "LiDa", "ZhenGuanxi", "Ma Qu\u1ef7",
        "Cao C\u1ea7u", "\u1ea2o \u1ea3nh", "ChiYou", "Ng\u01b0\u1eddi ph\u1ee5c v\u1ee5",
        "Huy\u1ec1n V\u0169 ", "Ng\u01b0\u1eddi \u0111i s\u0103n 1", "Ng\u01b0\u1eddi \u0111i s\u0103n 2",
        "Thanh Long", "B\u1ea1ch H\u1ed5", "Chu T\u01b0\u1edbc",
        "D\u00e2n ch\u00fang", "D\u01b0\u01a1ng Quang", "M\u1ee5c Nguy\u00ean \u1ee8ng"
    };

    /**
     * Four rows of three titles, the same 4-by-3 shape as skillDescriptions, so one pair of
     * indices can address a title and its description together. Nothing enforces the matching
     * shape: adding a column to one table and not the other makes [row][2] reads diverge, or throw
     * in the shorter table.
     */
    public static final String[][] skillGroups = {
        { "Phong h\u1ecfa ch\u01b0\u1edfng", "T\u1ea5n c\u00f4ng ri\u00eang l\u1ebb", "T\u1ea5n c\u00f4ng t\u1eebng b\u01b0\u1edbc" },
        { "Ph\u1ee5c h\u1ed3i", "Ph\u1ee5c h\u1ed3i t\u1ea5t c\u1ea3", "T\u00e1i sinh" },
        { "L\u1eeda", "S\u1ea5m s\u00e9t", "M\u01b0a tuy\u1ebft" },
        { "Kh\u00f3i", "B\u00e3o ki\u1ebfm", "C\u01a1n m\u01b0a ti\u1ec1n" }
    };
    /**
     * Ten entries at indices 0–9. The first seven line up with the first word of
     * characterNames[0..6], but the last three appear in characterNames in a different order, so i
     * in one table is not always i in the other.
     */
    public static final String[] surnames = {
        "D\u01b0\u01a1ng", "L\u01b0u", "T\u1ed1ng", "V\u00f5", "L\u00fd",
        "L\u1ed7", "L\u00e2m", "Ng\u00f4", "H\u1ed3", "S\u00e0i"
    };
    /**
     * Twenty messages at indices 0–19. Some texts repeat at different indices; 6 and 19, for
     * example, are identical. A message must therefore be identified by its index, not by
     * comparing strings. Index 8 holds two events in one string, joined by a comma.
     */
    public static final String[] eventMessages = {
        "L\u01b0u Y\u1ebfn T\u1ed1ng Giang \u0111\u00e3 tham gia", "L\u00fd Qu\u1ef3 \u0111\u00e3 tham gia",
        "Nh\u1eadn \u0111\u01b0\u1ee3c 1000 v\u00e0ng", "L\u00fd Qu\u1ef3 \u0111\u00e3 r\u1eddi kh\u1ecfi",
        "L\u1ed7 Tr\u00ed Th\u00e2m \u0111\u00e3 tham gia", "L\u1ed7 Tr\u00ed Th\u00e2m \u0111\u00e3 r\u1eddi kh\u1ecfi",
        "T\u1ed1ng Giang \u0111\u00e3 r\u1eddi kh\u1ecfi", "L\u00e2m Xung \u0111\u00e3 tham gia",
        "L\u00e2m Xung \u0111\u00e3 r\u1eddi kh\u1ecfi, T\u1ed1ng Giang \u0111\u00e3 tham gia",
        "Nh\u1eadn \u0111\u01b0\u1ee3c b\u1ea3n v\u1ebd y h\u1ecdc", "L\u01b0u Y\u1ebfn,T\u1ed1ng Giang \u0111\u00e3 r\u1eddi \u0111i",
        "T\u1ed1ng Giang \u0111\u00e3 tham gia", "L\u01b0u Y\u1ebfn \u0111\u00e3 tham gia",
        "Ng\u00f4 D\u1ee5ng \u0111\u00e3 tham gia", "Ng\u00f4 D\u1ee5ng \u0111\u00e3 r\u1eddi \u0111i",
        "L\u01b0u Y\u1ebfn \u0111\u00e3 r\u1eddi \u0111i", "V\u00f5 T\u00f2ng \u0111\u00e3 tham gia",
        "H\u1ed3 Tam n\u01b0\u01a1ng \u0111\u00e3 tham gia", "H\u1ed3 Tam N\u01b0\u01a1ng \u0111\u00e3 r\u1eddi kh\u1ecfi",
        "T\u1ed1ng Giang \u0111\u00e3 r\u1eddi kh\u1ecfi"
    };
    /**
     * Five pieces that use fullwidth corner brackets. Index 1 ends with the opening bracket and
     * indices 2–4 each start with the closing one. Concatenating index 1, a quest name, and one of
     * 2–4 gives a bracketed name followed by its outcome word; index 0 carries no bracket and
     * stands alone. Dropping a bracket from either side leaves the output unbalanced.
     */
    public static final String[] questLabels = { "Nh\u1eadn \u0111\u01b0\u1ee3c", "Nhi\u1ec7m v\u1ee5\u300e", "\u300fCh\u1ea5p nh\u1eadn", "\u300fHo\u00e0n th\u00e0nh", "\u300fTh\u1ea5t b\u1ea1i" };
    /**
     * Four entries. Indices 1 and 2 repeat buySellLabels[0] and buySellLabels[1], and index 3
     * repeats saveLoadLabels[3]. These are separate slots, edited independently.
     */
    public static final String[] shopActions = { "Ch\u1ed7 \u1edf", "Mua", "B\u00e1n", "Quay l\u1ea1i" };
    /**
     * Not final, so any code can replace the whole array as well as its elements, and later
     * readers see the replacement. It has 24 entries at indices 0–23 and is independent of
     * getLocationName, which maps its own ids 0–23 to different, offset texts. For example,
     * locationNames[0] has the same text as getLocationName(1), and locationNames[1] has the same
     * text as getLocationName(3).
     */
    public static String[] locationNames = {
        "Nh\u00e0 c\u1ee7a T\u1ed1ng Giang", "\u0110\u1ea7m l\u1ea7y", "Ng\u00f4i l\u00e0ng Hy v\u1ecdng",
        "Hang \u0111\u1ed9ng c\u1ee7a to\u00e1n c\u01b0\u1edbp", "Tr\u01b0\u1eddng s\u0103n (ph\u00eda \u0110\u00f4ng)",
        "Th\u00e0nh tr\u00ec hoang v\u1eafng", "V\u01b0\u01a1ng Cung", "Khu v\u1ef1c s\u0103n (ph\u00eda T\u00e2y)",
        "C\u00e1nh \u0111\u1ed3ng tuy\u1ebft (ph\u00eda B\u1eafc)", "Ven l\u00e0ng qu\u00ea", "\u0110\u1ed9ng b\u0103ng",
        "C\u00e1nh \u0111\u1ed3ng tuy\u1ebft (ph\u00eda Nam)", "L\u01b0\u01a1ng S\u01a1n B\u1ea1c", "D\u1ea5u v\u1ebft hang \u0111\u1ed9ng",
        "\u0110\u1ed3i C\u1ea3nh D\u01b0\u01a1ng", "Hang \u0111\u1ed9ng", "L\u00e0ng ng\u00f4i sao",
        "Tr\u01b0\u1eddng c\u1ef1c quang", "Th\u00e0nh tr\u00ec t\u1ea5p n\u1eadp", "Sa m\u1ea1c ch\u00e1y",
        "M\u1ea5t \u0111\u1ea7m l\u1ea7y", "Kh\u00f4ng c\u00f3 ai trong l\u00e0ng", "L\u00e2u \u0111\u00e0i c\u1ee7a Cao C\u1ea7u",
        "C\u00e1nh c\u1eeda c\u1ee7a Qu\u1ef7 d\u1eef"
    };
    /**
     * Starts as null, and nothing in this class assigns it: getDialogueLines returns a new array
     * rather than storing one here. Code that reads this field must therefore handle null until
     * some other code sets it.
     */
    public static String[] dialogueLines = null;
    /**
     * Five offer titles. smsOfferDescriptions has the same count, so entry i here and entry i
     * there describe the same offer by position. Reordering one table without the other mismatches
     * every moved pair.
     */
    public static final String[] smsOfferNames = {
        "Phi\u00ean b\u1ea3n Ch\u00ednh th\u1ee9c", "th\u1ebb \u0111\u1eb7c bi\u1ec7t", "M\u00f3n qu\u00e0 b\u1eb1ng ti\u1ec1n",
        "3 C\u1ea5p \u0111\u1ed9 cao h\u01a1n", "R\u00e0o ch\u1eafn"
    };
    /**
     * Three one-character rows: row 0 holds '/', and rows 1 and 2 each hold a single space.
     * Because each row is a char[] rather than a String, it can be passed straight to methods that
     * take a char array and offset. Every row has length 1, so only [row][0] is a valid read.
     */
    public static final char[][] separatorChars = { {'/'}, {' '}, {' '} };

    /**
     * Five descriptions paired by position with smsOfferNames. Index 2 has exactly the same text
     * as rewardDescriptions[0], but the two are separate slots.
     */
    public static final String[] smsOfferDescriptions = {
        "M\u1edf ra t\u1ea5t c\u1ea3 c\u00e1c ch\u1eb7ng \u0111\u01b0\u1eddng.", "T\u1ea5t c\u1ea3 c\u00e1c s\u1ea3n ph\u1ea9m \u0111\u01b0\u1ee3c gi\u1ea3m gi\u00e1 40%.", "Mua10000V\u00e0ng.", "3 C\u1ea5p \u0111\u1ed9 cao.", "Tr\u00e1nh t\u1ea5t c\u1ea3 c\u00e1c \u0111\u1ecbch th\u1ee7 ngo\u1ea1i tr\u1eeb Boss."
    };
    /**
     * Seven entries at indices 0–6. Indices 0 and 6 use the same wording with different amounts
     * (10000 and 1000), so editing one amount does not touch the other.
     */
    public static final String[] rewardDescriptions = {
        "Mua10000V\u00e0ng.", "Nh\u1eadn \u0111\u01b0\u1ee3c 3 vi\u00ean thu\u1ed1c ch\u1eefa b\u00e1ch b\u1ec7nh.", "Nh\u1eadn \u0111\u01b0\u1ee3c 10 vi\u00ean thu\u1ed1c h\u1ed3i sinh.", "Nh\u1eadn 10 Ti\u00ean d\u01b0\u1ee3c.", "Nh\u1eadn hai vi\u00ean linh \u0111an.", "Nh\u1eadn hai ph\u1ea7n linh h\u1ed3n ph\u00e1p thu\u1eadt.", "Mua1000V\u00e0ng."
    };
    /**
     * Three labels. Index 0 repeats statusMenuItems[10], and index 1 repeats statusMenuItems[5]
     * and registrationLabels[0]. Index 2 appears nowhere else in this class.
     */
    public static final String[] rankingLabels = { "\u0110i\u1ec3m cao k\u1ef7 l\u1ee5c", "M\u1ee9c \u0111i\u1ec3m \u0111\u1ec3 ghi danh", "Ch\u01a1i nhi\u1ec1u ng\u01b0\u1eddi" };
    /**
     * Seven labels. The first three embed a space, a CR LF pair, then another space, so they break
     * onto two lines wherever line breaks are honoured. String.length() counts those two control
     * characters, so width based on length overstates a single drawn line. The last four contain
     * no breaks.
     */
    public static final String[] collectionLabels = { "B\u1ed9 s\u01b0u t\u1eadp \r\n v\u0169 kh\u00ed", "B\u1ed9 s\u01b0u t\u1eadp \r\n c\u00e1c khi\u00ean ch\u1eafn", "B\u1ed9 s\u01b0u t\u1eadp \r\n \u0111\u1ed3 trang s\u1ee9c", "Nhi\u1ec7m v\u1ee5 ch\u00ednh", "Nhi\u1ec7m v\u1ee5 th\u1ee9 y\u1ebfu", "C\u1ea5p \u0111\u1ed9 cao nh\u1ea5t", "T\u1ed5ng \u0111i\u1ec3m" };
    /**
     * Two entries. Index 1 repeats saveLoadLabels[3] and shopActions[3], and index 0 repeats
     * statusMenuItems[5].
     */
    public static final String[] registrationLabels = { "M\u1ee9c \u0111i\u1ec3m \u0111\u1ec3 ghi danh", "Quay l\u1ea1i" };
    /**
     * A one-element array rather than a plain String, so the only valid read is highScoreLabel[0];
     * any other index throws.
     */
    public static final String[] highScoreLabel = { "\u0110i\u1ec3m cao" };
    /**
     * Six labels at indices 0–5. Indices 1 and 2 end with a colon and no trailing space, so a
     * value appended directly follows it. For example, index 2 plus "500" gives the label
     * immediately followed by 500.
     */
    public static final String[] battleResultLabels = {
        "Chi\u1ebfn th\u1eafng", "\u0110i\u1ec3m kinh nghi\u00eam:", "V\u00e0ng:", "Gi\u1ea3i tho\u00e1t th\u00e0nh c\u00f4ng", "C\u1ea5p \u0111\u1ed9 cao", "T\u1ea1o ra nh\u1eefng n\u1ed7 l\u1ef1c b\u1ec1n b\u1ec9"
    };
    /**
     * Six category labels at indices 0–5. An item category kept as an int must stay within that
     * range, or the lookup throws.
     */
    public static final String[] itemCategories = {
        "Ti\u00eau th\u1ee5", "V\u0169 kh\u00ed", "Nguy\u00ean li\u1ec7u", "\u0110\u00e1 qu\u00fd", "B\u1ea3o v\u1ec7", "trang b\u1ecb cho"
    };
    /**
     * Seven abbreviations: HP and MP at 0 and 1, then the five entries of combatStatNames at 2–6
     * in the same order. An index into this table is therefore two more than the matching
     * combatStatNames index.
     */
    public static final String[] statAbbreviations = { "HP", "MP", "ATT", "MAG", "DEF", "RES", "AGI" };

    static {
        // These tables are built here but never stored or used.
        String[] passiveSkillNames = {
            "T\u1ed5ng ti\u1ebfn c\u00f4ng", "T\u1ea5t c\u1ea3 t\u0103ng ph\u00e9p thu\u1eadt",
            "T\u0103ng ph\u00f2ng th\u1ee7", "T\u0103ng s\u1ef1 linh ho\u1ea1t",
            "T\u0103ng c\u01b0\u1eddng b\u1ea3o v\u1ec7", "T\u0103ng s\u1ef1 linh ho\u1ea1t",
            "T\u1ea5n c\u00f4ng \u0111\u00e1nh tr\u1ea3",
            "M\u1ed9t n\u1eeda ti\u00eau di\u1ec7t b\u1eb1ng ph\u00e9p thu\u1eadt", "100% \u0111\u00e1nh"
        };
        String[] enemySkillNames = {
            "B\u00f3ng l\u1eeda", "C\u1ed9t b\u0103ng", "S\u1ea5m s\u00e9t", "B\u1ec7nh d\u1ecbch",
            "Ni\u00eam phong", "Ph\u1ee5c h\u1ed3i", "D\u00f2ng s\u00f4ng b\u0103ng", "B\u00e3o l\u1eeda",
            "Ki\u1ebfm s\u1ea5m", "T\u1ed5ng t\u1ea5n c\u00f4ng", "\u0110\u00e1nh", "Ch\u00e9m", "B\u1eafn",
            "B\u00e3o", "Bom", "D\u00f2ng s\u00f4ng b\u0103ng", "V\u1ebft \u0111\u00e2m nhi\u1ec5m \u0111\u1ed9c",
            "La h\u00e9t", "V\u1eefng ch\u1eafc", "Tr\u1ed1n tho\u00e1t", "N\u1ee5 h\u00f4n t\u1eed th\u1ea7n",
            "Ch\u00e9m", "Gi\u1eabm \u0111\u1ea1p", "Ch\u00e2n th\u00fa t\u1ea5n c\u00f4ng", "H\u1ed1 \u0111en",
            "Nu\u1ed1t th\u1eddi gian", "Ti\u1ebfn h\u00f3a", "S\u1ea5m s\u00e9t", "Nanh \u0111\u1ed9c",
            "Th\u1ea7n s\u1ea5m", "Tai bi\u1ebfn", "Ban b\u00ecnh an nhanh ch\u00f3ng", "\u1ea2o t\u01b0\u1edfng",
            "B\u00f3ng l\u1eeda", "B\u00e3o t\u00e1p", "B\u00e3o l\u1eeda", "Tr\u1ee5 b\u0103ng",
            "D\u00f2ng s\u00f4ng b\u0103ng", "V\u1ecf \u0111\u00e1"
        };
        String[] battleTips = {
            "N\u1ebfu b\u1ecb \u0111\u1eadp m\u1ea1nh t\u1eeb \u0111\u1eb1ng sau, \u0111i\u1ec1u \u0111\u00f3 s\u1ebd khi\u1ebfn \u0111\u1ea7u b\u1ecb cho\u00e1ng v\u00e1ng.",
            "K\u1ef9 n\u0103ng h\u1ed3i sinh ch\u1ec9 c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng khi 1 th\u00e0nh vi\u00ean ch\u1ebft.",
            "Tr\u1eadn chi\u1ebfn \u0111ang chuy\u1ec3n sang ch\u1ebf \u0111\u1ed9 Semi. H\u00e3y s\u1eafp x\u1ebfp s\u1eed d\u1ee5n c\u00e1c chi\u1ebfn l\u01b0\u1ee3c th\u1eadt t\u1ed1t \u0111\u1ec3 gi\u00e0nh chi\u1ebfn th\u1eafng trong game n\u00e0y.",
            "Gi\u1ea3i tho\u00e1t \u0111\u00f4i khi l\u00e0 m\u1ed9t l\u1ef1a ch\u1ecdn t\u1ed1t nh\u01b0ng n\u00f3 c\u00f3 th\u1ec3 b\u1ecb th\u1ea5t b\u1ea1i.",
            "Kh\u00f4ng \u0111\u1ec3 m\u1ea5t trong game."
        };
        String[] questMenuLabels = {
            "Ph\u00e2n chia", "Quay l\u1ea1i", "Ch\u1ecdn m\u00f4t ph\u1ea7n th\u01b0\u1edfng",
            "Kh\u00f4ng ch\u1ea5p nh\u1eadn nhi\u1ec7m v\u1ee5", "T\u00ean", "Ph\u00e2n chia nhi\u1ec7m v\u1ee5?"
        };
        String[] statusLabels = {
            "B\u1ecb \u0111\u1ed9t k\u00edch", "\u0110\u1ed9t k\u00edch"
        };
        String[] shopDescriptions = {
            "B\u1eaft \u0111\u1ea7u con \u0111\u01b0\u1eddng x\u00e2m chi\u1ebfm b\u1eb1ng \u0111\u01b0\u1eddng th\u1ee7y! Tham gia v\u00e0o nh\u1eefng tr\u1eadn chi\u1ebfn th\u1ef1c s\u1ef1, r\u1ea5t nhi\u1ec1u \u0111i\u1ec1u th\u00fa v\u1ecb \u0111ang \u0111\u1ee3i b\u1ea1n.%n%Ch\u01a1i l\u1ea1i tr\u00f2 ch\u01a1i v\u00e0 m\u1ecdi th\u1ee9 s\u1ebd kh\u00f4ng thay \u0111\u1ed5i.",
            "T\u1ea5t c\u1ea3 c\u00e1c s\u1ea3n ph\u1ea9m \u0111\u01b0\u1ee3c gi\u1ea3m gi\u00e1 40%!%n%Ch\u01a1i l\u1ea1i tr\u00f2 ch\u01a1i v\u00e0 m\u1ecdi th\u1ee9 s\u1ebd kh\u00f4ng thay \u0111\u1ed5i.",
            "Mua10000V\u00e0ng!%n%",
            "3 C\u1ea5p \u0111\u1ed9 cao !%n%",
            "S\u1eed d\u1ee5ng nh\u1eabn th\u1eddi gian kh\u00f4ng gi\u1edbi h\u1ea1n. N\u00f3 c\u00f3 th\u1ec3 gi\u00fap ng\u01b0\u1eddi ch\u01a1i tr\u00e1nh kh\u1ecfi tr\u1eadn chi\u1ebfn. \u1ea4n ph\u00edm 9 \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ch\u1ebf \u0111\u1ed9 n\u00e0y v\u00e0 \u1ea5n ph\u00edm 9 m\u1ed9t l\u1ea7n n\u1eefa \u0111\u1ec3 tho\u00e1t kh\u1ecfi ch\u1ebf \u0111\u1ed9 n\u00e0y%n%Ch\u01a1i l\u1ea1i tr\u00f2 ch\u01a1i v\u00e0 m\u1ecdi th\u1ee9 s\u1ebd kh\u00f4ng thay \u0111\u1ed5i.",
            "S\u1eed d\u1ee5ng nh\u1eabn th\u1eddi gian kh\u00f4ng gi\u1edbi h\u1ea1n. N\u00f3 c\u00f3 th\u1ec3 gi\u00fap ng\u01b0\u1eddi ch\u01a1i tr\u00e1nh kh\u1ecfi tr\u1eadn chi\u1ebfn. \u1ea4n ph\u00edm 9 \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ch\u1ebf \u0111\u1ed9 n\u00e0y v\u00e0 \u1ea5n ph\u00edm 9 m\u1ed9t l\u1ea7n n\u1eefa \u0111\u1ec3 tho\u00e1t kh\u1ecfi ch\u1ebf \u0111\u1ed9 n\u00e0y%n%",
            "D\u00f9ng s\u1ea5m s\u00e9t \u0111\u1ec3 h\u1ea1 t\u1ea5t c\u1ea3 c\u00e1c y\u00eau qu\u00e1i! Nh\u1eadn 2 ph\u1ea7n c\u1ee7a Ti\u00ean \u0111an v\u00e0 ph\u00e9p thu\u1eadt mi\u1ec5n ph\u00ed%n%Ch\u01a1i l\u1ea1i tr\u00f2 ch\u01a1i v\u00e0 m\u1ecdi th\u1ee9 s\u1ebd kh\u00f4ng thay \u0111\u1ed5i."
        };
    }

    /**
     * Switches over 46 sparse ids: 0–5, 13, 14, 25, 28, 30, 36, 38–42, 50, 52, 54, 55, 62, 64, 65,
     * 77, 78, 81, 82, 86, 87, 100–102, 104–109, 113–117, 122 and 127. Every other value, including
     * any negative short, reaches default and gets the one fallback literal, which
     * getItemDescription also uses. A caller can detect an unknown id by comparing the result
     * against that fallback with equals.
     */
    public static String getItemName(short id) {
        // The short is widened to int for the switch. Every label is a non-negative constant, so
        // negative ids always fall to default.
        switch (id) {
            // Ids 0 through 5 form the only unbroken run, so a loop over 0..5 gets a real name at
            // every step; from 6 to 12 every id falls to default.
            case 0:
                // The literal ends with a space, and the case 13 literal does too. That trailing
                // space counts toward length and width wherever the name is measured or
                // concatenated.
                return "C\u00e1c lo\u1ea1i th\u1ea3o m\u1ed9c ";
            case 1:
                return "Thu\u1ed1c tr\u01b0\u1eddng sinh";
            case 2:
                return "Linh \u0111an";
            case 3:
                return "Ph\u1ea7n ph\u00e9p thu\u1eadt";
            case 4:
                return "H\u00f2n \u0111\u00e1 ph\u00e9p thu\u1eadt";
            case 5:
                return "Linh h\u1ed3n ph\u00e9p thu\u1eadt";
            case 13:
                return "Ti\u00ean d\u01b0\u1ee3c ";
            case 14:
                return "Thu\u1ed1c h\u1ed3i t\u1ec9nh";
            // Id 25 stands alone between 14 and 28. For example, ids 15–24 and 26–27 all return
            // the fallback.
            case 25:
                return "Thu\u1ed1c ALMIGHTY";
            // Only 28, 30, 36, 38 and 39 are named in this stretch, so gaps such as 29, 31–35 and
            // 37 return the fallback. A caller that iterates a range must expect fallback results
            // between real ids.
            case 28:
                return "Ki\u1ebfm s\u1eaft";
            case 30:
                return "Ki\u1ebfm ch\u1ebft ch\u00f3c";
            case 36:
                return "Ki\u1ebfm Orochi";
            case 38:
                return "Ki\u1ebfm v\u01b0\u01a1ng";
            case 39:
                return "Ki\u1ebfm thi\u00ean th\u1ea1ch";
            // Ids 40, 41, 42, 50 and 52 are named here; 43–49 and 51 fall to default.
            case 40:
                return "Khi\u00ean gi\u1ea5y";
            case 41:
                return "Khi\u00ean ng\u01b0\u1eddi theo d\u00f5i";
            case 42:
                return "Khi\u00ean b\u1ea1c";
            case 50:
                return "Khi\u00ean lo\u1ea1n th\u1ea7n";
            case 52:
                return "Khi\u00ean hi\u1ec7p s\u0129";
            // Ids 54, 55, 62, 64 and 65 are named here; 56–61 and 63 fall to default.
            case 54:
                return "M\u00f3ng s\u1eaft";
            case 55:
                return "M\u00f3ng vu\u1ed1t s\u1eafc";
            case 62:
                return "\u0110\u00e1nh nhanh";
            case 64:
                return "M\u00f3ng t\u1eed th\u1ea7n";
            case 65:
                return "M\u00f3ng \u0111\u1ecbnh m\u1ec7nh";
            // Ids 77, 78, 81, 82, 86, 87 and 100–102 have names here, but getItemDescription
            // returns an empty string for every one of them.
            case 77:
                return "\u00c1o th\u01b0\u1eddng d\u00e2n";
            case 78:
                return "\u00c1o l\u1ee5a";
            case 81:
                return "\u00c1o gi\u00e1p \u0111\u1ed3ng";
            case 82:
                return "\u00c1o gi\u00e1p \u0111\u1ea5u ki\u1ebfm";
            case 86:
                return "Trang ph\u1ee5c R\u1ed3ng";
            case 87:
                return "Trang ph\u1ee5c ki\u1ebfm";
            case 100:
                return "\u00c1o gi\u00e1p c\u1ee7a th\u1ea7n chi\u1ebfn tranh";
            case 101:
                return "\u00c1o cho\u00e0ng hi\u1ec7p s\u0129";
            case 102:
                return "\u00c1o cho\u00e0ng th\u1eddi gian";
            // Ids 104 to 109 are contiguous, then 110–112 fall to default before the contiguous
            // run 113–117.
            case 104:
                return "Nh\u1eabn s\u1eaft";
            case 105:
                return "Nh\u1eabn b\u1ea1c";
            case 106:
                return "Nh\u1eabn v\u00e0ng";
            case 107:
                return "Tr\u01b0\u1eddng nh\u1eabn";
            case 108:
                return "Nh\u1eabn \u1ea3o \u1ea3nh";
            case 109:
                return "Nh\u1ea5n t\u1ea5n c\u00f4ng";
            case 113:
                return "Nh\u1eabn ph\u1ee5c h\u1ed3i";
            case 114:
                return "Nh\u1eabn may m\u1eafn";
            case 115:
                return "Nh\u1eabn anh h\u00f9ng";
            case 116:
                return "Nh\u1eabn hi\u1ec7p s\u0129";
            case 117:
                return "Nh\u1eabn th\u1eddi gian";
            // Ids 122 and 127 are the highest named ids; 118–121, 123–126 and anything above 127
            // return the fallback.
            case 122:
                return "B\u00f9a gi\u00f3";
            case 127:
                return "Nh\u1eabn kinh nghi\u1ec7m";
            // The fallback is a single fixed literal, so every unknown id gets the same String
            // instance, and getItemDescription's default returns that same text.
            default:
                return "\u672a\u627e\u5230";
        }
    }

    /**
     * Uses exactly the same 46 case ids as getItemName, so every id that has a name also has a
     * description branch, and unknown ids get the same fallback from both. Nine named ids (77, 78,
     * 81, 82, 86, 87, 100, 101, 102) return an empty string rather than the fallback. For example,
     * (short)78 yields "" while (short)79 yields the fallback, so an empty result means a known id
     * with no text.
     */
    public static String getItemDescription(short id) {
        // As in getItemName, the short is widened to int, and negative ids reach default.
        switch (id) {
            // Cases 0–5 return short restore texts naming a percentage of HP or MP. This method
            // only returns text; any matching effect is computed somewhere else.
            case 0:
                return "Ph\u1ee5c h\u1ed3i 30% HP";
            case 1:
                return "Ph\u1ee5c h\u1ed3i 60% HP";
            case 2:
                return "Ph\u1ee5c h\u1ed3i t\u1ea5t c\u1ea3 HP";
            case 3:
                return "Ph\u1ee5c h\u1ed3i 30% MP";
            case 4:
                return "Ph\u1ee5c h\u1ed3i 60% MP";
            case 5:
                return "Ph\u1ee5c h\u1ed3i t\u1ea5t c\u1ea3 MP";
            case 13:
                return "Ph\u1ee5c h\u1ed3i t\u1ea5t c\u1ea3 HP, MP";
            case 14:
                return "L\u00e0m gi\u1ea3m kh\u1ea3 n\u0103ng t\u1eed vong, ph\u1ee5c h\u1ed3i 50% HP, 50%MP";
            // The text for id 25 lists several stat gains in one string. Nothing here parses it,
            // so changing the numbers alters only what is shown.
            case 25:
                return "Th\u00eam 50 HP, th\u00eam 10 MP v\u00e0 ATT, MAG, DEF, RES; th\u00eam 3 RES, th\u00eam 1 AGI";
            case 28:
                return "M\u1ed9t thanh ki\u1ebfm b\u1eb1ng s\u1eaft, chi\u1ebfn \u0111\u1ea5u hi\u1ec7u qu\u1ea3";
            case 30:
                return "M\u1ed9t thanh ki\u1ebfm c\u00f3 kh\u1ea3 n\u0103ng \u0111\u1eb7c bi\u1ec7t, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            case 36:
                return "M\u1ed9t thanh ki\u1ebfm c\u00f3 8 c\u1ea1nh";
            case 38:
                return "Ng\u01b0\u1eddi ta n\u00f3i b\u1ea1n c\u00f3 quy\u1ec1n n\u0103ng cao nh\u1ea5t khi trang b\u1ecb thanh ki\u1ebfm n\u00e0y";
            case 39:
                return "M\u1ed9t thanh ki\u1ebfm l\u00e0m t\u1eeb thi\u00ean th\u1ea1ch, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            case 40:
                return "M\u1ed9t chi\u1ebfc khi\u00ean l\u00e0m b\u1eb1ng gi\u1ea5y";
            case 41:
                return "Ng\u01b0\u1eddi ta n\u00f3i r\u1eb1ng khi m\u1edf chi\u1ebfc khi\u00ean n\u00e0y, s\u1ebd c\u00f3 kh\u1edfi \u0111\u1ea7u su\u00f4n s\u1ebb, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            case 42:
                return "M\u1ed9t chi\u1ebfc khi\u00ean b\u1eb1ng b\u1ea1c";
            case 50:
                return "Chi\u1ebfc khi\u00ean mang l\u1ea1i s\u1ef1 h\u1ed7n lo\u1ea1n cho th\u1ebf gi\u1edbi";
            case 52:
                return "Hi\u1ec7p s\u0129 \u0111\u00e3 t\u1eebng s\u1eed d\u1ee5ng chi\u1ebfc khi\u00ean n\u00e0y";
            case 54:
                return "M\u00f3ng \u0111\u01b0\u1ee3c l\u00e0m b\u1eb1ng s\u1eaft";
            case 55:
                return "M\u00f3ng vu\u1ed1t r\u1ea5t s\u1eafc b\u00e9n, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            case 62:
                return "M\u00f3ng vu\u1ed1t b\u00ed \u1ea9n, c\u00f3 s\u1ee9c m\u1ea1nh r\u1ea5t l\u1edbn, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            case 64:
                return "Kh\u00f4ng ai c\u00f3 th\u1ec3 s\u1ed1ng d\u01b0\u1edbi m\u00f3ng vu\u1ed1t n\u00e0y";
            case 65:
                return "Ch\u00fang ta kh\u00f4ng th\u1ec3 tho\u00e1t kh\u1ecfi s\u1ed1 m\u1ec7nh n\u00e0y, \u0111\u00e1nh l\u1ea1i hi\u1ec7u qu\u1ea3";
            // From 77 through 102, every named case returns "", which is distinct from the
            // default's fallback. A caller that hides empty descriptions will show nothing for
            // these ids, rather than the not-found text.
            case 77:
                return "";
            case 78:
                return "";
            case 81:
                return "";
            case 82:
                return "";
            case 86:
                return "";
            case 87:
                return "";
            case 100:
                return "";
            case 101:
                return "";
            case 102:
                return "";
            // Cases 104–109 return short stat-modifier strings such as "DEF +2". This is display
            // text only: the numbers are not read back by anything in this class.
            case 104:
                return "DEF +2";
            case 105:
                return "DEF +3";
            case 106:
                return "DEF +5";
            case 107:
                return "RES +10";
            case 108:
                return "DEF +8,RES +8";
            case 109:
                return "ATT +10";
            // Cases 113–117 describe per-round recovery percentages that step up from 5% to 10% as
            // the id rises.
            case 113:
                return "Ph\u1ee5c h\u1ed3i 5% HP m\u1ed7i v\u00f2ng";
            case 114:
                return "Ph\u1ee5c h\u1ed3i 5%MP m\u1ed7i v\u00f2ng";
            case 115:
                return "Ph\u1ee5c h\u1ed3i 8% HP m\u1ed7i v\u00f2ng";
            case 116:
                return "Ph\u1ee5c h\u1ed3i 8% MP m\u1ed7i v\u00f2ng";
            case 117:
                return "Ph\u1ee5c h\u1ed3i 10% HP v\u00e0 10% MP m\u1ed7i v\u00f2ng";
            case 122:
                return "AGI +10";
            // This text uses fullwidth comma characters (U+FF0C) as separators, which take more
            // width than an ASCII comma when measured or drawn.
            case 127:
                return "ATT \uff0cATT \uff0cDEF \uff0cRES -5, n\u00e2ng cao \u0111i\u1ec3m kinh nghi\u1ec7m";
            // Same fallback literal as getItemName's default.
            default:
                return "\u672a\u627e\u5230";
        }
    }

    /**
     * Maps ids 0–23 to fixed strings; every other int, negative or not, returns the shared
     * fallback. Several ids return identical text (1 and 2, 8 and 19, 9 and 20), so a string
     * cannot be mapped back to a single id. For example, getLocationName(19) equals
     * getLocationName(8). The method does not read locationNames, so editing that array does not
     * change these results.
     */
    public static String getLocationName(int id) {
        switch (id) {
            // Id 0 returns a string unlike the others, with a trailing space; it is a real case,
            // not the fallback.
            case 0:
                return "\u4e0d\u7528\u7684 ";
            case 1:
                return "Nh\u00e0 c\u1ee7a T\u1ed1ng Giang";
            case 2:
                return "Nh\u00e0 c\u1ee7a T\u1ed1ng Giang";
            case 3:
                return "\u0110\u1ea7m l\u1ea7y";
            case 4:
                return "Ng\u00f4i l\u00e0ng Hy v\u1ecdng";
            // Ids 5–7 share a base text with suffixes 1–3. The same scheme is used for 11–13,
            // 14–16 and 21–23, while 8–9 and 19–20 use suffixes 1–2, so the suffix restarts for
            // each group rather than following the id.
            case 5:
                return "\u0110\u1ed9ng b\u0103ng 1";
            case 6:
                return "\u0110\u1ed9ng b\u0103ng 2";
            case 7:
                return "\u0110\u1ed9ng b\u0103ng 3";
            case 8:
                return "Khu v\u1ef1c s\u0103n (ph\u00eda T\u00e2y) 1";
            case 9:
                return "Khu v\u1ef1c s\u0103n (ph\u00eda T\u00e2y) 2";
            case 10:
                return "L\u01b0\u01a1ng S\u01a1n B\u1ea1c";
            case 11:
                return "D\u1ea5u v\u1ebft hang \u0111\u1ed9ng 1";
            case 12:
                return "D\u1ea5u v\u1ebft hang \u0111\u1ed9ng 2";
            case 13:
                return "D\u1ea5u v\u1ebft hang \u0111\u1ed9ng 3";
            case 14:
                return "\u0110\u1ed3i C\u1ea3nh D\u01b0\u01a1ng 1";
            case 15:
                return "\u0110\u1ed3i C\u1ea3nh D\u01b0\u01a1ng 2";
            case 16:
                return "\u0110\u1ed3i C\u1ea3nh D\u01b0\u01a1ng 3";
            case 17:
                return "C\u00e1nh \u0111\u1ed3ng tuy\u1ebft (ph\u00eda Nam)";
            // Id 18 has no number suffix, like 3, 4, 10 and 17, because its location appears as a
            // single entry.
            case 18:
                return "C\u00e1nh c\u1eeda c\u1ee7a Qu\u1ef7 d\u1eef";
            case 19:
                return "Khu v\u1ef1c s\u0103n (ph\u00eda T\u00e2y) 1";
            case 20:
                return "Khu v\u1ef1c s\u0103n (ph\u00eda T\u00e2y) 2";
            case 21:
                return "L\u00e2u \u0111\u00e0i c\u1ee7a 1";
            case 22:
                return "L\u00e2u \u0111\u00e0i c\u1ee7a 2";
            case 23:
                return "L\u00e2u \u0111\u00e0i c\u1ee7a 3";
            // Ids 24 and above, and all negatives, land here and get the same fallback as the item
            // lookups.
            default:
                return "\u672a\u627e\u5230";
        }
    }

    /**
     * Builds and returns a new array for ids 1, 2, 3, 4, 7, 10, 13, 16, 17, 18 and 23, and null
     * for every other id, so callers must null-check. Each call allocates a fresh array, so
     * changing the returned elements never affects a later call, but each call pays for building
     * the whole script. Element 0 of every script is an empty string, so spoken text starts at
     * index 1. The result is not stored in dialogueLines.
     */
    public static String[] getDialogueLines(int id) {
        switch (id) {
            // Script 1 has 27 entries, indices 0–26. Lines written in fullwidth parentheses are
            // kept as literal characters; this method adds no markup.
            case 1:
                return new String[]{
                    "",
                    "Nh\u1eefng n\u0103m cu\u1ed1i c\u00f9ng c\u1ee7a tri\u1ec1u \u0111\u1ea1i B\u1eafc T\u1ed1ng. Ho\u00e0ng \u0110\u1ebf nhu nh\u01b0\u1ee3c,b\u1ea5t t\u00e0i; gian th\u1ea7n Cao C\u1ea7u l\u1ed9ng h\u00e0nh, \u0111em \u0111\u1ebfn tai h\u1ecda cho \u0111\u1ea5t n\u01b0\u1edbc v\u00e0 d\u00e2n ch\u00fang, h\u1eafn n\u1eafm gi\u1eef to\u00e0n b\u1ed9 quy\u1ec1n l\u1ef1c, s\u00e1t h\u1ea1i trung th\u1ea7n. D\u00e2n ch\u00fang kh\u00f4ng th\u1ec3 s\u1ed1ng trong h\u00f2a b\u00ecnh. V\u00e0o m\u1ed9t \u0111\u00eam huy\u1ec1n b\u00ed, \u0111\u00e3 x\u1ea3y ra m\u1ed9t tr\u1eadn \u0111\u1ed9ng \u0111\u1ea5t kinh ho\u00e0ng tr\u1ea5n \u0111\u1ed9ng thi\u00ean h\u1ea1.  Tr\u1eadn \u0111\u1ed9ng \u0111\u1ea5t n\u00e0y kh\u00f4ng ch\u1ec9 gi\u1ebft h\u1ea1i nhi\u1ec1u ng\u01b0\u1eddi v\u00e0 ph\u00e1 h\u1ee7y nhi\u1ec1u nh\u00e0 c\u1eeda m\u00e0 c\u00f2n mang qu\u1ef7 d\u1eef t\u1edbi nh\u00e2n gian. V\u00e0o th\u1eddi \u0111i\u1ec3m \u0111\u00f3 c\u00f3 m\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng t\u00ean T\u1ed1ng Giang, l\u00e0 m\u1ed9t ng\u01b0\u1eddi ch\u00ednh tr\u1ef1c v\u00e0 c\u00f3 quy\u1ec1n thu\u1eadt si\u00eau \u0111\u1eb3ng, s\u1ed1ng \u1edf L\u01b0\u01a1ng S\u01a1n B\u1ea1c. H\u00f4m \u1ea5y, T\u1ed1ng Giang \u0111\u00e3 \u0111i l\u00ean n\u00fai v\u00e0 g\u1eb7p m\u1ed9t ch\u00e0ng trai b\u1ecb th\u01b0\u01a1ng r\u1ea5t n\u1eb7ng.",
                    "\uff08\u2026 Ta \u0111ang \u1edf \u0111\u00e2u v\u1eady?\uff09",
                    "\u1ed2, huynh \u0111\u00e3 t\u1ec9nh.",
                    "\u0110\u00e2y l\u00e0 \u0111\u00e2u? C\u00f4 n\u01b0\u01a1ng l\u00e0 ai?",
                    "Mu\u1ed9i l\u00e0 L\u01b0u Y\u1ebfn. \u0110\u00e2y l\u00e0 L\u01b0\u01a1ng S\u01a1n. C\u00f2n huynh? T\u1ea1i sao huynh l\u1ea1i b\u1ecb th\u01b0\u01a1ng n\u1eb7ng nh\u01b0 v\u1eady tr\u00ean n\u00fai?",
                    "Ta l\u00e0 D\u01b0\u01a1ng Qu\u00fd. Ta\u2026\u2026 (Kh\u1ed1n th\u1eadt\u2026\u2026 ph\u1ee5 th\u00e2n, con s\u1ebd \u0111i gi\u1ebft con qu\u00e1i v\u1eadt \u0111\u00f3 )",
                    "T\u1ed1ng Giang b\u01b0\u1edbc v\u00e0o ph\u00f2ng N\u00e0y, nh\u00e0 ng\u01b0\u01a1i v\u1eabn ch\u01b0a kh\u1ecfi h\u1eb3n. T\u1ed1t h\u01a1n h\u1ebft h\u00e3y ngh\u1ec9 ng\u01a1i \u0111\u1ec3 d\u01b0\u1ee1ng th\u01b0\u01a1ng",
                    "Huynh l\u00e0 ai? !",
                    "T\u1ed1ng Giang. D\u01b0\u1eddng nh\u01b0 \u0111\u1ec7 \u0111ang s\u1ee3 h\u00e3i, c\u00f3 chuy\u1ec7n g\u00ec x\u1ea3y ra v\u1eady?",
                    "L\u00e0ng \u0111\u1ec7 \u0111\u00e3 b\u1ecb m\u1ed9t l\u0169 qu\u1ef7 t\u1ea5n c\u00f4ng. Kh\u00f4ng, \u0111\u1ec7 ph\u1ea3i \u0111i\u2026\u2026",
                    "\u0110\u1eebng c\u1eed \u0111\u1ed9ng. V\u1ebft th\u01b0\u01a1ng c\u1ee7a \u0111\u1ec7 v\u1eabn ch\u01b0a l\u00e0nh. Ta c\u00f3 th\u1ec3 hi\u1ec3u t\u00e2m tr\u1ea1ng c\u1ee7a \u0111\u1ec7 l\u00fac n\u00e0y nh\u01b0ng \u0111\u1ec7 \u0111\u00e3 h\u00f4n m\u00ea 2 ng\u00e0y v\u00e0 th\u1eadt t\u1ed3i t\u1ec7 n\u1ebfu b\u00e2y gi\u1edd \u0111\u1ec7 quay l\u1ea1i \u0111\u00f3.",
                    "\u2026\u2026 ( Kh\u1ed1n ki\u1ebfp\u2026\u2026 S\u1ee9c m\u1ea1nh c\u1ee7a ta \u0111\u00e2u r\u1ed3i)",
                    "\u0110\u01b0\u1ee3c r\u1ed3i,  b\u00e2y gi\u1edd \u0111\u1ec7 c\u1ee9 \u1edf \u0111\u00e2y. Khi n\u00e0o \u0111\u1ec7 b\u00ecnh ph\u1ee5c r\u1ed3i quy\u1ebft \u0111\u1ecbnh c\u0169ng ch\u01b0a mu\u1ed9n.",
                    "Do \u0111\u01b0\u1ee3c L\u01b0u Y\u1ebfn v\u00e0 T\u1ed1ng Giang ch\u0103m s\u00f3c chu \u0111\u00e1o, D\u01b0\u01a1ng Qu\u00fd \u0111\u00e3 b\u00ecnh ph\u1ee5c. V\u00e0i ng\u00e0y sau\u2026\u2026",
                    "T\u1ed1ng huynh, m\u1ecdi ng\u01b0\u1eddi trong l\u00e0ng \u0111\u1ec1u r\u1ea5t quan tr\u1ecdng v\u1edbi \u0111\u1ec7.\u0110\u1ec7 kh\u00f4ng th\u1ec3 \u1edf \u0111\u00e2y l\u00e2u h\u01a1n \u0111\u01b0\u1ee3c n\u1eefa. \u0110\u1ec7 mu\u1ed1n quay v\u1ec1 \u0111\u1ec3 th\u0103m d\u00f2.",
                    "\u0110\u1ec7 c\u00f3 ch\u1eafc kh\u00f4ng? \u0110\u01b0\u1ee3c. Ch\u1ec9 c\u00f3 m\u1ed9t \u0111i\u1ec1u r\u1eb1ng l\u00e0ng Ph\u01b0\u1ee3ng Ho\u00e0ng r\u1ea5t xa \u0111\u00e2y. N\u1ebfu \u0111\u1ec7 mu\u1ed1n \u0111i, \u0111\u1ec7 ph\u1ea3i chu\u1ea9n b\u1ecb chu \u0111\u00e1o \u0111\u00e3.",
                    "Mu\u1ed9i mu\u1ed1n \u0111i c\u00f9ng v\u1edbi D\u01b0\u01a1ng Qu\u00fd huynh.",
                    "B\u00ean ngo\u00e0i c\u00f3 nhi\u1ec1u nguy hi\u1ec3m. N\u1ebfu L\u01b0u Y\u1ebfn \u0111i c\u00f9ng, ta s\u1ebd r\u1ea5t lo l\u1eafng\u2026\u2026",
                    "\u0110\u00fang v\u1eady, \u0111\u1ec7 \u1ea5y v\u1eabn c\u00f2n c\u00f3 ta m\u00e0.",
                    "T\u1ed1ng huynh?",
                    "Tuy\u1ec7t! Ch\u00fang ta c\u00f3 th\u1ec3 \u0111i c\u00f9ng nhau.",
                    "Ta \u0111\u00e3 s\u1eb5n s\u00e0ng r\u1eddi kh\u1ecfi n\u01a1i \u0111\u00e2y. Ch\u1ec9 c\u1ea7n ngh\u0129 v\u1ec1 s\u1ef1 an to\u00e0n c\u1ee7a L\u01b0u Y\u1ebfn n\u00ean ta v\u1eabn nh\u01b0 \u1edf l\u1ea1i  L\u01b0\u01a1ng S\u01a1n. B\u00e2y gi\u1edd, n\u01a1i \u0111\u00e2y kh\u00f4ng c\u00f2n an to\u00e0n, n\u00ean ch\u00fang ta h\u00e3y c\u00f9ng \u0111i v\u00e0 c\u00f3 th\u1ec3 h\u1ed7 tr\u1ee3 l\u1eabn nhau. Ngo\u00e0i vi\u1ec7c quay v\u1ec1 ng\u00f4i l\u00e0ng c\u1ee7a \u0111\u1ec7, ta mu\u1ed1n t\u00ecm hi\u1ec3u ngu\u1ed3n g\u1ed1c c\u1ee7a s\u1ef1 vi\u1ec7c n\u00e0y.",
                    "Th\u1eadt tuy\u1ec7t, \u0111i th\u00f4i n\u00e0o!",
                    "Mu\u1ed9i \u1ea5y c\u00f3 v\u1ebb n\u00f4n n\u00f3ng.",
                    "Ha ha ha!",
                    "M\u1ecdi th\u1ee9 tr\u00f4i qua th\u1eadt nhanh nh\u01b0ng cu\u1ed9c s\u1ed1ng th\u1eadt tuy\u1ec7t v\u1eddi v\u00ec b\u1ea1n kh\u00f4ng th\u1ec3 bi\u1ebft chuy\u1ec7n g\u00ec s\u1ebd x\u1ea3y ra ti\u1ebfp theo."
                };
            // Script 2 has 24 entries, indices 0–23. Element 1 contains %c0% … %c% marker
            // sequences, and a later line contains a tab character. Both are returned exactly as
            // written, so any code that displays them must handle or strip those sequences itself.
            case 2:
                return new String[]{
                    "",
                    "T\u1ea1i ch\u00e2n n\u00fai, c\u00f3 m\u1ed9t %c0%Ng\u00f4i l\u00e0ng hy v\u1ecdng%c%. Ch\u00fang ta c\u00f3 th\u1ec3 c\u00f3 m\u1ed9t xe ng\u1ef1a \u1edf \u0111\u00f3. \u0110i n\u00e0o.",
                    "\u0110i\u1ec1u \u0111\u00f3 th\u1eadt \u0111\u00e1ng s\u1ee3",
                    "May m\u1eafn thay, ta \u0111\u00e3 xu\u1ea5t hi\u1ec7n \u0111\u00fang l\u00fac\u2026. Huynh \u1ed5n ch\u1ee9.",
                    "\u0110a t\u1ea1 huynh. Huynh l\u00e0 ai?",
                    "Ta l\u00e0 V\u00f5 T\u00f2ng. Wang huynh r\u1ea5t lo l\u1eafng cho ng\u01b0\u01a1i, n\u00ean huynh \u1ea5y \u0111\u00e3 nh\u1edd ta \u0111i gi\u00fap ng\u01b0\u01a1i, th\u1eadt may l\u00e0 ta \u0111\u00e3 kh\u00f4ng t\u1edbi tr\u1ec5.",
                    "\u2026\u2026",
                    "T\u1ed1ng Giang \u0111\u00e3 b\u1ecb ng\u1ea5t r\u1ed3i.",
                    "T\u1ed1ng Giang?!",
                    "H\u1ecd \u0111\u00e3 \u0111\u01b0a T\u1ed1ng Giang v\u00e0o trong nh\u00e0 c\u1ee7a huynh \u1ea5y \u1edf L\u01b0\u01a1ng S\u01a1n B\u1ea1c v\u00e0 m\u1eddi m\u1ed9t th\u1ea7y lang \u0111\u1ebfn ch\u1eefa tr\u1ecb.",
                    "T\u1ed1ng Giang \u0111\u00e3 qu\u00e1 m\u1ec7t m\u1ecfi, v\u00ec b\u1ecb h\u1ebft v\u1ebft th\u01b0\u01a1ng n\u00e0y \u0111\u1ebfn v\u1ebft th\u01b0\u01a1ng kh\u00e1c. Huynh \u1ea5y c\u1ea7n \u0111\u01b0\u1ee3c t\u0129nh d\u01b0\u1ee1ng.",
                    "Nh\u01b0ng Ma V\u01b0\u01a1ng \u0111ang d\u1ea7n h\u1ed3i ph\u1ee5c, s\u1ebd kh\u00f4ng c\u00f3 nhi\u1ec1u th\u1eddi gian cho ch\u00fang ta. N\u1ebfu ch\u00fang ta kh\u00f4ng \u0111\u00e1nh b\u1ea1i \u0111\u01b0\u1ee3c h\u1eafn ngay b\u00e2y gi\u1edd, ta e\u2026",
                    "JiYun huynh n\u00f3i \u0111\u00fang. Nh\u01b0ng T\u1ed1ng Giang\u2026",
                    "V\u1eady sao ta c\u00f2n \u1edf \u0111\u00e2y, h\u00e3y \u0111\u01b0a T\u1ed1ng Giang v\u00e0o ngh\u1ec9 ng\u01a1i v\u00e0 ch\u00fang ta b\u1eaft \u0111\u1ea7u t\u1edbi l\u00e2u \u0111\u00e0i c\u1ee7a XimenQing.",
                    "\u0110\u1ed3ng \u00fd, h\u00e3y quy\u1ebft chi\u1ebfn v\u1edbi Ma V\u01b0\u01a1ng.",
                    "K\u1ec3 t\u1eeb khi Ma V\u01b0\u01a1ng b\u1ecb ti\u00eau di\u1ec7t, thi\u00ean h\u1ea1 \u0111\u00e3 tr\u1edf n\u00ean th\u00e1i b\u00ecnh. R\u1ea5t nhi\u1ec1u c\u00f4ng x\u01b0\u1edfng \u0111\u00e3 \u0111\u01b0\u1ee3c kh\u00f4i ph\u1ee5c v\u00e0 con ng\u01b0\u1eddi \u0111\u1ec1u tin v\u00e0o th\u1ea7n th\u00e1nh. Trong s\u1ed1 nh\u1eefng c\u00e1i t\u00ean \u0111\u00e3 gi\u1ebft con qu\u1ef7 \u0111\u00f3, h\u1ecd n\u1eafm gi\u1eef s\u1ee9c m\u1ea1nh v\u00e0 quy\u1ec1n l\u1ef1c \u0111i\u1ec1u khi\u1ec3n m\u1ed9t ph\u1ea7n thi\u00ean h\u1ea1. Ng\u01b0\u1eddi d\u00e2n c\u0103m gh\u00e9t \u0111i\u1ec1u n\u00e0y. Ho\u00e0ng \u0111\u1ebf \u0111\u00e3 qu\u00e1 ngu ng\u1ed1c khi kh\u00f4ng th\u1ec3 \u0111i\u1ec1u khi\u1ec3n \u0111\u01b0\u1ee3c h\u1ecd, v\u00ec v\u1eady ta mu\u1ed1n m\u1eddi c\u00e1c v\u1ecb anh h\u00f9ng \u0111\u1ebfn t\u1eeb L\u01b0\u01a1ng S\u01a1n \u0111\u1ec3 c\u1ee9u m\u1ecdi ng\u01b0\u1eddi trong thi\u00ean h\u1ea1.",
                    "T\u1ed1ng Huynh, D\u01b0\u01a1ng Qu\u00fd kh\u00f4ng th\u00edch \u0111\u00e1nh nhau. Ph\u1ee5 th\u00e2n \u0111\u1ec7 n\u00f3i v\u1edbi \u0111\u1ec7 tr\u01b0\u1edbc khi ng\u01b0\u1eddi m\u1ea5t r\u1eb1ng h\u00e3y t\u00ecm l\u1ea1i mu\u1ed9i mu\u1ed9i c\u1ee7a m\u00ecnh v\u00ec v\u1eady D\u01b0\u01a1ng Qu\u00fd c\u1ea7n ph\u1ea3i \u0111i.",
                    "T\u1ed1t, ng\u01b0\u1eddi tr\u1ebb tu\u1ed5i n\u00ean \u0111i ra ngo\u00e0i \u0111\u1ec3 nh\u00ecn ng\u1eafm thi\u00ean h\u1ea1, nh\u01b0ng giang h\u1ed3 r\u1ea5t nguy hi\u1ec3m v\u1edbi \u0111\u1ec7, n\u1ebfu \u0111\u1ec7 c\u1ea7n b\u1ea5t k\u1ef3 s\u1ef1 gi\u00fap \u0111\u1ee1 n\u00e0o h\u00e3y quay l\u1ea1i.",
                    "\u0110\u1eebng lo l\u1eafng huynh tr\u01b0\u1edfng. D\u01b0\u01a1ng Qu\u00fd c\u00f3 \u00fd ki\u1ebfn c\u1ee7a ri\u00eang m\u00ecnh.",
                    "\u0110\u1ec7 mu\u1ed1n \u0111i c\u00f9ng JiYun.",
                    "Haha, \u0111\u1ec7 \u0111\u00e3 tr\u01b0\u1edfng th\u00e0nh r\u1ed3i. T\u1ed1t, ch\u00fang ta h\u00e3y l\u00ean\t\u0111\u01b0\u1eddng nh\u01b0ng h\u00e3y t\u1ef1 ch\u0103m s\u00f3c cho b\u1ea3n th\u00e2n.",
                    "Th\u00f4i, ch\u00e0o huynh.",
                    "\u0110\u1eebng qu\u00ean huynh nh\u00e9, JiYun",
                    "T\u1eeb \u0111\u00f3 \u0111\u1ebfn nay D\u01b0\u01a1ng Qu\u00fd v\u00e0 Lwu Y\u1ebfn \u0111\u00e3 \u0111i du ngo\u1ea1n kh\u1eafp n\u01a1i c\u00f9ngnhau. Sau nhi\u1ec1u n\u0103m T\u1ed1ng Giang \u0111\u00e3 t\u1eadp h\u1ee3p \u0111\u01b0\u1ee3c 108 v\u1ecb anh h\u00f9ng \u1edf L\u01b0\u01a1ng S\u01a1n v\u00e0 huynh \u1ea5y \u0111\u00e3 tr\u1edf th\u00e0nh th\u1ee7 l\u0129nh."
                };
            // Script 3 has 30 entries, indices 0–29. It is the longest script below 10.
            case 3:
                return new String[]{
                    "",
                    "Ng\u00f4i l\u00e0ng Hy V\u1ecdng ch\u00ednh l\u00e0 \u0111\u00e2y",
                    "\u0110\u00fang, ta th\u1eadt b\u1ea5t ng\u1edd v\u1ec1 m\u1ed1i quan h\u1ec7 gi\u1eefa T\u1ed1ng Giang v\u00e0 L\u01b0u Nguy\u1ec7t.",
                    "Ta l\u00e0 con g\u00e1i nu\u00f4i c\u1ee7a T\u1ed1ng Giang.",
                    "T\u1ed1ng Giang\uff1f",
                    "C\u00f4 \u1ea5y l\u00e0 con g\u00e1i nu\u00f4i c\u1ee7a ta, ta \u0111\u00e3 g\u1eb7p c\u00f4 \u1ea5y khi \u0111i tr\u00ean n\u00fai khi c\u00f2n r\u1ea5t nh\u1ecf.",
                    "Ta kh\u00f4ng nh\u1edb.",
                    "\u1ed2 ta th\u1ea5y L\u01b0u Nguy\u1ec7t c\u0169ng gi\u1ed1ng ta, \u0111\u1ec1u kh\u00f4ng bi\u1ebft cha m\u1eb9 l\u00e0 ai. Ng\u01b0\u01a1i v\u1eabn \u0111ang c\u1ed1 g\u1eafng t\u00ecm h\u1ecd ch\u1ee9?",
                    "Thi\u00ean h\u1ea1 qu\u00e1 r\u1ed9ng l\u1edbn \u0111\u1ec3 t\u00ecm ki\u1ebfm. Khi t\u00f4i g\u1eb7p L\u01b0u Nguy\u1ec7t, n\u00f3 \u0111\u01b0\u1ee3c \u0111\u1eb7t trong m\u1ed9t c\u00e1i gi\u1ecf kh\u00f4ng c\u00f3 th\u00eam b\u1ea5t k\u1ef3 c\u00e1i g\u00ec. N\u00ean, JiYun, ng\u01b0\u01a1i c\u00f3 mu\u1ed1n tr\u1edf th\u00e0nh con trai nu\u00f4i c\u1ee7a ta kh\u00f4ng?",
                    "Qu\u00ean n\u00f3 \u0111i",
                    "M\u1ed9t l\u1ef1a ch\u1ecdn kh\u00f4n ngoan.",
                    "\u2026.T\u1ed1t",
                    "( C\u1ea3m nh\u1eadn \u0111\u01b0\u1ee3c h\u01a1i th\u1edf quen thu\u1ed9c, ch\u1ec9 c\u00f3 m\u1ed9t ng\u01b0\u1eddi. D\u01b0\u1eddng nh\u01b0 t\u00f4i \u0111\u00e3 l\u1ea7m. \u0110\u1ee3i \u0111\u00e3, c\u00f4 g\u00e1i \u0111\u00f3?)",
                    "C\u00e1i\u2026g\u00ec v\u1eady? M\u1ed9t ngu\u1ed3n s\u1ee9c m\u1ea1nh",
                    "\u2026 T\u00f4i c\u0169ng c\u1ea3m th\u1ea5y nh\u01b0 v\u1eady",
                    " T\u00f4i ch\u01b0a bao gi\u1edd c\u00f3 c\u1ea3m gi\u00e1c n\u00e0y",
                    "Ng\u01b0\u01a1i \u1ed5n ch\u1ee9?",
                    "H\u00e3y ti\u1ebfn l\u00ean ph\u00eda tr\u01b0\u1edbc!",
                    "\u2026 H\u00e3y c\u1ea9n th\u1eadn!",
                    "Kh\u00f4ng c\u00f3 hi\u1ec7u l\u1ef1c?!",
                    "\u0110\u00e2y l\u00e0 c\u00e1i g\u00ec? ! S\u1ee9c m\u1ea1nh\u2026 c\u1ee7a ta \u0111\u00e3 bi\u1ebfn m\u1ea5t, v\u00e0 ta kh\u00f4ng \u0111\u1ec3 c\u1eed \u0111\u1ed9ng.",
                    "D\u1eebng l\u1ea1i!!",
                    "( Ta kh\u00f4ng th\u1ec3 t\u1ed3n t\u1ea1i trong th\u1ebf gi\u1edbi c\u1ee7a con ng\u01b0\u1eddi v\u1edbi b\u1ed9 d\u1ea1ng n\u00e0y, ta ph\u1ea3i quay l\u1ea1i.)",
                    "\u0110\u1eebng b\u1ecf \u0111i ! H\u00e3y tr\u1ea3 l\u1ea1i s\u1ee9c m\u1ea1nh cho ta!",
                    "T\u1ed1ng Giang b\u1ea5t t\u1ec9nh \u0111\u1ed9t ng\u1ed9t",
                    "T\u1ed1ng Giang!?",
                    "T\u1ed1ng huynh ! ?",
                    "Huynh \u1ea5y b\u1ecb b\u1ea5t t\u1ec9nh. B\u00e2y gi\u1edd ch\u00fang ta n\u00ean l\u00e0m g\u00ec\u2026.?",
                    "Ch\u00fang ta ph\u1ea3i \u0111\u01b0a huynh \u1ea5y \u0111\u1ebfn Ng\u00f4i l\u00e0ng hy v\u1ecdng \u0111\u1ec3 g\u1eb7p \u0111\u1ea1i phu.",
                    "JiYun v\u00e0 L\u01b0u Nguy\u1ec7t \u0111\u00e3 \u0111\u01b0a T\u1ed1ng Giang t\u1edbi Ng\u00f4i l\u00e0ng hy v\u1ecdng v\u1edbi s\u1ef1 tr\u1ee3 gi\u00fap c\u1ee7a L\u00e2m Xung. 3 ng\u00e0y sau \u0111\u00f3\u2026"
                };
            // Script 4 has 24 entries, indices 0–23. Index 7 is a second empty string, so an empty
            // entry is not only at position 0: code that treats "" as end-of-script would stop
            // halfway through.
            case 4:
                return new String[]{
                    "",
                    "T\u1ed1ng huynh v\u1eabn trong t\u00ecnh tr\u1ea1ng h\u00f4n m\u00ea. Nay \u0111\u00e3 l\u00e0 ng\u00e0y th\u1ee9 3 r\u1ed3i.",
                    "C\u00f3 r\u1ea5t nhi\u1ec1u qu\u1ef7 d\u1eef xung quanh ng\u00f4i l\u00e0ng v\u00e0 r\u1ea5t nhi\u1ec1u ng\u01b0\u1eddi b\u1ecb b\u1ec7nh l\u1ea1. Nhi\u1ec1u \u0111\u1ea1i phu n\u1ed5i ti\u1ebfng c\u0169ng ch\u01b0a t\u00ecm \u0111\u01b0\u1ee3c ph\u01b0\u01a1ng thu\u1ed1c c\u1ee9u ch\u1eefa.",
                    "C\u00f3 c\u00e1ch n\u00e0o v\u00e0o \u0111\u00f3 kh\u00f4ng?",
                    "C\u00f3 m\u1ed9t b\u00f4ng hoa \u0111\u00e1 trong c\u00e1i hang \u1edf ph\u00eda Nam nh\u01b0ng n\u00f3 \u0111\u01b0\u1ee3c b\u1ea3o v\u1ec7 b\u1edfi m\u1ed9t con x\u00e0 tinh r\u1ea5t m\u1ea1nh, t\u00f4i kh\u00f4ng th\u1ec3 \u0111\u00e1nh b\u1ea1i n\u00f3.",
                    "\u0110\u01b0\u1ee3c r\u1ed3i, ch\u00fang ta th\u1eed \u0111\u1ebfn xem sao.",
                    "Ng\u01b0\u01a1i ph\u1ea3i c\u1ea9n th\u1eadn v\u1edbi nh\u1eefng qu\u00e1i v\u1eadt \u0111\u00f3",
                    "",
                    "Ta \u0111ang \u1edf \u0111\u00e2u?",
                    "Cu\u1ed1i c\u00f9ng ng\u01b0\u1eddi \u0111\u00e3 t\u1ec9nh",
                    "Ch\u00e0o m\u1eebng huynh! T\u1ed1ng Giang",
                    "Tr\u00f4ng ng\u01b0\u1eddi t\u1ed1t \u0111\u1ea5y. \u0110\u1ea7u ti\u00ean ng\u01b0\u1eddi c\u1ea7n ph\u1ea3i t\u0129nh d\u01b0\u1ee1ng.",
                    "Ta th\u1ef1c s\u1ef1 kh\u00f4ng bi\u1ebft ph\u1ea3i c\u1ea3m \u01a1n huynh nh\u01b0 th\u1ebf n\u00e0o",
                    "\u0110\u00f3 l\u00e0 \u0111i\u1ec1u ta n\u00ean l\u00e0m m\u00e0.",
                    "\u0110a t\u1ea1 huynh nhi\u1ec1u. L\u00e0m th\u1ebf n\u00e0o ch\u00fang ta c\u00f3 th\u1ec3 \u0111\u1ebfn L\u00e0ng Ph\u01b0\u1ee3ng Ho\u00e0ng?",
                    "\u0110i th\u1eb3ng theo h\u01b0\u1edbng T\u00e2y, sau \u0111\u00f3 huynh b\u0103ng qua c\u00e1nh \u0111\u1ed3ng, huynh c\u00f3 th\u1ec3 nh\u00ecn th\u1ea5y l\u00e0ng Ph\u01b0\u1ee3ng Ho\u00e0ng, Ch\u00fac may m\u1eafn.",
                    "Khi b\u01b0\u1edbc v\u00e0o l\u00e0ng Hy V\u1ecdng, T\u1ed1ng Giang \u0111\u00e3 b\u1ecb ng\u1ea5t \u0111\u1ed9t ng\u1ed9t. JiYun v\u00e0 L\u01b0u Nguy\u1ec7t kh\u00f4ng bi\u1ebft ph\u1ea3i l\u00e0m nh\u01b0 th\u1ebf n\u00e0o. Nh\u01b0ng may m\u1eafn thay, h\u1ecd \u0111\u00e3 \u0111\u01b0\u1ee3c s\u1ef1 gi\u00fap \u0111\u1ee1 L\u00e2m Xung. 3 ng\u00e0y sau \u0111\u00f3\u2026",
                    "V\u0169 kh\u00ed s\u1eafc b\u00e9n, \u00e1o gi\u00e1p ki\u00ean c\u1ed1. V\u1edbi nh\u1eefng th\u1ee9 \u0111\u00f3, b\u1ea1n kh\u00f4ng ph\u1ea3i lo l\u1eafng tr\u00ean \u0111\u01b0\u1eddng \u0111i.",
                    "Ng\u01b0\u01a1i c\u00f3 th\u1ec3 mua mua thu\u1ed1c \u1edf \u0111\u00e2y",
                    "Ng\u1ee7 tr\u00ean m\u1ed9t chi\u1ebfc gi\u01b0\u1eddng \u00eam. Ch\u00fac ng\u1ee7 ngon",
                    "D\u00e2n l\u00e0ng n\u00f3i r\u1eb1ng \u1edf hang ph\u00eda Nam lu\u00f4n lu\u00f4n xu\u1ea5t hi\u1ec7n ti\u1ebfng k\u00eau la, r\u1ea5t \u0111\u00e1ng s\u1ee3.",
                    "Kh\u00f4ng nghe \u0111\u01b0\u1ee3c th\u00eam.",
                    "N\u1ebfu c\u00f3 v\u1ea5n \u0111\u1ec1 g\u00ec, h\u00e3y h\u1ecfi t\u00f4i.",
                    "C\u1ee9u T\u1ed1ng Giang tr\u01b0\u1edbc ti\u00ean."
                };
            // Script 7 has 6 entries, indices 0–5. Ids 5 and 6 have no case and return null.
            case 7:
                return new String[]{
                    "",
                    "Nh\u00ecn k\u00eca! \u0110\u00f3 l\u00e0 b\u00f4ng hoa \u0111\u00e1.",
                    "X\u00e0 tinh \u0111\u00e3 xu\u1ea5t hi\u1ec7n. Ch\u00fang ta kh\u00f4ng c\u00f2n s\u1ef1 l\u1ef1a ch\u1ecdn, m\u1eb7c k\u1ec7 n\u00f3.",
                    "N\u01a1i \u0111\u00e2y ch\u00fang ta c\u00f3 th\u1ec3 c\u1ee9u T\u1ed1ng Giang!",
                    "Ch\u00fang ta h\u00e3y \u0111i",
                    "Khi h\u1ecd tr\u1edf l\u1ea1i ng\u00f4i l\u00e0ng. H\u1ecd \u0111\u00e3 \u0111\u01b0a cho T\u1ed1ng Giang \u0103n n\u00f3, v\u00e0 b\u00ecnh ph\u1ee5c tr\u1edf l\u1ea1i"
                };
            // Script 10 has 53 entries, indices 0–52, the same count as script 18. One line ends
            // with a tab character, which is returned unchanged and counts toward its length.
            case 10:
                return new String[]{
                    "",
                    "Ou huynh!",
                    "JiYun? L\u00e0 huynh th\u1eadt sao! Th\u1eadt tuy\u1ec7t khi huynh v\u1eabn c\u00f2n s\u1ed1ng, b\u1ecdn ta c\u1ee9 ng\u1ee1 l\u00e0 huynh \u0111\u00e3 ch\u1ebft.",
                    "Ch\u00ednh l\u00e0 ta ! Ta v\u1eabn \u1ed5n, \u0111\u00f3 l\u00e0 do T\u1ed1ng huynh v\u00e0 L\u01b0u Nguy\u1ec7t \u0111\u00e3 c\u1ee9u. Ta \u0111\u00e3 lo l\u1eafng v\u1ec1 c\u00e1c ng\u01b0\u1eddi.",
                    "\u0110a t\u1ea1 hai ng\u01b0\u1eddi.",
                    "\u0110\u00f3 l\u00e0 ni\u1ec1m h\u00e2n h\u1ea1nh c\u1ee7a ta.",
                    "\u0110\u1ea1i ca ta \u0111\u00e2u r\u1ed3i? Huynh \u1ea5y \u1ed5n ch\u1ee9?",
                    "Wang huynh v\u00e0 nh\u1eefng ng\u01b0\u1eddi kh\u00e1c \u0111\u1ec1u \u1ed5n. H\u1ecd \u0111ang \u1edf c\u00f9ng nh\u1eefng du kh\u00e1ch. Ng\u01b0\u1eddi c\u00f3 th\u1ec3 \u0111\u1ebfn h\u1ecfi h\u1ecd.",
                    "Xin ch\u00e0o. Ta l\u00e0 m\u1ed9t ng\u01b0\u1eddi m\u1ed9t th\u01b0\u01a1ng nh\u00e2n t\u1ef1 do.",
                    "Ng\u01b0\u01a1i c\u00f3 bi\u1ebft Wang huynh \u1edf \u0111\u00e2u kh\u00f4ng?",
                    "Wang huynh \u0111\u00e3 t\u1edbi khu t\u00e0n t\u00edch hanh \u0111\u1ed9ng \u1edf ph\u00eda T\u00e2y c\u1ee7a l\u00e0ng \u0111\u1ec3 t\u00ecm hi\u1ec3u t\u1ea1i sao \u00e1c qu\u1ef7 l\u1ea1i \u0111\u1ebfn \u0111\u00f3.",
                    "\u0110\u1ea1i ca, \u0111\u1ec7 nghe n\u00f3i l\u00e0 huynh \u0111\u00e3 \u0111i t\u00ecm nguy\u00ean nh\u00e2n t\u1ea1i sao \u00e1c qu\u1ef7 \u0111\u1ebfn \u0111\u00e2y. Huynh c\u00f3 t\u00ecm \u0111\u01b0\u1ee3c \u0111i\u1ec1u g\u00ec kh\u00f4ng?",
                    "Theo suy \u0111o\u00e1n c\u1ee7a ta, nguy\u00ean nh\u00e2n ch\u00ednh l\u00e0 do \u0111\u1ed9ng \u0111\u1ea5t.",
                    "Ta nh\u1edb r\u1eb1ng ng\u00e0y \u0111\u00f3, to\u00e0n b\u1ed9 L\u01b0\u01a1ng S\u01a1n B\u1ea1c b\u1ecb rung chuy\u1ec3n. \u0110i\u1ec1u \u0111\u00f3 th\u1eadt kinh kh\u1ee7ng.",
                    "\u0110\u00f3 l\u00e0 m\u1ed9t ng\u00e0y \u0111\u1eb7c bi\u1ec7t. Ta cho r\u1eb1ng phong \u1ea5n c\u1ed5 x\u01b0a c\u1ee7a L\u1ed1i v\u00e0o th\u1ebf gi\u1edbi Qu\u1ef7 \u0111\u00e3 suy y\u1ebfu \u0111i.",
                    " Qu\u1ef7 m\u00f4n quan?",
                    "\u0110\u00fang v\u1eady, t\u1ea1i l\u1ed1i v\u00e0o nh\u00e2n gian t\u1eeb th\u1ebf gi\u1edbi Qu\u1ef7. Trong nh\u1eefng n\u0103m xa x\u01b0a, ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng \u0111\u00e3 chi\u1ebfn \u0111\u1ea5u ch\u1ed1ng l\u1ea1i Ma V\u01b0\u01a1ng. V\u01b0\u01a1ng M\u1eabu n\u01b0\u01a1ng n\u01b0\u01a1ng \u0111\u00e3 ph\u00e1i con g\u00e1i m\u00ecnh xu\u1ed1ng tr\u1ea7n gian \u0111\u1ec3 gi\u00fap \u0111\u1ee1 ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng \u0111\u00e1nh b\u1ea1i Ma V\u01b0\u01a1ng \u1edf Zhulu v\u00e0 h\u1ecd \u0111\u00e3 \u0111\u1ea9y Ma V\u01b0\u01a1ng \u0111\u1ebfn th\u1ebf gi\u1edbi t\u0103m t\u1ed1i c\u1ee7a lo\u00e0i Qu\u1ef7 v\u00e0 t\u1ea1o ra phong \u1ea5n n\u00e0y.V\u00e0 hi\u1ec7n t\u1ea1i, d\u1ea5u phong \u1ea5n \u0111\u00e3 b\u1ecb suy y\u1ebfu v\u00ec h\u1eadu qu\u1ea3 c\u1ee7a tr\u1eadn \u0111\u1ed9ng \u0111\u1ea5t, do \u0111\u00f3 nh\u1eefng con Qu\u1ef7 c\u00f3 th\u1ec3 th\u00e2m nh\u1eadp v\u00e0o th\u1ebf gi\u1edbi lo\u00e0i ng\u01b0\u1eddi. M\u1eb7c d\u00f9 phong \u1ea5n \u0111\u00e3 b\u1ecb y\u1ebfu nh\u01b0ng nh\u1eefng con qu\u1ef7 b\u00ecnh th\u01b0\u1eddng c\u0169ng kh\u00f4ng th\u1ec3 d\u1ec5 d\u00e0ng to\u00e1t kh\u1ecfi c\u00e1nh c\u1eeda \u0111\u00f3, ngo\u1ea1i tr\u1eeb\u2026",
                    "Ngo\u1ea1i tr\u1eeb \u0111i\u1ec1u g\u00ec?",
                    "Ngo\u1ea1i tr\u1eeb Ma V\u01b0\u01a1ng \u0111\u00e3 xu\u1ea5t hi\u1ec7n.",
                    "Ch\u00fang ta c\u00f3 th\u1ec3 ng\u0103n c\u1ea3n h\u1eafn b\u1eb1ng c\u00e1ch n\u00e0o \u0111\u00e2y?",
                    "Ta c\u00f3 th\u1ec3 t\u1ef1 m\u00ecnh t\u1ea1o ra m\u1ed9t d\u1ea5u phong \u1ea5n m\u1edbi, c\u00e1i n\u00e0y c\u00f3 th\u1ec3 ng\u0103n ch\u1eb7n l\u1ed1i v\u00e0o trong 49 ng\u00e0y. N\u1ebfu ch\u00fang ta mu\u1ed1n gi\u1ea3i quy\u1ebft v\u1ea5n \u0111\u1ec1 n\u00e0y m\u1ed9t c\u00e1ch tri\u1ec7t \u0111\u1ec3, ch\u00fang ta c\u1ea7n t\u00ecm ra linh h\u1ed3n c\u1ee7a Ma V\u01b0\u01a1ng v\u00e0 \u0111\u00e1nh b\u1ea1i n\u00f3. Nh\u01b0ng ta e r\u1eb1ng trong nh\u1eefng ng\u00e0y v\u1eeba qua, Ma V\u01b0\u01a1ng \u0111\u00e3 t\u00ecm ra c\u00e1ch \u0111\u1ec3 h\u1ed3i sinh r\u1ed3i. ",
                    "Ta \u0111\u00e3 nh\u00ecn th\u1ea5y m\u1ed9t con Qu\u1ef7 \u00c1nh S\u00e1ng xu\u1ea5t hi\u1ec7n trong ng\u00f4i nh\u00e0 c\u1ee7a XimenQing, kh\u00f4ng c\u00f2n nhi\u1ec1u th\u1eddi gian cho ch\u00fang ta.",
                    "\u0110\u1ec7 \u0111\u1ec7, \u0111\u1ec3 ta \u0111i.",
                    "Yue \u0111\u1ec7, h\u00e3y \u0111i c\u00f9ng v\u1edbi JiYun. \u0110\u1ec3 gi\u1ea3i quy\u1ebft v\u1ea5n \u0111\u1ec1 n\u00e0y l\u00e0 m\u1ed9t th\u1eed th\u00e1ch trong chuy\u1ebfn \u0111i c\u1ee7a ch\u00fang ta.",
                    "OK. JiYun \u0111\u1ec3 ta gi\u00fap \u0111\u1ec7.",
                    "Vi\u1ec7c n\u00e0y r\u1ea5t nguy hi\u1ec3m, hy v\u1ecdng r\u1eb1ng ng\u01b0\u01a1i s\u1ebd ch\u0103m s\u00f3c th\u1eadt t\u1ed1t cho b\u1ea3n th\u00e2n m\u00ecnh.",
                    "Kh\u00f4ng th\u1ec3 tho\u00e1t ra n\u1ebfu kh\u00f4ng t\u00ecm th\u1ea5y Wang \u0111\u1ec7.",
                    "V\u0169 kh\u00ed s\u1eafc b\u00e9n, \u00e1o gi\u00e1p ki\u00ean c\u1ed1. V\u1edbi nh\u1eefng th\u1ee9 \u0111\u00f3, ng\u01b0\u01a1i s\u1ebd kh\u00f4ng c\u1ea7n lo l\u1eafng tr\u00ean con \u0111\u01b0\u1eddng \u0111i c\u1ee7a m\u00ecnh.",
                    "Ng\u01b0\u01a1i c\u00f3 th\u1ec3 mua b\u1ea5t k\u1ef3 lo\u1ea1i d\u01b0\u1ee3c li\u1ec7u n\u00e0o \u1edf \u0111\u00e2y.",
                    "H\u00e3y ng\u1ee7 trong chi\u1ebfc gi\u01b0\u1eddng th\u1eadt \u1ea5m. H\u00e3y c\u00f3 m\u1ed9t gi\u1ea5c ng\u1ee7 ngon.",
                    "H\u00e3y c\u1ea9n th\u1eadn trong chuy\u1ebfn \u0111i.",
                    "Th\u1eadt t\u1ed1t r\u1eb1ng ng\u01b0\u01a1i v\u1eabn c\u00f2n s\u1ed1ng, v\u00e0 Wang \u0111\u1ec7 \u0111ang s\u1ed1ng v\u1edbi nh\u1eefng ng\u01b0\u1eddi d\u00e2n du m\u1ee5c. ",
                    "H\u00e3y \u0111\u1ebfn g\u1eb7p ch\u00fang ta khi ng\u01b0\u01a1i r\u1ea3nh r\u1ed7i.",
                    "Ch\u00fang ta \u0111ang du l\u1ecbch nh\u01b0 nh\u1eefng ng\u01b0\u1eddi th\u01b0\u01a1ng gia.",
                    "Wang huynh \u0111\u00e3 \u0111i t\u1edbi Khu di t\u00edch c\u1ed5 \u1edf Ph\u00eda T\u00e2y c\u1ee7a ng\u00f4i l\u00e0ng.",
                    "Ng\u00f4i l\u00e0ng Hi\u1ec7p s\u0129 l\u00e0 m\u1ed9t n\u01a1i c\u1ea3nh s\u1eafc h\u1eefu t\u00ecnh.",
                    "Lo\u00e0i ng\u01b0\u1eddi, ng\u01b0\u01a1i \u0111\u1ecbnh chi\u1ebfn \u0111\u1ea5u v\u1edbi ta nh\u01b0 th\u1ebf n\u00e0o. Ng\u01b0\u01a1i qu\u00e1 y\u1ebfu.",
                    "11",
                    "Ta s\u1ebd kh\u00f4ng \u0111\u1ec3 ng\u01b0\u01a1i th\u00e2m nh\u1eadp v\u00e0o th\u1ebf gi\u1edbi c\u1ee7a ch\u00fang ta tr\u1eeb phi ng\u01b0\u01a1i gi\u1ebft ch\u1ebft ta\u2026(D\u01b0\u1eddng nh\u01b0 \u0111i\u1ec1u n\u00e0y l\u00e0 kh\u00f4ng th\u1ec3 \u0111\u1ec3 tr\u00e1nh cho m\u1ecdi ng\u01b0\u01a1i kh\u00f4ng r\u01a1i v\u00e0o c\u1ea3nh ngh\u00e8o \u0111\u00f3i v\u00e0 \u0111au kh\u1ed5. Yun \u0111\u1ec7, mong r\u1eb1ng \u0111\u1ec7 v\u1eabn b\u00ecnh an\u2026\u2026)",
                    "\u0110\u1ec3 ta g\u1eedi ng\u01b0\u01a1i t\u1edbi ch\u1ed7 nh\u1eefng con qu\u1ef7.",
                    "Qu\u1ef7, d\u1eebng l\u1ea1i!!",
                    "H\u1ef1 h\u1ef1\u2026 S\u1ee9c m\u1ea1nh qu\u00e1 kh\u1ee7ng khi\u1ebfp, ng\u01b0\u01a1i l\u00e0 ai\u2026",
                    "Ng\u01b0\u01a1i kh\u00f4ng c\u00f3 b\u1ea5t k\u1ef3 ng\u01b0\u1eddi d\u1eabn \u0111\u01b0\u1eddng n\u00e0o c\u1ea3, v\u00ec v\u1eady ta s\u1ebd b\u1eaft \u0111\u1ea7u tr\u00f2 ch\u01a1i n\u00e0y t\u1eeb ng\u01b0\u01a1i.\t",
                    "Ph\u1ee5 th\u00e2n\u2026!!",
                    "JiYun, b\u1eaft l\u1ea5y cha c\u1ee7a h\u1eafn.",
                    "22",
                    "Yun\u2026.Con trai ta, h\u00e3y \u0111i \u0111i! Con kh\u00f4ng ph\u1ea3i l\u00e0 ng\u01b0\u1eddi c\u1ee7a h\u1eafn. H\u00e3y ghi nh\u1edb, con trai\u2026.\u2026\u2026 m\u1eabu th\u00e2n con m\u1ea5t s\u1edbm nh\u01b0ng con v\u1eabn c\u00f2n m\u1ed9t ti\u1ec3u mu\u1ed9i\u2026\u2026\u2026\u2026.C\u00f3 m\u1ed9t d\u1ea5u b\u1edbt h\u00ecnh m\u1eb7t tr\u0103ng \u1edf tr\u00ean l\u01b0ng. N\u1ebfu con c\u00f2n s\u1ed1ng r\u1eddi kh\u1ecfi \u0111\u00e2y \u2026h\u00e3y \u0111i t\u00ecm con b\u00e9. \u0110\u00f3 l\u00e0 t\u00e2m nguy\u1ec7n c\u1ee7a ta v\u00e0 m\u1eabu th\u00e2n con.",
                    "\u0110\u1ea7n \u0111\u1ed9n, kh\u00f4ng c\u00f3 ngh\u0129a l\u00e0 v\u1eadt hy sinh. \u0110\u1eebng bu\u1ed3n. Ta s\u1ebd \u0111\u01b0a ng\u01b0\u01a1i \u0111\u1ebfn g\u1eb7p cha m\u1eb9 ta ngay b\u00e2y gi\u1edd.",
                    "Qu\u00e1 t\u1ec7, ta \u0111\u00e3 \u0111\u1ebfn mu\u1ed9n.",
                    "Nguy hi\u1ec3m, h\u00e3y mang JiYun \u0111i kh\u1ecfi \u0111\u00e2y.",
                    "Wang huynh \u0111\u00e3 mang JiYun \u0111i. Huynh \u1ea5y b\u1ecb th\u01b0\u01a1ng r\u1ea5t n\u1eb7ng v\u00e0 m\u1ea5t \u0111i \u00fd th\u1ee9c. V\u00ec v\u1eady huynh \u1ea5y c\u1ea3m th\u1ea5y bu\u1ed3n ng\u1ee7\u2026 V\u00e0i ng\u00e0y sau khi huynh \u1ea5y t\u1ec9nh d\u1eady...",
                    "Ph\u1ee5 th\u00e2n! Ph\u1ee5 m\u1eabu! T\u1ea1i sao.. T\u1ea1i sao l\u1ea1i x\u1ea3y ra chuy\u1ec7n n\u00e0y. Ta hy v\u1ecdng \u0111\u00e2y ch\u1ec9 l\u00e0 m\u1ed9t gi\u1ea5c m\u01a1\u2026",
                    "H\u00e3y nh\u1edb, con trai c\u1ee7a ta\u2026..m\u1eb9 c\u1ee7a con m\u1ea5t s\u1edbm, con v\u1eabn c\u00f2n m\u1ed9t mu\u1ed9i mu\u1ed9i\u2026con b\u00e9 c\u00f3 m\u1ed9t v\u1ebft s\u1eb9o nh\u01b0 h\u00ecnh m\u1eb7t tr\u0103ng \u1edf tr\u00ean l\u01b0ng. N\u1ebfu con c\u00f2n s\u1ed1ng an to\u00e0n h\u00e3y t\u00ecm con b\u00e9."
                };
            // Script 13 has 7 entries, indices 0–6. Ids 11 and 12 have no case and return null.
            case 13:
                return new String[]{
                    "",
                    "Nh\u00ecn k\u00eca, \u0111\u00f3 l\u00e0 m\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng.",
                    "Nh\u00ecn ra ngo\u00e0i xem!",
                    "D\u01b0\u01a1ng Qu\u00fd, Ta r\u1ea5t vui khi bi\u1ebft \u0111\u1ec7 v\u1eabn c\u00f2n s\u1ed1ng.",
                    "\u0110\u00fang v\u1eady, \u0111\u1ec7 \u0111\u1ec7,nh\u1eefng ng\u00e0y \u0111\u00f3 ta \u0111\u00e3 r\u1ea5t lo l\u1eafng cho \u0111\u1ec7.",
                    "Ng\u00e0y \u0111\u00f3 ch\u00fang ta n\u00f3i v\u1edbi ng\u01b0\u01a1i r\u1eb1ng xung quanh ng\u01b0\u01a1i l\u00e0 nh\u1eefng con qu\u1ef7, v\u00ec v\u1eady ch\u00fang ta kh\u00f4ng c\u00f3 l\u1ef1a ch\u1ecdn n\u00e0o kh\u00e1c m\u00e0 ph\u1ea3i thuy\u1ebft ph\u1ee5c ng\u01b0\u01a1i r\u1eddi xa kh\u1ecfi n\u01a1i n\u00e0y. V\u00e0 ch\u00fang ta c\u0169ng r\u1ea5t ti\u1ebfc r\u1eb1ng b\u1ecdn ta \u0111\u00e3 kh\u00f4ng \u0111i\u1ec1u khi\u1ec3n t\u1ed1t s\u1ee9c m\u1ea1nh c\u1ee7a m\u00ecnh, v\u00ec v\u1eady ch\u00fang ta \u0111\u00e3 kh\u00f4ng t\u00ecm ra ch\u1ed7 \u1edf c\u1ee7a ng\u01b0\u01a1i. B\u00e2y gi\u1edd ng\u01b0\u01a1i \u0111ang \u1edf tr\u01b0\u1edbc m\u1eb7t b\u1ecdn ta. \u0110i\u1ec1u \u0111\u00f3 th\u1eadt tuy\u1ec7t. Tr\u1eddi ph\u00f9 h\u1ed9. \u0110\u1eebng lo l\u1eafng, ch\u00fang ta s\u1ebd \u0111\u00e1nh b\u1ea1i con qu\u1ef7 \u0111\u1ee9ng \u0111\u1eb1ng sau \u0111i\u1ec1u khi\u1ec3n ng\u01b0\u01a1i, nh\u01b0ng c\u00f2n cha c\u1ee7a ng\u01b0\u01a1i...",
                    "Tr\u01b0\u1edbc ti\u00ean h\u00e3y quay l\u1ea1i \u0111\u00e3."
                };
            // Script 16 has 6 entries, indices 0–5. Its last line has the same text as the only
            // spoken line of script 17.
            case 16:
                return new String[]{
                    "",
                    "\u0110\u1ea7u ti\u00ean h\u00e3y thu th\u1eadp th\u1eadt nhi\u1ec1u th\u00f4ng tin.",
                    "Ph\u1ee5 th\u00e2n ta n\u00f3i r\u1eb1ng c\u00f3 m\u1ed9t lo\u1ea1i \u0111an d\u01b0\u1ee3c r\u1ea5t m\u1ea1nh \u1edf tr\u00ean n\u00fai, nh\u01b0ng t\u1ea1i sao ch\u00fang ta kh\u00f4ng th\u1ec3 t\u00ecm th\u1ea5y n\u00f3 \u1edf b\u1ea5t k\u1ef3 \u0111\u00e2u. H\u00e3y t\u00ecm l\u1ea1i m\u1ed9t l\u00e0n n\u1eefa n\u00e0o.",
                    "Chuy\u1ec7n g\u00ec v\u1eady? \u0110\u00f3 l\u00e0 m\u1ed9t tr\u1eadn \u0111\u1ed9ng \u0111\u1ea5t m\u1ea1nh.",
                    "Qu\u00e1 t\u1ec7, ch\u00fang ta c\u1ea7n quay l\u1ea1i.",
                    "H\u00e3y nhanh ch\u00f3ng quay l\u1ea1i ng\u00f4i lang Ph\u01b0\u1ee3ng Ho\u00e0ng."
                };
            // Script 17 has 2 entries: the empty element 0 and one spoken line at index 1,
            // identical to element 5 of script 16.
            case 17:
                return new String[]{
                    "",
                    "H\u00e3y nhanh ch\u00f3ng quay l\u1ea1i ng\u00f4i lang Ph\u01b0\u1ee3ng Ho\u00e0ng."
                };
            // Script 18 has 53 entries, indices 0–52. Several lines run to paragraph length, so
            // code that lays out text must be able to wrap long strings.
            case 18:
                return new String[]{
                    "",
                    "Ch\u00e0o m\u1eebng \u0111\u1ebfn v\u1edbi ng\u00f4i nh\u00e0 c\u1ee7a ta.",
                    "T\u1ea1i sao ng\u01b0\u01a1i bi\u1ebft ch\u00fang ta s\u1ebd \u0111\u1ebfn \u0111\u00e2y?",
                    "Ta \u0111\u00e3 bi\u1ebft ng\u01b0\u01a1i s\u1ebd \u0111\u1ebfn \u0111\u00e2y v\u00e0 c\u0169ng bi\u1ebft r\u1eb1ng ng\u01b0\u01a1i \u0111ang t\u00ecm ki\u1ebfm c\u00e1c manh m\u1ed1i c\u1ee7a Ma V\u01b0\u01a1ng.",
                    "Oh, ng\u01b0\u01a1i h\u1eb3n \u0111\u00e3 bi\u1ebft t\u1ea5t c\u1ea3!",
                    "V\u1eady l\u00e0 ng\u01b0\u01a1i c\u00f3 c\u00e1i \u0111\u00f3?",
                    "Ta ngh\u0129 ch\u00fang ta n\u00ean t\u1ea1o m\u1ed1i quan h\u1ec7 v\u1edbi Cao C\u1ea7u.",
                    "Cao C\u1ea7u?!",
                    "T\u1ea1i sao ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng coi tr\u1ecdng h\u1eafn y nh\u01b0 Cao C\u1ea7u v\u00ec h\u1eafn c\u00f3 th\u1ec3 \u0111i\u1ec1u khi\u1ec3n s\u1ee9c m\u1ea1nh c\u1ee7a \u00e1c qu\u1ef7, v\u00e0  l\u1ee3i d\u1ee5ng ch\u00fang \u0111\u1ec3 chi\u1ebfn \u0111\u1ea5u ch\u1ed1ng l\u1ea1i ng\u01b0\u1eddi Jin.",
                    "M\u1ed9t ng\u01b0\u1eddi b\u00ecnh th\u01b0\u1eddng c\u00f3 th\u1ec3 \u0111i\u1ec1u khi\u1ec3n \u0111\u01b0\u1ee3c \u00e1c qu\u1ef7. \u0110i\u1ec1u n\u00e0y l\u00e0 kh\u00f4ng th\u1ec3 tr\u1eeb phi h\u1eafn c\u00f3 \u0111\u01b0\u1ee3c s\u1ee9c m\u1ea1nh c\u1ee7a Ma V\u01b0\u01a1ng.",
                    "V\u1eady ch\u00fang ta c\u1ea7n \u0111\u1ebfn ch\u1ed7 c\u1ee7a h\u1eafn ngay b\u00e2y gi\u1edd.",
                    "\u0110\u1eebng lo l\u1eafng. N\u1ebfu ng\u01b0\u01a1i mu\u1ed1n \u1edf \u0111\u00f3, ng\u01b0\u01a1i c\u1ea7n \u0111i t\u1edbi ng\u1ecdn \u0111\u1ed3i \u0111\u1ed1i di\u1ec7n, sau \u0111\u00f3 v\u01b0\u1ee3t qua h\u01b0\u1edbng \u0110\u00f4ng. T\u1ed1t nh\u1ea5t ng\u01b0\u01a1i n\u00ean chu\u1ea9n b\u1ecb th\u1eadt t\u1ed1t.",
                    "\u0110a t\u1ea1.",
                    "D\u01b0\u1eddng nh\u01b0 m\u1ecdi th\u1ee9 \u0111\u1ec1u \u1ed5n!",
                    "Ta r\u1ea5t h\u1ea1nh ph\u00fac khi th\u1ea5y huynh quay l\u1ea1i.",
                    "Ch\u00fang ta kh\u00f4ng th\u1ec3 t\u00ecm th\u1ea5y manh m\u1ed1i c\u1ee7a Ma V\u01b0\u01a1ng nh\u01b0ng ch\u00fang ta \u0111\u00e3 t\u00ecm th\u1ea5y m\u1ed9t vi\u00ean ng\u1ecdc.",
                    "Th\u1eadt sao? N\u00f3 \u1edf \u0111\u00e2u?",
                    "Ta bi\u1ebft n\u01a1i Ma V\u01b0\u01a1ng \u0111ang tr\u1ed1n tr\u00e1nh.",
                    "C\u00e1i g\u00ec?",
                    "Ch\u00fang ta l\u1ea1i g\u1eb7p l\u1ea1i nhau. \u0110a t\u1ea1 ng\u01b0\u01a1i \u0111\u00e3 t\u00ecm ki\u1ebfm Ng\u1ecdc Th\u1ea7n cho ta.",
                    "Qu\u1ef7 tha ma b\u1eaft! T\u1ea1i sao ng\u01b0\u01a1i l\u1ea1i \u1edf \u0111\u00e2y?",
                    "\u0110\u1ec3 ta cho ng\u01b0\u01a1i bi\u1ebft c\u00e2u tr\u1ea3 l\u1eddi. V\u00e0o th\u1eddi xa x\u01b0a khi Ng\u1ecdc Ho\u00e0ng mu\u1ed1n chia t\u00e1ch c\u00e1c v\u1ecb th\u1ea7n. \u00d4ng ta \u0111\u00e3 tr\u1ee5c xu\u1ea5t t\u1eebng ng\u01b0\u1eddi m\u1ed9t. Ta kh\u00f4ng \u0111\u1ed3ng \u00fd v\u1edbi h\u00e0nh \u0111\u1ed9ng \u0111\u00f3, v\u00ec v\u1eady ta \u0111\u00e3 ra l\u1ec7nh cho t\u1ea5t c\u1ea3 b\u1ecdn ch\u00fang chi\u1ebfn \u0111\u1ea5u ch\u1ed1ng l\u1ea1i \u00f4ng ta. Cu\u1ed1i c\u00f9ng ta \u0111\u00e3 b\u1ecb thua cu\u1ed9c. V\u00ec v\u1eady ta \u0111\u00e3 b\u1ecb \u0111\u00e0y xu\u1ed1ng th\u1ebf gi\u1edbi lo\u00e0i ng\u01b0\u1eddi v\u00e0 chi\u1ebfn \u0111\u1ea5u v\u1edbi ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng trong t\u00ecnh c\u1ea3nh b\u1ebf t\u1eafc.Sau khi V\u01b0\u01a1ng m\u1eabu N\u01b0\u01a1ng N\u01b0\u01a1ng c\u1eed con g\u00e1i b\u00e0 ta xu\u1ed1ng \u0111\u1ec3 gi\u00fap ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng, ta l\u1ea1i b\u1ecb th\u1ea5t b\u1ea1i \u1edf Zhulu, t\u1ea1i \u0111\u00f3 ta \u0111\u00e3 m\u1ea5t \u0111i c\u01a1 th\u1ec3 c\u1ee7a ch\u00ednh m\u00ecnh. Ho\u00e0ng \u0111\u1ebf B\u1eafc T\u1ed1ng \u0111\u00e3 \u0111\u00e1nh b\u1eadt linh h\u1ed3n ta xu\u1ed1ng t\u1eadn Th\u1ebf gi\u1edbi Qu\u1ef7 v\u00e0 phong \u1ea5n l\u1ed1i ra \u0111\u1ec3 nh\u1ed1t ta d\u01b0\u1edbi \u0111\u00f3.",
                    "Nh\u01b0ng kh\u00f4ng ai bi\u1ebft r\u1eb1ng m\u1ed9t tr\u1eadn \u0111\u1ed9ng \u0111\u1ea5t sau 3000 n\u0103m \u0111\u00e3 mang ta quay tr\u1edf l\u1ea1i. Ta ch\u1ec9 c\u1ea7n m\u1ed9t th\u1ee9 duy nh\u1ea5t \u0111\u00f3 l\u00e0 m\u1ed9t c\u01a1 th\u1ec3 con ng\u01b0\u1eddi.",
                    "V\u1eady ng\u01b0\u01a1i mu\u1ed1n l\u1ee3i d\u1ee5ng XimenQing...",
                    "H\u1eafn qu\u00e1 t\u1ef1 m\u00e3n khi ngh\u0129 r\u1eb1ng c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng s\u1ee9c m\u1ea1nh c\u1ee7a ta \u0111\u1ec3 th\u1ed1ng tr\u1ecb thi\u00ean h\u1ea1. T\u00ean \u0111\u1ea7n \u0111\u1ed9n, c\u01a1 th\u1ec3 c\u1ee7a h\u1eafn kh\u00f4ng th\u00edch \u1ee9ng n\u1ed5i v\u1edbi s\u1ee9c m\u1ea1nh c\u1ee7a ta. V\u00ec v\u1eady ta \u0111\u1ec3 h\u1eafn \u0111u\u1ed5i Cao C\u1ea7u \u0111i v\u00e0 mang Ng\u1ecdc Th\u1ea7n v\u1ec1 \u0111\u1ec3 gi\u00fap ta h\u1ed3i sinh. B\u00e2y gi\u1edd ta kh\u00f4ng c\u1ea7n ng\u01b0\u01a1i n\u1eefa.",
                    "T\u1ed1t. Ta nh\u1eadn th\u1ea5y \u0111\u00e2y l\u00e0 m\u1ed9t tr\u00f2 ch\u01a1i r\u1ea5t th\u00fa v\u1ecb.",
                    "Nh\u01b0 th\u1ebf n\u00e0o? Ta kh\u00f4ng th\u1ec3 \u0111i\u1ec1u khi\u1ec3n c\u01a1 th\u1ec3 c\u1ee7a m\u00ecnh!",
                    "Ta kh\u00f4ng ch\u1ec9 l\u1ea5y \u0111i s\u1ee9c m\u1ea1nh c\u1ee7a ng\u01b0\u01a1i m\u00e0 c\u00f2n \u0111i\u1ec1u khi\u1ec3n c\u01a1 th\u1ec3 ng\u01b0\u01a1i. B\u00e2y gi\u1edd, Ta ra l\u1ec7nh cho ng\u01b0\u01a1i h\u00e3y gi\u1ebft ch\u00fang \u0111i.",
                    "Kh\u00f4ng!!!",
                    "T\u1ed1ng Giang!",
                    "Hum! C\u00f3 c\u00e1i g\u00ec \u0111\u00f3 \u0111ang chuy\u1ec3n \u0111\u1ed9ng. \u0110\u1eebng d\u1eebng l\u1ea1i, h\u00e3y ti\u1ebfp t\u1ee5c \u0111i \u0111i!",
                    "JiYun, Ta kh\u00f4ng th\u1ec3 \u0111i\u1ec1u khi\u1ec3n \u0111\u01b0\u1ee3c c\u01a1 th\u1ec3 c\u1ee7a m\u00ecnh, suy ngh\u0129 c\u1ee7a ta c\u0169ng nh\u01b0 v\u1eady. H\u00e3y gi\u1ebft ta tr\u01b0\u1edbc khi \u0111i\u1ec1u \u0111\u00f3 x\u1ea3y ra. Ta kh\u00f4ng mu\u1ed1n tu\u00e2n l\u1ec7nh m\u1ed9t con quyrvaf c\u0169ng kh\u00f4ng mu\u1ed1n lmf h\u1ea1i ng\u01b0\u01a1i.",
                    "Nh\u01b0ng\u2026 ta kh\u00f4ng th\u1ec3.",
                    "Nghe \u0111\u00e2y JiYun! N\u1ebfu ng\u01b0\u01a1i kh\u00f4ng th\u1ec3 \u0111\u01b0a ra quy\u1ebft \u0111\u1ecbnh,LiuYue s\u1ebd l\u00e0m \u0111i\u1ec1u \u0111\u00f3 cho ng\u01b0\u01a1i. Ng\u01b0\u01a1i c\u00f3 mu\u1ed1n b\u1eaft m\u1ed9t c\u00f4 n\u01b0\u01a1ng ph\u1ea3i ch\u1ecbu \u0111\u1ef1ng \u0111i\u1ec1u \u0111\u00f3 kh\u00f4ng? Ng\u01b0\u01a1i c\u00f3 c\u00f2n l\u00e0 \u0111\u00e0n \u00f4ng n\u1eefa kh\u00f4ng?",
                    "T\u1ed1ng Giang...",
                    "JiYun! Ng\u01b0\u01a1i kh\u00f4ng c\u00f3 nhi\u1ec1u th\u1eddi gian! H\u00e3y th\u1ea3 ta ra JiYun!",
                    "Ahhhhh!!!!",
                    "T\u1ed1t! Ta \u0111\u00e3 kh\u00f4ng \u0111\u1ebfn mu\u1ed9n.",
                    "L\u00e0 ai?",
                    "M\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng b\u00ed \u1ea9n xu\u00e1t hi\u1ec7n v\u00e0 huynh \u1ea5y \u0111\u00e3 \u0111\u01b0a  JiYun, L\u01b0u Nguy\u1ec7t v\u00e0 T\u1ed1ng Giang t\u1edbi m\u1ed9t n\u01a1i an to\u00e0n.",
                    "Ma V\u01b0\u01a1ng, ch\u00fang ta l\u1ea1i g\u1eb7p l\u1ea1i nhau.",
                    "T\u00ean \u0111\u1ea7n \u0111\u1ed9n, ng\u01b0\u01a1i kh\u00f4ng d\u00e1m \u0111\u1ed1i \u0111\u1ea7u v\u1edbi s\u1ee9c m\u1ea1nh c\u1ee7a ta sao?",
                    "Ma V\u01b0\u01a1ng. S\u1ef1 h\u1ed3i sinh c\u1ee7a ng\u01b0\u01a1i g\u00e2y nguy h\u1ea1i cho t\u1ea5t c\u1ea3 m\u1ecdi ng\u01b0\u1eddi.",
                    "Ta \u0111\u00e3 l\u00e0m chuy\u1ec7n t\u1ed3i t\u1ec7 g\u00ec th\u1ebf n\u00e0y? Ta mu\u1ed1n l\u1ea5y l\u1ea1i m\u1ecdi th\u1ee9 c\u1ee7a ta. Ng\u01b0\u01a1i qu\u00e1 y\u1ebfu \u0111u\u1ed1i. H\u00e3y h\u1ed1i h\u1eadn \u0111i, lo\u00e0i ng\u01b0\u1eddi.",
                    "Th\u1ef1c s\u1ef1 ta kh\u00f4ng th\u1ec3 t\u1ef1 m\u00ecnh \u0111\u00e1nh b\u1ea1i ng\u01a1i nh\u01b0ng ta c\u00f2n c\u00f3 r\u1ea5t nhi\u1ec1u b\u1eb1ng h\u1eefu",
                    "L\u1ea7n n\u00e0y ch\u00fang ta s\u1ebd h\u1ee7y di\u1ec7t ng\u01b0\u01a1i!",
                    "Ta \u0111\u00e3 th\u1ea5t b\u1ea1i.",
                    "V\u00ec ng\u01b0\u01a1i tr\u00f4ng nh\u01b0 m\u1ed9t t\u00ean h\u1ea7u.",
                    "Lo\u00e0i ng\u01b0\u1eddi l\u00e0 kh\u00f4ng c\u1ea7n thi\u1ebft. Th\u1ebf gi\u1edbi ch\u1ec9 c\u1ea7n th\u1ea7n ti\u00ean l\u00e0 \u0111\u1ee7!",
                    "N\u00f3 kh\u00f4ng ph\u1ee5 thu\u1ed9c v\u00e0o ng\u01b0\u01a1i, m\u1ed9t con qu\u1ef7.",
                    "Qu\u1ef7 \u01b0? Kh\u00f4ng ph\u1ea3i qu\u1ef7 c\u0169ng kh\u00f4ng ph\u1ea3i tr\u1eddi! S\u1ef1 th\u1eadt n\u1eb1m trong ch\u00ednh suy ngh\u0129 c\u1ee7a ng\u01b0\u01a1i! Haha!",
                    "Ma V\u01b0\u01a1ng \u0111\u00e3 b\u1ecb ti\u00eau di\u1ec7t. C\u00e1nh c\u1ed5ng d\u1eabn v\u00e0o th\u1ebf gi\u1edbi Qu\u1ef7 \u0111\u00e3 bi\u1ebfn m\u1ea5t. Li\u1ec7u ch\u00fang c\u00f3 c\u00f2n quay l\u1ea1i th\u1ebf gi\u1edbi lo\u00e0i ng\u01b0\u1eddi n\u1eefa kh\u00f4ng?",
                    "M\u1ed9t n\u0103m sau\u2026."
                };
            // Script 23 has 8 entries, indices 0–7, and is the highest id handled. Ids 19–22 and
            // 24 and above return null.
            case 23:
                return new String[]{
                    "",
                    "T\u1ea1i sao ng\u01b0\u01a1i \u1edf \u0111\u00e2y?",
                    "M\u1ed9t ng\u01b0\u1eddi b\u00ecnh th\u01b0\u1eddng m\u00e0 c\u00f3 th\u1ec3 \u0111i\u1ec1u khi\u1ec3n \u0111\u01b0\u1ee3c \u00e1c qu\u1ef7. Ng\u01b0\u01a1i l\u00e0 ai?",
                    "Hehe, mu\u1ed1n c\u00f3 c\u00e2u tr\u1ea3 l\u1eddi \u01b0? H\u00e3y cho ta xem s\u1ee9c m\u1ea1nh c\u1ee7a ng\u01b0\u01a1i tr\u01b0\u1edbc \u0111\u00e3.",
                    "Ng\u1ecdc l\u1ee5c b\u1ea3o l\u00e0 c\u00e1i g\u00ec?",
                    "Nh\u1eadn l\u1ea5y m\u1ed9t vi\u00ean ng\u1ecdc l\u1ee5c b\u1ea3o t\u1eeb Cao C\u1ea7u.",
                    "Tuy\u1ec7t \u0111\u1eb9p.",
                    "H\u00e3y mang n\u00f3 theo. D\u01b0\u1eddng nh\u01b0 ch\u00fang ta \u0111\u00e3 kh\u00f4ng t\u00ecm th\u1ea5y b\u1ea5t k\u1ef3 manh m\u1ed1i n\u00e0o \u1edf \u0111\u00e2y. L\u00ean \u0111\u01b0\u1eddng quay tr\u1edf l\u1ea1i th\u00f4i."
                };
            // Null rather than an empty array, so calling .length on the result without a check
            // throws NullPointerException for any unlisted id, including 0.
            default:
                return null;
        }
    }

}
