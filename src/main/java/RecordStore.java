/**
 * A named record store of the handset. Records are addressed by id; reading a record that is not
 * there gives null, and writing one adds empty records up to its id first.
 */
public class RecordStore {
    private String name;

    public RecordStore(String name) {
        this.name = name;
    }

    public byte[] read(int id) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(this.name, true);
            return store.getRecord(id);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            this.close(store);
        }
    }

    public void write(int id, byte[] data) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(this.name, true);
            while (store.getNextRecordID() <= id) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            this.close(store);
        }
    }

    private void close(javax.microedition.rms.RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (Exception e) {
            }
        }
    }
}
