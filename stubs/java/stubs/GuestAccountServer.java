/*
 * Stand-in for the guest-account server (test code, not the real one), served by StandInServer under
 * ServerConfig.baseUrl (https://guest.example/). It keeps the games it knows (game key -> client id and key), the temp
 * keys it has issued to devices and the guest users it has issued; "YOUR_GAME_KEY" is known from the start. A guest
 * id a test bound to an account (bindAccount) is answered with error 104 and that bind_account.
 */
package stubs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import stubs.StandInServer.Request;
import stubs.StandInServer.Response;

public final class GuestAccountServer {

    private static final SecureRandom random = new SecureRandom();
    /** game key -> {client_id, client_key} */
    private static final Map<String, String[]> games = new HashMap<>();
    /** client_id -> client_key */
    private static final Map<String, String> clientKeys = new HashMap<>();
    /** client_id + "|" + did -> temp key */
    private static final Map<String, String> tempKeys = new HashMap<>();
    /** client_id + "|" + sydid -> suid */
    private static final Map<String, String> users = new HashMap<>();
    /** client_id + "|" + sydid -> bound account */
    private static final Map<String, String> boundAccounts = new HashMap<>();
    private static int lastSuid = 200000000;

    static {
        addGame("YOUR_GAME_KEY");
    }

    private GuestAccountServer() {
    }

    static void install() {
        StandInServer.register("/service/info/get_shouyou_game", GuestAccountServer::shouyouGame);
        StandInServer.register("/service/verify/temp_key", GuestAccountServer::tempKey);
        StandInServer.register("/oauth2/temp_login", GuestAccountServer::tempLogin);
    }

    /** The game's {client_id, client_key}; an unknown game key is added first. For tests. */
    public static synchronized String[] addGame(String gameKey) {
        String[] client = games.get(gameKey);
        if (client == null) {
            client = new String[]{String.valueOf(10000 + games.size()), new BigInteger(64, random).toString(16)};
            games.put(gameKey, client);
            clientKeys.put(client[0], client[1]);
        }
        return client.clone();
    }

    /** The game's {client_id, client_key}, or null for a game key it does not know. */
    static synchronized String[] findGame(String gameKey) {
        String[] client = games.get(gameKey);
        return client == null ? null : client.clone();
    }

    /** Whether the client id (a game's union) is one of its games'. */
    static synchronized boolean isClient(String clientId) {
        return clientKeys.containsKey(clientId);
    }

    /** The temp key issued to the device (client_id, did), issued now if it has none. For tests. */
    public static synchronized String tempKey(String clientId, String did) {
        return tempKeys.computeIfAbsent(clientId + "|" + did, k -> new BigInteger(64, random).toString(16));
    }

    /** Binds the guest id (sydid) of the game to an account: temp_login answers 104 with it. For tests. */
    public static synchronized void bindAccount(String clientId, String sydid, String account) {
        boundAccounts.put(clientId + "|" + sydid, account);
    }

    // gamekey -> {"error_code":2000,"msg":{"client_id","client_key"}}; 1003 empty key, 1004 unknown game
    private static synchronized Response shouyouGame(Request request) {
        String gameKey = request.param("gamekey");
        String[] client = games.get(gameKey);
        if (client == null) {
            return Response.json("{\"error_code\":" + (gameKey.isEmpty() ? 1003 : 1004) + "}");
        }
        return Response.json("{\"error_code\":2000,\"msg\":{\"client_id\":\"" + client[0] + "\",\"client_key\":\""
                + client[1] + "\"}}");
    }

    // client_id, did, sign = md5(did + client_key) -> {"sykey"}, or {"error_code","error_msg"}
    private static synchronized Response tempKey(Request request) {
        String clientId = request.param("client_id");
        String did = request.param("did");
        String error = check(clientId, did, request.param("sign"));
        if (error != null) {
            return Response.json(error);
        }
        return Response.json("{\"sykey\":\"" + tempKey(clientId, did) + "\"}");
    }

    // sydid, sign = md5(did + client_key), client_id, did, ... -> {"suid","username"} of the device's guest user, or
    // {"error_code":104,"bind_account"} for a bound one
    private static synchronized Response tempLogin(Request request) {
        String clientId = request.param("client_id");
        String sydid = request.param("sydid");
        String error = sydid.isEmpty() ? "{\"error_code\":102,\"error_msg\":\"missing sydid\"}"
                : check(clientId, request.param("did"), request.param("sign"));
        if (error != null) {
            return Response.json(error);
        }
        String bound = boundAccounts.get(clientId + "|" + sydid);
        if (bound != null) {
            return Response.json("{\"error_code\":104,\"bind_account\":\"" + bound + "\"}");
        }
        String suid = users.computeIfAbsent(clientId + "|" + sydid, k -> String.valueOf(++lastSuid));
        return Response.json("{\"suid\":\"" + suid + "\",\"username\":\"guest" + suid + "\"}");
    }

    // null when the client is known and sign = md5(did + client_key); else the error answer (102 missing, 103 sign)
    private static String check(String clientId, String did, String sign) {
        String clientKey = clientKeys.get(clientId);
        if (clientId.isEmpty() || did.isEmpty()) {
            return "{\"error_code\":102,\"error_msg\":\"missing client_id or did\"}";
        }
        if (clientKey == null || !md5(did + clientKey).equals(sign)) {
            return "{\"error_code\":103,\"error_msg\":\"sign error\"}";
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
