package com.lenovo.LDFMServer.packages;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Calls and sockets shared by the tests of the upgrade package, upgrade, setting, function and operate log jobs.
 */
abstract class PackagesTestBase extends AppTestBase {

    static final String DETAIL = "/modelDisplay/modelDisplayDetail";

    static String unique() {
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }

    JsonNode call(MockHttpServletRequestBuilder request, Object body) throws Exception {
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(OBJECT_MAPPER.writeValueAsString(body));
        }
        return perform(asAdmin(request));
    }

    JsonNode upload(long packageId, String fileName, byte[] content) throws Exception {
        return perform(asAdmin(multipart("/model/package/upFile")
                .file(new MockMultipartFile("file", fileName, "application/octet-stream", content))
                .param("id", String.valueOf(packageId))));
    }

    /** The model package row of this model name, from /model/package/list. */
    JsonNode packageOf(String model) throws Exception {
        for (JsonNode p : call(get("/model/package/list").param("modelName", model), null).get("data")) {
            if (p.get("modelName").asText().equals(model)) {
                return p;
            }
        }
        return null;
    }

    /** The monitors of this model, from the grouped page. */
    List<JsonNode> monitors(String model) throws Exception {
        JsonNode page = call(post(DETAIL + "/page"), Map.of("pageNo", 1, "pageSize", 50, "modelname", model)).get("data");
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode g : page.get("list")) {
            JsonNode result = g.get("modelDisplayDetailPageResult");
            if (result != null && !result.isNull()) {
                result.get("list").forEach(list::add);
            }
        }
        return list;
    }

    JsonNode monitor(String model, String sn) throws Exception {
        return monitors(model).stream().filter(m -> m.get("sn").asText().equals(sn)).findFirst().orElse(null);
    }

    /** Adds a monitor through /modelDisplay/modelDisplayDetail/add; returns its id. */
    long addMonitor(String model, String sn, String version) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>(Map.of("modelname", model, "computerName", "PC-" + sn, "sn", sn,
                "groupId", 0, "powerStatus", 1, "brightness", 30));
        body.put("version", version);
        JsonNode r = call(post(DETAIL + "/add"), body);
        assertThat(r.get("code").asInt()).isEqualTo(200);
        return r.get("data").asLong();
    }

    /**
     * A WebSocket client that keeps what it receives. As a monitor agent (sn given) it acks every command with a
     * response and answers firmwareUpdateCommand with firmwareUpdateProgress 100 carrying the command's userId;
     * as a web user (sn null) it signs in with the token.
     */
    static class Client implements WebSocket.Listener {
        final BlockingQueue<JsonNode> received = new LinkedBlockingQueue<>();
        private final StringBuilder buffer = new StringBuilder();
        private final boolean agent;
        WebSocket socket;

        Client(int port, String sn, HttpHeaders headers) {
            this.agent = sn != null;
            WebSocket.Builder builder = HttpClient.newHttpClient().newWebSocketBuilder();
            if (agent) {
                builder.header("SN", sn);
            } else {
                headers.forEach((name, values) -> values.forEach(v -> builder.header(name, v)));
            }
            socket = builder.buildAsync(URI.create("ws://localhost:" + port + "/ws"), this).join();
        }

        synchronized void send(Object message) throws Exception {
            socket.sendText(OBJECT_MAPPER.writeValueAsString(message), true).join();
        }

        /** Sends a displayStatusReport of the host with monitors given as {sn, model, version, powerStatus}. */
        void report(String host, List<String[]> monitors) throws Exception {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < monitors.size(); i++) {
                String[] m = monitors.get(i);
                list.add(Map.of("serialNumber", m[0], "modelName", m[1], "modelVersion", m[2],
                        "powerStatus", Integer.parseInt(m[3]), "lockStatus", 0, "index", i, "funcList", List.of(List.of(16, 50))));
            }
            send(Map.of("type", "displayStatusReport", "hostName", host, "monitorList", list));
        }

        /** The first message received within the seconds that matches, or null. */
        JsonNode await(Predicate<JsonNode> match, int seconds) throws InterruptedException {
            long end = System.currentTimeMillis() + seconds * 1000L;
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                JsonNode m = received.poll(left, TimeUnit.MILLISECONDS);
                if (m != null && match.test(m)) {
                    return m;
                }
            }
            return null;
        }

        void close() {
            socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            buffer.append(data);
            if (last) {
                String text = buffer.toString();
                buffer.setLength(0);
                if (text.startsWith("{")) {
                    CompletableFuture.runAsync(() -> answer(text));
                }
            }
            webSocket.request(1);
            return null;
        }

        private void answer(String text) {
            try {
                JsonNode m = OBJECT_MAPPER.readTree(text);
                received.add(m);
                if (!agent) {
                    return;
                }
                if (m.hasNonNull("cmdid")) {
                    send(Map.of("type", "response", "cmdid", m.get("cmdid").asLong()));
                }
                if ("firmwareUpdateCommand".equals(m.path("type").asText())) {
                    for (JsonNode monitor : m.get("monitorList")) {
                        Map<String, Object> process = new LinkedHashMap<>();
                        process.put("updateStatus", 100);
                        process.put("updateFlag", 1);
                        process.put("userId", monitor.path("updatePackageInfo").path("userId").asLong());
                        send(Map.of("type", "firmwareUpdateProgress", "hostName", m.path("hostName").asText(), "monitorList",
                                List.of(Map.of("serialNumber", monitor.get("serialNumber").asText(), "updateProcessInfo", process))));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
