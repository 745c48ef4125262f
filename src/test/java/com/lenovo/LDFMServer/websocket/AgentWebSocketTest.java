/*
 * Plays monitor agents and signed-in web users as real WebSocket clients against the running
 * server, then checks the results through the HTTP pages. Agents send status, KVM, LAN and
 * VcpState messages built by monitor, report and lan. The tests read the monitor page by model
 * name, wait for server messages with await and answer commands with respond. Every model and host
 * name carries unique(), which keeps the tests' rows apart.
 */
package com.lenovo.LDFMServer.websocket;

import static com.lenovo.LDFMServer.common.constants.ErrorCodeConstants.SETTING_PARAM_ERROR;
import static com.lenovo.LDFMServer.common.constants.ErrorCodeConstants.SETTING_PARAM_IS_NULL;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.lenovo.LDFMServer.AppTestBase;
import com.lenovo.LDFMServer.config.websocket.core.session.WebSocketSessionManager;
import com.lenovo.LDFMServer.service.modelDisplayDetail.ModelDisplayDetailServiceImpl;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Monitor agents and a signed-in web user on /ws, played by real WebSocket clients against the running server.
 */
class AgentWebSocketTest extends AppTestBase {

    /**
     * Its getAllInfoTask is called directly in one test instead of waiting for the schedule.
     */
    @Autowired
    private ModelDisplayDetailServiceImpl modelDisplayDetailService;

    /**
     * Read to see when the admin user has no open sessions left.
     */
    @Autowired
    private WebSocketSessionManager sessionManager;

    @Test
    void agentReportCreatesUpdatesAndPowersDownMonitors() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        try (Client agent = agent("HOST-" + u, false)) {
            // Three monitors in one report; the one with serial number 000000 is not stored, so
            // the page holds only A and B.
            agent.send(report("HOST-" + u, monitor("A" + u, model, new int[][]{{16, 70}, {20, 6}}),
                    monitor("B" + u, model, new int[][]{{16, 40}}), monitor("000000", model, new int[][]{{16, 1}})));
            agent.sync();
            Map<String, JsonNode> monitors = monitors(model);
            assertThat(monitors).containsOnlyKeys("A" + u, "B" + u);
            JsonNode a = monitors.get("A" + u);
            // New monitors land in the Ungrouped group, shown as Online with colour gamut Neutral.
            assertThat(a.get("groupName").asText()).isEqualTo("Ungrouped");
            assertThat(a.get("onlineStatusStr").asText()).isEqualTo("Online");
            assertThat(a.get("colorGamutStr").asText()).isEqualTo("Neutral");
            // The report also created exactly one package row for the new model.
            JsonNode packages = perform(asAdmin(get("/model/package/list").param("modelName", model))).get("data");
            assertThat(packages).hasSize(1);
            assertThat(packages.get(0).get("modelName").asText()).isEqualTo(model);

            // A second report lists only A: A's code 16 value shows as brightness 75, B, missing
            // from the report, turns Not connected, and no second package row is made.
            agent.send(report("HOST-" + u, monitor("A" + u, model, new int[][]{{16, 75}})));
            agent.sync();
            monitors = monitors(model);
            assertThat(monitors.get("A" + u).get("brightness").asInt()).isEqualTo(75);
            assertThat(monitors.get("A" + u).get("powerStatusStr").asText()).isEqualTo("Connected");
            assertThat(monitors.get("B" + u).get("powerStatusStr").asText()).isEqualTo("Not connected");
            assertThat(perform(asAdmin(get("/model/package/list").param("modelName", model))).get("data")).hasSize(1);
        }
    }

    @Test
    void closingASocketMarksOnlyItsMonitorsOffline() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        // Two agents on separate hosts, with one monitor each.
        try (Client first = agent("HOST1-" + u, false); Client second = agent("HOST2-" + u, false)) {
            first.send(report("HOST1-" + u, monitor("A" + u, model, new int[][]{{16, 10}})));
            second.send(report("HOST2-" + u, monitor("B" + u, model, new int[][]{{16, 20}})));
            first.sync();
            second.sync();
            first.close();
            // Polls every 100 ms for up to 5 s until A shows Offline; B, on the socket still open,
            // must stay Online.
            long end = System.currentTimeMillis() + 5000;
            while (!monitors(model).get("A" + u).get("onlineStatusStr").asText().equals("Offline")) {
                assertThat(System.currentTimeMillis()).as("A marked offline").isLessThan(end);
                Thread.sleep(100);
            }
            assertThat(monitors(model).get("B" + u).get("onlineStatusStr").asText()).isEqualTo("Online");
        }
    }

    @Test
    void settingsAndSingleCommandsReachTheAgentOneAtATime() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        String sn = "A" + u;
        try (Client agent = agent("HOST-" + u, false)) {
            agent.send(report("HOST-" + u, monitor(sn, model, new int[][]{{16, 70}})));
            agent.sync();
            long id = monitors(model).get(sn).get("id").asLong();
            // One monitor and one command, setting code 16 to 30.
            Map<String, Object> setting = Map.of("idList", List.of(id),
                    "funcCommondList", List.of(Map.of("funcCode", "16", "funcValue", "30")));

            assertThat(call(post(DETAIL + "/settingDisplay"), setting).get("code").asInt()).isEqualTo(200);
            JsonNode command = agent.await("displayCommand");
            assertThat(command.get("monitorList").get(0).get("serialNumber").asText()).isEqualTo(sn);
            assertThat(command.get("monitorList").get(0).get("funcList").toString()).isEqualTo("[[16,30]]");
            // no response from the agent yet: a second setting for the monitor is refused
            assertThat(call(post(DETAIL + "/settingDisplay"), setting).get("code").asInt()).isEqualTo(SETTING_PARAM_ERROR.getCode());
            agent.respond(command);
            // Once the agent has answered, the monitor takes the next setting.
            assertThat(call(post(DETAIL + "/settingDisplay"), setting).get("code").asInt()).isEqualTo(200);
            agent.respond(agent.await("displayCommand"));
            // A body with no ids and an empty command list is refused with SETTING_PARAM_IS_NULL.
            assertThat(call(post(DETAIL + "/settingDisplay"), Map.of("funcCommondList", List.of())).get("code").asInt())
                    .isEqualTo(SETTING_PARAM_IS_NULL.getCode());

            // Insertion order fixes the order in which the commands are sent, and each one is
            // answered before the next is sent.
            Map<String, String> expected = new LinkedHashMap<>();
            expected.put("open", "advDispCommand [[214,1]]");
            expected.put("close", "advDispCommand [[214,5]]");
            expected.put("lock", "advDispCommand [[246,3]]");
            expected.put("unlock", "advDispCommand [[246,0]]");
            expected.put("restore", "displayCommand [[4,1]]");
            for (Map.Entry<String, String> e : expected.entrySet()) {
                assertThat(call(post(DETAIL + "/singleCommand"), Map.of("idList", List.of(id), "command", e.getKey())).get("code").asInt())
                        .isEqualTo(200);
                // The part before the space is the message type to await and the rest is the
                // expected funcList, e.g. "advDispCommand [[214,1]]" for open.
                String type = e.getValue().split(" ")[0];
                command = agent.await(type);
                assertThat(command.get("cmdid").asLong()).isNotZero();
                assertThat(type + " " + command.get("monitorList").get(0).get("funcList")).isEqualTo(e.getValue());
                agent.respond(command);
            }
            JsonNode logs = perform(asAdmin(get("/modelOperateLog/page").param("sn", sn).param("pageNo", "1").param("pageSize", "20")));
            // Seven operate log rows: the two accepted settings plus the five single commands,
            // while the two refused settings add none.
            assertThat(logs.get("data").get("total").asInt()).isEqualTo(7);
        }
    }

    @Test
    void kvmLanAndVcpStateReportsReachKvmInfoAndPage() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        String sn = "A" + u;
        String other = "B" + u;
        try (Client agent = agent("HOST-" + u, false)) {
            // the other monitor's model never reported its functions
            Map<String, Object> plain = monitor(other, "WSK-" + u, new int[][]{{16, 70}});
            plain.remove("vcpFuncMap");
            agent.send(report("HOST-" + u, monitor(sn, model, new int[][]{{16, 70}, {248, 8, 1}}), plain));
            agent.send(Map.of("type", "kvmstatus", "monitorList", List.of(Map.of("serialNumber", sn, "switchStatus", 1, "pcStatus", List.of(49, 17)),
                    Map.of("serialNumber", other, "switchStatus", 1, "pcStatus", List.of(49, 17)))));
            // A speed of 1_000_000_000 is shown as 1.00 Gbps.
            agent.send(lan(sn, 0, 1_000_000_000));
            agent.send(Map.of("type", "VcpState", "monitorList", List.of(Map.of("serialNumber", sn, "funcList", List.of(List.of(16, 85))))));
            agent.sync();
            JsonNode monitor = monitors(model).get(sn);
            // VcpState raised brightness from the reported 70 to 85.
            assertThat(monitor.get("brightness").asInt()).isEqualTo(85);
            assertThat(monitor.get("lanIndicatorStr").asText()).isEqualTo("Communication  1.00 Gbps");
            JsonNode kvm = perform(asAdmin(get(DETAIL + "/getKvmInfo").param("id", monitor.get("id").asText()))).get("data");
            // One KVM entry for the monitor, with the pcStatus list [49, 17] shown as USB-C1 and
            // HDMI1.
            assertThat(kvm).hasSize(1);
            assertThat(kvm.get(0).get("usbCheck").asText()).isEqualTo("USB-C1");
            assertThat(kvm.get(0).get("signalCheck").asText()).isEqualTo("HDMI1");
            // Without asAdmin the request is answered with code 401.
            assertThat(perform(get(DETAIL + "/getKvmInfo").param("id", monitor.get("id").asText())).get("code").asInt()).isEqualTo(401);
            String otherId = monitors("WSK-" + u).get(other).get("id").asText();
            // The monitor whose model sent no function map still gets its KVM entry.
            assertThat(perform(asAdmin(get(DETAIL + "/getKvmInfo").param("id", otherId))).get("data")).hasSize(1);

            // a speed of 0 counts as no connection
            agent.send(lan(sn, 0, 0));
            agent.sync();
            assertThat(monitors(model).get(sn).get("lanIndicatorStr").asText()).isEqualTo("Not connected");

            // the setting details of one monitor whose KVM switch is on ask its agent for the KVM info
            assertThat(perform(asAdmin(get(DETAIL + "/getSettingDetail").param("idList", monitor.get("id").asText()))).get("code").asInt())
                    .isEqualTo(200);
            agent.await("reportKvmInfo");
        }
    }

    @Test
    void webUserGetsTheGridAndAgentsGetTheScheduledRequests() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        String sn = "A" + u;
        monitors(model); // the page the admin looks at is the one the grid repeats
        try (Client older = new Client(tokenHeaders(adminToken())); Client web = new Client(tokenHeaders(adminToken()));
             Client agent = agent("HOST-" + u, false)) {
            agent.send(report("HOST-" + u, monitor(sn, model, new int[][]{{16, 70}})));
            // Waits up to 5 s for a grid message naming the new monitor.
            web.await(m -> m.contains(sn), Duration.ofSeconds(5));
            // the user's older session closing leaves the newer one signed up for the grid
            older.close();
            agent.send(lan(sn, 0, 100_000_000));
            agent.sync();
            // both 20-second jobs: the LAN-info request to the agent and the grid to the web user
            agent.await(m -> m.contains("\"reportLanInfo\""), Duration.ofSeconds(21));
            // 100_000_000 is shown in the grid as 100.00 Mbps.
            web.await(m -> m.contains("Communication  100.00 Mbps"), Duration.ofSeconds(21));

            // the job that runs two minutes after start
            modelDisplayDetailService.getAllInfoTask();
            agent.await("RefreshAllStatus");
        }
        // the user's last socket closing signs the user (admin, id 1) off the grid
        long end = System.currentTimeMillis() + 5000;
        // Polls every 100 ms for up to 5 s after all three clients have closed.
        while (sessionManager.getUserSessionList().containsKey(1L)) {
            assertThat(System.currentTimeMillis()).as("user signed off").isLessThan(end);
            Thread.sleep(100);
        }
    }

    @Test
    void reportsMergeColourChannelsAndAnEmptyReportPowersTheHostDown() throws Exception {
        String u = unique();
        String model = "WS-" + u;
        String sn = "A" + u;
        try (Client agent = agent("HOST-" + u, false)) {
            // Channels 22, 24 and 26 are set separately; the second report changes only 24, so the
            // merged value is r50,g60,b52.
            agent.send(report("HOST-" + u, monitor(sn, model, new int[][]{{22, 50}, {24, 48}, {26, 52}})));
            agent.send(report("HOST-" + u, monitor(sn, model, new int[][]{{24, 60}})));
            agent.sync();
            assertThat(monitors(model).get(sn).get("colorTuning").asText()).isEqualTo("r50,g60,b52");

            // A report with no monitors marks the host's monitor Not connected, while the open
            // socket keeps it Online.
            agent.send(report("HOST-" + u));
            agent.sync();
            JsonNode monitor = monitors(model).get(sn);
            assertThat(monitor.get("powerStatusStr").asText()).isEqualTo("Not connected");
            assertThat(monitor.get("onlineStatusStr").asText()).isEqualTo("Online");
        }
    }

    @Test
    void everyMessageOfABurstIsAcknowledged() throws Exception {
        try (Client agent = agent("HOST-" + unique(), false)) {
            // 300 messages are sent back to back, each with an empty monitor list, and one
            // reportResponseOk must arrive for each.
            for (int i = 0; i < 300; i++) {
                agent.send(Map.of("type", "VcpState", "monitorList", List.of()));
            }
            for (int i = 0; i < 300; i++) {
                agent.await("reportResponseOk");
            }
        }
    }

    /**
     * The map is mutable so a test can drop vcpFuncMap; every monitor reports version 1.0, powered
     * on, unlocked and at index 0, with the given function pairs and a fixed map of allowed values
     * per code.
     */
    private static Map<String, Object> monitor(String sn, String model, int[][] funcList) {
        Map<String, Object> m = new HashMap<>(Map.of("serialNumber", sn, "modelName", model, "modelVersion", "1.0",
                "powerStatus", 1, "lockStatus", 0, "index", 0, "monitorIndex", 0, "funcList", funcList));
        m.put("vcpFuncMap", List.of(Map.of("vcpCode", 16, "values", List.of()), Map.of("vcpCode", 20, "values", List.of(1, 5, 6)),
                Map.of("vcpCode", 96, "values", List.of(15, 17, 49)), Map.of("vcpCode", 0xF808, "values", List.of(0, 1))));
        return m;
    }

    @SafeVarargs
    private static Map<String, Object> report(String host, Map<String, Object>... monitors) {
        return Map.of("type", "displayStatusReport", "hostName", host, "monitorList", List.of(monitors));
    }

    /**
     * Builds one adapter entry with the given connecton flag and speed; a speed of 0 reads as Not
     * connected.
     */
    private static Map<String, Object> lan(String sn, int connecton, int speed) {
        return Map.of("type", "Lanstatus", "serialNumber", sn, "adapterList", List.of(Map.of("connecton", connecton, "speed", speed)));
    }

}
