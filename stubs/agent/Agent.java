/*
 * Stand-in for the monitor agent (the program on each PC that reports its monitors to LDFMServer and
 * takes commands). The real agent and its monitors can't be had here; this one plays it over the same
 * WebSocket, using only the JDK.
 *
 *   java stubs/agent/Agent.java [URL] FILE [SN] [SECONDS]
 *
 * URL      the server's socket, default ws://localhost:8080/ws
 * FILE     a JSON array of the messages to send, in order (objects such as a displayStatusReport,
 *          VcpState, Lanstatus, kvmstatus; a plain string such as "ping" is sent as raw text)
 * SN       the value of the SN header, default the hostName of the first message that has one
 * SECONDS  close the socket (normally) after this many seconds; default: stay until killed or "quit"
 *
 * It prints every message it receives ("<< ...") and sends ("> ..."), and it answers:
 * - any command carrying a cmdid with {"type":"response","cmdid":...}, after the time a monitor takes to
 *   apply it (-Dagent.answerDelay=MS before the file name, default 1000);
 * - RefreshAllStatus by sending its last displayStatusReport again;
 * - reportLanInfo / reportKvmInfo by sending the file's Lanstatus / kvmstatus messages again;
 * - firmwareUpdateCommand with firmwareUpdateProgress (50, then 100) for each monitor in it, carrying
 *   the userId of the monitor's updatePackageInfo.
 * Lines typed on standard input are sent as they are; "report" resends the report, "quit" closes.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;

public class Agent {

    static WebSocket ws;
    static final CountDownLatch closed = new CountDownLatch(1);
    static List<Object> messages;
    static Object lastReport;
    static final long answerDelay = Long.getLong("agent.answerDelay", 1000);

    public static void main(String[] args) throws Exception {
        List<String> a = new ArrayList<>(List.of(args));
        String url = !a.isEmpty() && a.getFirst().startsWith("ws") ? a.removeFirst() : "ws://localhost:8080/ws";
        if (a.isEmpty()) {
            System.err.println("usage: java stubs/agent/Agent.java [URL] FILE [SN] [SECONDS]");
            System.exit(2);
        }
        messages = asList(new Json(Files.readString(Path.of(a.removeFirst()))).value());
        String sn = a.isEmpty() ? null : a.removeFirst();
        long seconds = a.isEmpty() ? 0 : Long.parseLong(a.removeFirst());
        if (sn == null) {
            sn = messages.stream().filter(m -> m instanceof Map<?, ?> map && map.get("hostName") != null)
                    .map(m -> (String) ((Map<?, ?>) m).get("hostName")).findFirst().orElse("stub-agent");
        }

        ws = HttpClient.newHttpClient().newWebSocketBuilder().header("SN", sn)
                .buildAsync(URI.create(url), new Listener()).join();
        System.out.println("connected to " + url + " as SN " + sn);

        for (Object m : messages) {
            send(m);
            Thread.sleep(300);
        }

        Thread stdin = new Thread(Agent::readStdin);
        stdin.setDaemon(true);
        stdin.start();
        if (seconds > 0) {
            Thread.sleep(seconds * 1000);
            close();
        }
        closed.await();
    }

    static void readStdin() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.equals("quit")) {
                    close();
                } else if (line.equals("report")) {
                    send(lastReport);
                } else if (!line.isEmpty()) {
                    send(line.startsWith("{") ? new Json(line).value() : line);
                }
            }
        } catch (Exception e) {
            System.out.println("stdin: " + e);
        }
    }

    static synchronized void send(Object message) {
        if (message == null) {
            return;
        }
        if (message instanceof Map<?, ?> map && "displayStatusReport".equals(map.get("type"))) {
            lastReport = message;
        }
        String text = message instanceof String s ? s : Json.write(message);
        System.out.println("> " + text);
        ws.sendText(text, true).join();
    }

    static void close() {
        System.out.println("closing");
        ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye").join();
    }

    /** Answers a message from the server. */
    static void answer(String text) {
        if (!text.startsWith("{")) {
            return;
        }
        Map<?, ?> msg = (Map<?, ?>) new Json(text).value();
        Object type = msg.get("type");
        if (msg.get("cmdid") != null) {
            try {
                Thread.sleep(answerDelay);
            } catch (InterruptedException e) {
                return;
            }
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("type", "response");
            response.put("cmdid", msg.get("cmdid"));
            send(response);
        }
        if ("RefreshAllStatus".equals(type)) {
            send(lastReport);
        } else if ("reportLanInfo".equals(type)) {
            resendOfType("Lanstatus");
        } else if ("reportKvmInfo".equals(type)) {
            resendOfType("kvmstatus");
        } else if ("firmwareUpdateCommand".equals(type)) {
            for (int progress : new int[]{50, 100}) {
                for (Object o : asList(msg.get("monitorList"))) {
                    Map<?, ?> monitor = (Map<?, ?>) o;
                    Map<?, ?> info = (Map<?, ?>) monitor.get("updatePackageInfo");
                    Map<String, Object> process = new LinkedHashMap<>();
                    process.put("updateStatus", new Num("" + progress));
                    process.put("updateFlag", new Num("1"));
                    process.put("updateContent", "");
                    process.put("userId", info == null ? null : info.get("userId"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("serialNumber", monitor.get("serialNumber"));
                    m.put("updateProcessInfo", process);
                    Map<String, Object> report = new LinkedHashMap<>();
                    report.put("type", "firmwareUpdateProgress");
                    report.put("hostName", msg.get("hostName"));
                    report.put("monitorList", List.of(m));
                    send(report);
                }
            }
        }
    }

    static void resendOfType(String type) {
        messages.stream().filter(m -> m instanceof Map<?, ?> map && type.equals(map.get("type"))).forEach(Agent::send);
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List<?> l ? (List<Object>) l : List.of();
    }

    static class Listener implements WebSocket.Listener {
        private final StringBuilder buffer = new StringBuilder();

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            buffer.append(data);
            if (last) {
                String text = buffer.toString().trim();
                buffer.setLength(0);
                System.out.println("<< " + text);
                // answered on another thread so this listener keeps reading
                CompletableFuture.runAsync(() -> {
                    try {
                        answer(text);
                    } catch (Exception e) {
                        System.out.println("cannot answer: " + e);
                    }
                });
            }
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            System.out.println("closed " + statusCode + " " + reason);
            closed.countDown();
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            System.out.println("error " + error);
            closed.countDown();
        }
    }

    /** A JSON number kept as its text, so long ids come back unchanged. */
    record Num(String text) {
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("bad JSON at " + i);
            }
            return new Num(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        }
                        default -> b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object o) {
            if (o == null) {
                return "null";
            }
            if (o instanceof Num n) {
                return n.text();
            }
            if (o instanceof Boolean) {
                return o.toString();
            }
            if (o instanceof String str) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : str.toCharArray()) {
                    switch (c) {
                        case '"' -> b.append("\\\"");
                        case '\\' -> b.append("\\\\");
                        case '\n' -> b.append("\\n");
                        case '\r' -> b.append("\\r");
                        case '\t' -> b.append("\\t");
                        default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                    }
                }
                return b.append('"').toString();
            }
            if (o instanceof Map<?, ?> map) {
                StringBuilder b = new StringBuilder("{");
                map.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(write(k.toString())).append(':').append(write(v)));
                return b.append('}').toString();
            }
            StringBuilder b = new StringBuilder("[");
            for (Object v : (List<?>) o) {
                b.append(b.length() > 1 ? "," : "").append(write(v));
            }
            return b.append(']').toString();
        }
    }
}
