/*
 * Keeps a byte flag per indexed billing point and starts an SmsSender thread for a chosen point.
 * Point records come from RankingCanvas.lookup as comma-separated text, keyed by a fixed prefix
 * plus the index. The constructor loads the flags from record 1 of a record store named after the
 * MIDlet, and resets them to all 1 when that record is absent or the wrong length. The static
 * lastError blocks requestInfo once any lookup has failed, and the static accessors at the end
 * expose private state to other classes.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import teldetec.microedition.lcdui.MIDhack;

public final class SmsBillingManager {
  private RecordStore store;
  private String storeName;
  private MIDlet midlet;
  private SmsSender worker;
  private String itemName;
  private String itemPrice;
  private byte[] flags;
  private int requestId;
  public static String lastError = null;
  public static boolean loading = false;

  private static String[] messages = {"H\u1ec7 th\u1ed1ng s\u1ebd t\u1ef1 \u0111\u1ed9ng g\u1eedi tin nh\u1eafn, gi\u00e1", "\u0110"};

  public SmsBillingManager(MIDlet m) {
    midlet = m;

    loadStore();
  }

  /**
   * Returns the second comma field as the price, wrapped in the two message parts. For example,
   * the record "Sword,5000,x" gives the price "5000"; a missing record gives Error 405, and a
   * missing field gives Error 406.
   */
  public final String getPointInfo(int id) {
    String record = RankingCanvas.lookup(new StringBuffer("计费点_信息_").append(id).toString());
    if (record == "") {
      lastError = null;
      lastError = "Error 405";
      return "Error 405";
    }

    int start_delim = record.indexOf(",");
    if ((start_delim == -1) || (start_delim == record.length() - 1)) {
      lastError = null;
      lastError = "Error 406";
      return "Error 406";
    }

    int end_delim = record.indexOf(",", start_delim + 1);
    if ((end_delim == -1) || (start_delim + 1 == end_delim)) {
      lastError = null;
      lastError = "Error 406";
      return "Error 406";
    }

    String price = record.substring(start_delim + 1, end_delim).trim();

    // A flag at zero or below is raised back to 1.
    if (flags[id] <= 0) {
      flags[id] = 1;
    }

    return new StringBuffer(String.valueOf(messages[0])).append(price).append(messages[1]).toString();
  }

  /**
   * Takes the first field as itemName and the third field, up to the end of the record, as
   * itemPrice. It then records the id and replaces any previous worker with a new SmsSender
   * started on this instance.
   */
  public final void requestInfo(int id) {
    if (lastError != null) {
      return;
    }

    String record = RankingCanvas.lookup(new StringBuffer("计费点_信息_").append(id).toString());

    int start_delim = record.indexOf(",");
    itemName = record.substring(0, start_delim).trim();

    int end_delim = record.indexOf(",", start_delim + 1);
    if ((end_delim == -1) || (end_delim >= record.length() - 1)) {
      lastError = null;
      lastError = "Error 406";
    }

    itemPrice = record.substring(end_delim + 1, record.length()).trim();

    loading = false;
    requestId = id;

    worker = null;
    worker = new SmsSender(this);
    worker.start();
  }

  public final byte getFlag(int flag) {
    return flags[flag];
  }

  public final boolean isWorking() {
    if (worker == null) {
      return false;
    }
    return worker.isAlive();
  }

  /**
   * Only drops the reference, so isWorking reports false afterwards.
   */
  public final void cancel() {
    worker = null;
  }

  private void loadStore() {
    String record = "";

    try {
      storeName = new StringBuffer("~").append(((MIDhack)midlet).getAppProperty("MIDlet-Name")).toString();
    }
    catch (Exception e) {
    }

    // Keeps the name within 8 characters: "~Adventure" becomes "~Advent~".
    if (storeName.length() > 8) {
      storeName = new StringBuffer(String.valueOf(storeName.substring(0, 7))).append("~").toString();
    }

    int flagSize = 0;

    // Counts the consecutive point records until a lookup returns the empty result, then adds one
    // for the failed lookup; records 0 to 2 give flagSize 4.
    do
    {
      record = RankingCanvas.lookup(new StringBuffer("计费点_信息_").append(flagSize).toString());
      flagSize++;
    }
    while (record != "");

    try
    {
      store = null;
      store = RecordStore.openRecordStore(storeName, true);
    }
    catch (RecordStoreException e)
    {
    }
    // If the store cannot be opened, flags stays null.
    if (store == null) return;
    try
    {
      flags = null;
      flags = store.getRecord(1);
    }
    catch (RecordStoreException e)
    {
    }

    if ((flags == null) || (flags.length != flagSize)) {
      flags = new byte[flagSize];
      for (int i = 0; i < flagSize; i++)
        flags[i] = 1;
      try
      {
        // Writes record 1 when the store already has records, and otherwise adds it as the first
        // record.
        if (store.getNumRecords() > 0)
          store.setRecord(1, flags, 0, flags.length);
        else
          store.addRecord(flags, 0, flags.length);
      }
      catch (RecordStoreException e)
      {
      }
    }
    try
    {
      if (store == null) return;
      store.closeRecordStore();
    }
    catch (RecordStoreException e)
    {
    }
  }

  public static String getItemName(SmsBillingManager obj) {
    return obj.itemName;
  }

  public static String getItemPrice(SmsBillingManager obj) {
    return obj.itemPrice;
  }

  public static byte[] getFlags(SmsBillingManager obj) {
    return obj.flags;
  }

  public static int getRequestId(SmsBillingManager obj) {
    return obj.requestId;
  }

  public static void setStore(SmsBillingManager obj, RecordStore i) {
    obj.store = i;
  }

  public static String getStoreName(SmsBillingManager obj) {
    return obj.storeName;
  }

  public static RecordStore getStore(SmsBillingManager obj) {
    return obj.store;
  }
}
