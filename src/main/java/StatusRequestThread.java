/*
 * Fetches a remote status document over HTTP on its own thread and copies the result into the
 * owning ScoreBoard. run opens a GET connection to the board's URL and parses the response. When
 * the status field is "0" it fills up to ten phone and score pairs; otherwise it stores the
 * server's message. Each of its three return paths clears the connection and sets owner.busy to
 * false, which tells the board that the request has ended.
 */
import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

public final class StatusRequestThread extends Thread {
    /**
     * The board that supplies the URL and receives every result, set once in the constructor.
     */
    private ScoreBoard owner;

    /**
     * Reached only through the public constructor; the byte argument is ignored.
     */
    private StatusRequestThread(ScoreBoard board, byte unused) {
        owner = board;
    }

    @Override
    public final void run() {
        // Cleared first so that a status left from an earlier request cannot be read as this
        // one's.
        ScoreBoard.setStatus(owner, null);
        try {
            ScoreBoard.setConnection(owner, null);
            // The third argument asks Connector.open for timeout exceptions; any failure while
            // opening or setting the method lands in the catch below.
            ScoreBoard.setConnection(owner, (HttpConnection) Connector
                    .open(ScoreBoard.getUrl(owner), Connector.READ_WRITE, true));
            ScoreBoard.getConnection(owner).setRequestMethod("GET");
        } catch (Exception e) {
            // An existing message is kept, so an error set elsewhere is not replaced by this
            // fallback text.
            if (owner.message == null) {
                owner.message = "H\u1ee7y k\u1ebft n\u1ed1i";
            }
            owner.busy = false;
            ScoreBoard.setConnection(owner, null);
            return;
        }
        // parseResponse works on the connection opened above; a null document counts as a failed
        // connection.
        ScoreBoard.setDocument(owner, ScoreBoard.parseResponse(owner));
        if (ScoreBoard.getDocument(owner) == null) {
            if (owner.message == null) {
                owner.message = "K\u1ebft n\u1ed1i kh\u00f4ng th\u00e0nh c\u00f4ng";
            }
            owner.busy = false;
            ScoreBoard.setConnection(owner, null);
            return;
        }
        ScoreBoard.setStatus(owner, ScoreBoard.getField(owner,
                ScoreBoard.getDocument(owner), "status"));
        // Only status "0" leads to reading entries; any other value stores the document's message
        // field instead.
        if (ScoreBoard.getStatus(owner).equals("0")) {
            int index = 0;
            String value = ScoreBoard.nextField(owner,
                    ScoreBoard.getDocument(owner), "mobile_number");
            while (value != null) {
                // Entries fill from the end: the first goes to slot 9, the second to slot 8 and
                // the tenth to slot 0. With fewer than ten entries the low slots keep their old
                // values.
                ScoreBoard.getPhones(owner)[0][9 - index] = value;
                String scoreValue;
                // A missing or non-numeric score is stored as 0, so the phone and score for each
                // slot stay paired.
                if ((scoreValue = ScoreBoard.nextField(owner,
                        ScoreBoard.getDocument(owner), "endless_mode")) != null) {
                    try {
                        ScoreBoard.getScores(owner)[0][9 - index] = Integer
                                .parseInt(scoreValue);
                    } catch (NumberFormatException e) {
                        ScoreBoard.getScores(owner)[0][9 - index] = 0;
                    }
                } else {
                    ScoreBoard.getScores(owner)[0][9 - index] = 0;
                }
                index++;
                value = null;
                // Reading stops after ten entries even if more mobile_number fields follow, so
                // index never goes below slot 0.
                if (index < 10) {
                    value = ScoreBoard.nextField(owner, ScoreBoard.getDocument(owner), "mobile_number");
                }
            }
            // Set only on this path; the failure paths leave loadSucceeded as it was.
            owner.loadSucceeded = true;
        } else {
            owner.message = ScoreBoard.getField(owner,
                    ScoreBoard.getDocument(owner), "message");
        }
        // Shared request state is cleared before busy drops, so a caller that sees busy false
        // finds no leftover connection or document.
        ScoreBoard.setConnection(owner, null);
        ScoreBoard.setDocument(owner, null);
        ScoreBoard.setStatus(owner, null);
        owner.busy = false;
    }

    /**
     * Public entry point; nothing is fetched until the thread is started and run executes.
     */
    public StatusRequestThread(ScoreBoard board) {
        this(board, (byte) 0);
    }
}
