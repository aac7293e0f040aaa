import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's ranking server (the soco.bin key RANK_URL). Keeps the submitted scores
 * in memory, top 10, and answers ScoreBoard's requests on /rank:
 *   GET /rank                                  -> <status>0</status> then, best first,
 *                                                 <mobile_number>..</mobile_number><endless_mode>..</endless_mode>
 *   GET /rank?mobile_number=P&endless_mode=S   -> stores the score, <status>0</status>
 * A bad submit gets <status>1</status><message>..</message>.
 * Run: java stubs/RankServer.java [port]   (default 18642)
 */
public class RankServer {
   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 18642;
      List<Object[]> top = new ArrayList<>();
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/rank", exchange -> {
         String query = exchange.getRequestURI().getRawQuery();
         StringBuilder reply = new StringBuilder();
         synchronized (top) {
            if (query == null) {
               reply.append("<status>0</status>\r\n");
               for (Object[] entry : top) {
                  reply.append("<mobile_number>").append(entry[0]).append("</mobile_number><endless_mode>")
                        .append(entry[1]).append("</endless_mode>\r\n");
               }
            } else {
               String phone = null, score = null;
               for (String pair : query.split("&")) {
                  String[] kv = pair.split("=", 2);
                  String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                  if (kv[0].equals("mobile_number")) phone = value;
                  if (kv[0].equals("endless_mode")) score = value;
               }
               if (phone == null || phone.isEmpty() || score == null || !score.matches("-?\\d{1,9}")) {
                  reply.append("<status>1</status><message>Sai d\u1eef li\u1ec7u</message>");
               } else {
                  int value = Integer.parseInt(score);
                  int at = 0;
                  while (at < top.size() && (int) top.get(at)[1] >= value) at++;
                  top.add(at, new Object[] {phone, value});
                  if (top.size() > 10) top.remove(10);
                  reply.append("<status>0</status>");
               }
            }
         }
         byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
         exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
         exchange.sendResponseHeaders(200, body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      });
      server.start();
      System.out.println("RankServer on http://127.0.0.1:" + port + "/rank");
   }
}
