/*
 * Tests firmware upgrade jobs end to end, with a simulated monitor agent on the socket and, in the
 * first test, a web user socket as well. Each test reports monitors through the agent, waits in
 * reported until the server holds the monitor and its model package, and uploads packages to that
 * row. It then picks package logs with getPackageList and calls updatePackage either now or at a
 * set time. The agent's messages are filtered with isCommand, and delayed tasks are read back by
 * model name from getDelayTask and cancelled by uuid, or by uuid and snUuid for one monitor.
 */
package com.lenovo.LDFMServer.packages;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * /modelDisplay/modelDisplayDetail upgrade jobs: getPackageList, updatePackage now or at a time, getDelayTask,
 * cancleDelayTask, and the failure list of powered-down monitors; with a monitor agent on the socket.
 */
class UpgradeTest extends PackagesTestBase {

    /**
     * Matches the text of updateTime in the delay task list, so the due time can be compared as a
     * string.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static boolean isCommand(JsonNode m) {
        // path yields a missing node instead of null, so a message with no type is simply not a
        // command.
        return "firmwareUpdateCommand".equals(m.path("type").asText());
    }

    /** Waits until the agent's report shows the monitor in the page (and its model package exists); returns its id. */
    private long reported(String model, String sn) throws Exception {
        // Polls up to 50 times at 200 ms, about 10 s; it also waits for the package row, because
        // the tests upload to it right after.
        for (int i = 0; i < 50; i++) {
            JsonNode m = monitors(model).get(sn);
            if (m != null && packageOf(model) != null) {
                return m.get("id").asLong();
            }
            Thread.sleep(200);
        }
        throw new AssertionError("monitor " + sn + " was not reported");
    }

    private JsonNode updatePackage(List<Long> ids, List<Long> logIds, String time, int conditionId) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("idList", ids);
        body.put("packageLogIdList", logIds);
        // updateTimeFlag 0 goes with a null updateTime and runs at once, while 1 sends the given
        // time; silentMode is always 0 here.
        body.put("updateTimeFlag", time == null ? 0 : 1);
        body.put("updateTime", time);
        body.put("conditionId", conditionId);
        body.put("silentMode", 0);
        return call(post(DETAIL + "/updatePackage"), body);
    }

    private JsonNode packageList(String ids) throws Exception {
        return call(get(DETAIL + "/getPackageList").param("ids", ids), null).get("data");
    }

    /**
     * Keeps only this model's tasks, since tasks from other tests may also be pending.
     */
    private List<JsonNode> delayTasks(String model) throws Exception {
        List<JsonNode> tasks = new ArrayList<>();
        call(get(DETAIL + "/getDelayTask"), null).get("data").forEach(t -> {
            if (model.equals(t.get("modelName").asText())) {
                tasks.add(t);
            }
        });
        return tasks;
    }

    @Test
    void upgradeNowSendsPackageToAgentAndProgressToWebUser() throws Exception {
        String m1 = "UPA-" + unique();
        String m2 = "UPB-" + unique();
        String host = "HOST-" + m1;
        // The web client carries the admin token and is later watched for progress, while the
        // agent speaks for host and both monitors.
        Client web = new Client(tokenHeaders(adminToken()));
        Client agent = agent(host, true);
        try {
            // Two monitors of different models, both powered on (last field 1); this report also
            // creates the model packages that the uploads go to.
            agent.send(report(host, List.of(new String[]{m1 + "-1", m1, "1.00", "1"}, new String[]{m2 + "-1", m2, "1.00", "1"})));
            long a = reported(m1, m1 + "-1");
            long b = reported(m2, m2 + "-1");
            long p1 = packageOf(m1).get("id").asLong();
            upload(p1, m1 + "-v1.05.zip", new byte[100]);
            // v1.10 is 200 bytes, the size later checked in the command.
            upload(p1, m1 + "-v1.10.zip", new byte[200]);
            upload(packageOf(m2).get("id").asLong(), m2 + "-v2.0.zip", new byte[300]);

            // One model: all its packages, newest first; two models: the newest of each
            assertThat(packageList(a + "")).extracting(p -> p.get("packageName").asText())
                    .containsExactly(m1 + "-v1.10.zip", m1 + "-v1.05.zip");
            JsonNode both = packageList(a + "," + b);
            Map<String, JsonNode> logs = new HashMap<>();
            both.forEach(p -> logs.put(p.get("packageName").asText(), p));
            assertThat(logs).containsOnlyKeys(m1 + "-v1.10.zip", m2 + "-v2.0.zip");

            JsonNode log1 = logs.get(m1 + "-v1.10.zip");
            // Both monitors go in one call with the newest package of each; conditionId 2 comes
            // back as updateType in the command.
            JsonNode r = updatePackage(List.of(a, b), List.of(log1.get("id").asLong(), logs.get(m2 + "-v2.0.zip").get("id").asLong()), null, 2);
            assertThat(r.get("data").asText()).isEqualTo("success");

            long userId = call(get("/system/user/getUserInfo"), null).get("data").get("id").asLong();
            Map<String, JsonNode> commands = new HashMap<>();
            // Exactly two command messages must arrive, each within 10 s, and their monitor lists
            // are merged by serial number.
            for (int i = 0; i < 2; i++) {
                JsonNode command = agent.next(UpgradeTest::isCommand, 10);
                assertThat(command).isNotNull();
                command.get("monitorList").forEach(m -> commands.put(m.get("serialNumber").asText(), m.get("updatePackageInfo")));
            }
            assertThat(commands).containsOnlyKeys(m1 + "-1", m2 + "-1");
            JsonNode info = commands.get(m1 + "-1");
            assertThat(info.get("packageUrl").asText()).isEqualTo(log1.get("packageUrl").asText());
            assertThat(info.get("packageSize").asLong()).isEqualTo(200);
            assertThat(info.get("updateType").asInt()).isEqualTo(2);
            // userId is the signed-in user who started the upgrade.
            assertThat(info.get("userId").asLong()).isEqualTo(userId);

            Set<Long> done = new HashSet<>();
            // Progress arrives on the web socket; the loop ends once a 100 percent message has
            // been seen for each of the two monitor ids.
            while (done.size() < 2) {
                JsonNode progress = web.next(m -> m.path("data").path("progress").asInt() == 100, 10);
                assertThat(progress).isNotNull();
                done.add(progress.get("data").get("id").asLong());
            }
            assertThat(done).containsExactlyInAnyOrder(a, b);
        } finally {
            agent.close();
            web.close();
        }
    }

    @Test
    void delayedUpgradeIsListedCancelledAndSentWhenDue() throws Exception {
        String model = "DLY-" + unique();
        String host = "HOST-" + model;
        Client agent = agent(host, true);
        try {
            agent.send(report(host, List.of(new String[]{model + "-1", model, "1.00", "1"}, new String[]{model + "-2", model, "1.00", "1"})));
            long a1 = reported(model, model + "-1");
            long a2 = reported(model, model + "-2");
            upload(packageOf(model).get("id").asLong(), model + "-v1.1.zip", new byte[10]);
            long log = packageList(a1 + "").get(0).get("id").asLong();

            // The task is due 3 seconds ahead, so both cancellations below must finish before it
            // fires.
            String due = LocalDateTime.now().plusSeconds(3).format(TIME);
            assertThat(updatePackage(List.of(a1, a2), List.of(log), due, 2).get("code").asInt()).isEqualTo(200);
            // Two tasks for the same monitors and log, told apart by conditionId.
            assertThat(updatePackage(List.of(a1, a2), List.of(log), due, 3).get("code").asInt()).isEqualTo(200);
            List<JsonNode> tasks = delayTasks(model);
            assertThat(tasks).hasSize(2);
            JsonNode partly = tasks.stream().filter(t -> t.get("conditionId").asInt() == 2).findFirst().orElseThrow();
            JsonNode whole = tasks.stream().filter(t -> t.get("conditionId").asInt() == 3).findFirst().orElseThrow();
            assertThat(partly.get("updateTime").asText()).isEqualTo(due);
            JsonNode first = partly.get("wsFuncCommandResultList").get(0);
            // kept is the monitor of the partly cancelled task that stays scheduled.
            String kept = first.get("serialNumber").asText().equals(model + "-1") ? model + "-2" : model + "-1";

            // The whole task is cancelled by uuid alone; the other task loses only the monitor
            // named by snUuid.
            call(get(DETAIL + "/cancleDelayTask").param("uuid", whole.get("uuid").asText()), null);
            call(get(DETAIL + "/cancleDelayTask").param("uuid", partly.get("uuid").asText())
                    .param("snUuid", first.get("snUuid").asText()), null);
            tasks = delayTasks(model);
            assertThat(tasks).hasSize(1);
            assertThat(tasks.get(0).get("wsFuncCommandResultList").get(0).get("serialNumber").asText()).isEqualTo(kept);

            // When due, only kept gets a command, with updateType 2; the cancelled task sends
            // nothing in the next 2 s, and the fired task leaves the list.
            JsonNode command = agent.next(UpgradeTest::isCommand, 10);
            assertThat(command).isNotNull();
            assertThat(command.get("monitorList")).extracting(m -> m.get("serialNumber").asText()).containsExactly(kept);
            assertThat(command.get("monitorList").get(0).get("updatePackageInfo").get("updateType").asInt()).isEqualTo(2);
            assertThat(agent.next(UpgradeTest::isCommand, 2)).isNull();
            assertThat(delayTasks(model)).isEmpty();
        } finally {
            agent.close();
        }
    }

    @Test
    void updatePackageRefusesTimesOutsideTheWindowAndMissingIds() throws Exception {
        // Each request breaks one rule: a past time and a time 31 days ahead share one code, and a
        // blank time, empty log ids, empty monitor ids and an unknown monitor id each get their
        // own.
        List<Long> ids = List.of(1L);
        String past = LocalDateTime.now().minusMinutes(1).format(TIME);
        String tooLate = LocalDateTime.now().plusDays(31).format(TIME);
        assertThat(updatePackage(ids, ids, past, 2).get("code").asInt()).isEqualTo(1_002_007_010);
        assertThat(updatePackage(ids, ids, tooLate, 2).get("code").asInt()).isEqualTo(1_002_007_010);
        assertThat(updatePackage(ids, ids, " ", 2).get("code").asInt()).isEqualTo(1_002_007_009);
        assertThat(updatePackage(ids, List.of(), null, 2).get("code").asInt()).isEqualTo(1_002_007_014);
        assertThat(updatePackage(List.of(), ids, null, 2).get("code").asInt()).isEqualTo(1_002_007_013);
        assertThat(updatePackage(List.of(987654L), ids, null, 2).get("code").asInt()).isEqualTo(1_002_007_001);
    }

    @Test
    void poweredDownMonitorGetsItsUpgradeWhenPoweredOn() throws Exception {
        String model = "PWR-" + unique();
        String host = "HOST-" + model;
        Client agent = agent(host, true);
        try {
            // powerStatus 0 in the report marks the monitor as powered down.
            agent.send(report(host, List.<String[]>of(new String[]{model + "-1", model, "1.00", "0"})));
            long id = reported(model, model + "-1");
            upload(packageOf(model).get("id").asLong(), model + "-v1.1.zip", new byte[10]);
            long log = packageList(id + "").get(0).get("id").asLong();

            // The request succeeds, yet no command reaches the agent within 2 s while the monitor
            // is down.
            assertThat(updatePackage(List.of(id), List.of(log), null, 2).get("data").asText()).isEqualTo("success");
            assertThat(agent.next(UpgradeTest::isCommand, 2)).isNull();

            // A new report with powerStatus 1 makes the server send the held upgrade for that
            // monitor.
            agent.send(report(host, List.<String[]>of(new String[]{model + "-1", model, "1.00", "1"})));
            JsonNode command = agent.next(UpgradeTest::isCommand, 10);
            assertThat(command).isNotNull();
            assertThat(command.get("monitorList")).extracting(m -> m.get("serialNumber").asText()).containsExactly(model + "-1");
            assertThat(command.get("monitorList").get(0).get("updatePackageInfo").get("packageUrl").asText()).endsWith(model + "-v1.1.zip");
        } finally {
            agent.close();
        }
    }
}
