import javax.microedition.midlet.MIDlet;

/**
 * The carrier portal link of RankingCanvas ("k\u1ebft n\u1ed1i"), written from its callers: nothing
 * enters that screen and no portal address is known, so connect() does nothing.
 */
public final class ConnectHandler {
   public ConnectHandler(MIDlet midlet) {
   }

   public final void connect() {
   }
}
