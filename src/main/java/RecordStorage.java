/*
 * Saves and loads byte arrays by integer ID in a named MIDP record store. Each call opens the
 * store into the shared field and closes it before returning.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Lightweight helper around {@link RecordStore} to store small binary blobs.
 */
public final class RecordStorage {
	
	private String storeName;
	
	private RecordStore store;

	
	public RecordStorage(String storeName) {	
		this.storeName = storeName;
	}
	
	
	public final boolean saveRecord(int id, byte data[]) {
		boolean ok = false;
		
		try {
			store				= RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {}
		
		if (store == null)
			return false;

		// write to record storage
		try {
			// When id exceeds the record count, the data is appended under the store's next ID.
			// With 2 records and id 5, it does not land at 5.
			if (store.getNumRecords() < id) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(id, data, 0, data.length);
			}
			ok = true;
		} catch (RecordStoreException e) {
		}

		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}

		return ok;
	}
	
	
	public final byte[] loadRecord(int id) {
		int i;
		byte data[] = null;
		boolean found = false;
		
		try {
			store				= RecordStore.openRecordStore(storeName, false);
		} catch (RecordStoreException e) {}
		
		if (store == null)
			return null;
		
		try {
			// Reads only IDs 1 through the record count. An id of 0, a negative id, or one above
			// the count (such as 4 with 3 records) leaves found false and returns null.
			for (i = 1; i <= store.getNumRecords(); i++) {
				if (i == id) {
					data = store.getRecord(i);
					found = true;
				}
			}			
		} catch (RecordStoreException e) {}	

		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}		
		
		if (!found)
			return null;
		else
			return data;
	}
	
	
}
