import javax.microedition.io.HttpConnection;

import lavax.microedition.io.Connector;

public final class StatusRequestThread extends Thread {
    private NetworkClient owner;

    private StatusRequestThread(NetworkClient nk, byte unused) {
        owner = nk;
    }

    @Override
    public final void run() {
        NetworkClient.setBody(owner, (String) null);
        try {
            NetworkClient.setConnection(owner, (HttpConnection) null);
            NetworkClient.setConnection(owner, (HttpConnection) Connector
                    .open(NetworkClient.getUrl(owner), 3, true));
            NetworkClient.getConnection(owner).setRequestMethod("GET");
        } catch (Exception e) {
            if (owner.errorText == null) {
                owner.errorText = "H\u1ee7y k\u1ebft n\u1ed1i";
            }
            NetworkClient client = owner;
            int count = 0;
            NetworkClient lockedClient = client;
            client.running = false;
            NetworkClient.setConnection(owner, (HttpConnection) null);
            return;
        }
        NetworkClient.setDocument(owner, NetworkClient.parseResponse(owner));
        if (NetworkClient.getDocument(owner) == null) {
            if (owner.errorText == null) {
                owner.errorText = "K\u1ebft n\u1ed1i kh\u00f4ng th\u00e0nh c\u00f4ng";
            }
            NetworkClient client = owner;
            int count = 0;
            NetworkClient lockedClient = client;
            client.running = false;
            NetworkClient.setConnection(owner, (HttpConnection) null);
            return;
        }
        NetworkClient.setBody(owner, NetworkClient.getField(owner,
                NetworkClient.getDocument(owner), "status"));
        if (NetworkClient.getStatus(owner).equals("0")) {
            int index = 0;
            String value = NetworkClient.nextField(owner,
                    NetworkClient.getDocument(owner), "mobile_number");
            while (value != null) {
                NetworkClient.getMobileNumbers(owner)[0][10 - index - 1] = value;
                String endlessValue;
                if ((endlessValue = NetworkClient.nextField(owner,
                        NetworkClient.getDocument(owner), "endless_mode")) != null) {
                    try {
                        NetworkClient.getEndlessModes(owner)[0][10 - index - 1] = Integer
                                .parseInt(endlessValue);
                    } catch (NumberFormatException e) {
                        NetworkClient.getEndlessModes(owner)[0][10 - index - 1] = 0;
                    }
                } else {
                    NetworkClient.getEndlessModes(owner)[0][10 - index - 1] = 0;
                }
                index++;
                value = null;
                if (index < 10) {
                    value = NetworkClient.nextField(owner, NetworkClient.getDocument(owner), "mobile_number");
                }
            }
            NetworkClient client = owner;
            int count = 1;
            NetworkClient lockedClient = client;
            client.succeeded = true;
        } else {
            owner.message = NetworkClient.getField(owner,
                    NetworkClient.getDocument(owner), "message");
            owner.errorText = owner.message;
        }
        NetworkClient.setConnection(owner, (HttpConnection) null);
        NetworkClient.setDocument(owner, null);
        NetworkClient.setBody(owner, (String) null);
        NetworkClient client = owner;
        int count = 0;
        NetworkClient lockedClient = client;
        client.running = false;
    }

    public StatusRequestThread(NetworkClient nk) {
        this(nk, (byte) 0);
    }
}
