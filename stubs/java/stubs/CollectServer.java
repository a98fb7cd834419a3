/*
 * Stand-in for the 4399 data-collection and crash-report servers (test code, not the real ones), served by
 * StandInServer: collect.html on m.gameapi.example (fields action, device) and report.html on report.example (the raw
 * crash file as the body). Both answer 200 and keep what they received, for a test to read.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import stubs.StandInServer.Request;
import stubs.StandInServer.Response;

public final class CollectServer {

    /** {action, device} of each collect.html post, in arrival order. */
    private static final List<String[]> actions = new ArrayList<>();
    /** The body of each report.html post, in arrival order. */
    private static final List<String> reports = new ArrayList<>();

    private CollectServer() {
    }

    static void install() {
        StandInServer.register("m.gameapi.example/openapi/collect.html", CollectServer::collect);
        StandInServer.register("report.example/openapi/report.html", CollectServer::report);
    }

    /** The device JSON of the first post of the action, or null. For tests. */
    public static synchronized String deviceOf(String action) {
        for (String[] posted : actions) {
            if (posted[0].equals(action)) {
                return posted[1];
            }
        }
        return null;
    }

    /** The crash files received so far. For tests. */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static synchronized Response collect(Request request) throws Exception {
        actions.add(new String[]{request.param("action"), request.param("device")});
        return Response.json(new JSONObject().put("code", "100").put("message", "ok").toString());
    }

    private static synchronized Response report(Request request) throws Exception {
        reports.add(new String(request.body, "UTF-8"));
        return Response.json(new JSONObject().put("code", "100").put("message", "ok").toString());
    }
}
