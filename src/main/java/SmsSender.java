import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

/**
 * Thread class to send SMS messages.
 */
public final class SmsSender extends Thread {
    private SmsBillingManager store;
    
    /**
     * Executes the SMS sending.
     * Opens an sms:// connection and sends a text message.
     * Then decrements the requested flag and writes the flags back to the record store.
     * Finally sets the loading flag.
     */
    public final void run() {
        MessageConnection connection = null;

        try {
            String url = new StringBuffer("sms://")
                    .append(SmsBillingManager.getItemName(this.store)).toString();
            connection = (MessageConnection) Connector.open(url);

            TextMessage message = (TextMessage) connection.newMessage("text");

            message.setAddress(url);
            message.setPayloadText(SmsBillingManager.getItemPrice(this.store));
            connection.send(message);

            SmsBillingManager.getFlags(this.store)[SmsBillingManager.getRequestId(this.store)]--;
            SmsBillingManager.setStore(this.store, null);
            SmsBillingManager.setStore(this.store, RecordStore.openRecordStore(
                    SmsBillingManager.getStoreName(this.store), false));

            if (SmsBillingManager.getStore(this.store) != null) {
                SmsBillingManager.getStore(this.store).setRecord(1,
                        SmsBillingManager.getFlags(this.store), 0,
                        SmsBillingManager.getFlags(this.store).length);
                SmsBillingManager.getStore(this.store).closeRecordStore();
            }

            SmsBillingManager.loading = true;
        } catch (Exception exception) {
        }

        try {
            if (connection == null) {
                return;
            }

            connection.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Constructor that takes the parent SmsBillingManager.
     * @param billingManager The billing manager instance.
     */
    public SmsSender(SmsBillingManager billingManager) {
        this(billingManager, (byte) 0);
    }

    /**
     * Private constructor used by the public one.
     * @param billingManager The billing manager instance.
     * @param flagByte Unused flag byte.
     */
    private SmsSender(SmsBillingManager billingManager, byte flagByte) {
        this.store = billingManager;
    }
}
