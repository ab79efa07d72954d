/*
 * Stand-in for the vendor's pay backend (under WebConstant.domain_url_en), which can't be had
 * here: a small HTTP server on 127.0.0.1 at a free port, which HostConfig's system property points
 * the app at. It answers the two calls of the Google Play flow from its own state:
 *  - orders/transaction/prepay: a suborder of the logged-in session for a device known to
 *    VendorServer, answered with a new trade number;
 *  - pays/google/verify: accepted only for a trade it issued and that is not paid yet, with a
 *    purchase token, and while no test has set refuseVerify; it then grants the trade's package
 *    to the device (VendorServer's Device.packages, expiring in 30, 15 or 7 days by package).
 *    The page's product id (model_id) is the package id granted.
 * Anything else is refused (code REFUSED).
 */
package com.taltavik.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvavan.escort.avs.net.HostConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class PayBackend {
    public static final int OK = 1000;
    public static final int REFUSED = 1001;

    private static final class Trade {
        long cid;
        int packageId;
        boolean paid;
    }

    private static final Map<String, Trade> trades = new HashMap<>();
    private static HttpServer server;
    /** Test code only: while set, the verify call refuses every purchase. */
    public static volatile boolean refuseVerify;

    private PayBackend() {
    }

    /** Forgets every trade; starts the server on first use. */
    public static synchronized void reset() {
        trades.clear();
        refuseVerify = false;
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/orders/transaction/prepay", ex -> answer(ex, PayBackend::prepay));
            server.createContext("/pays/google/verify", ex -> answer(ex, PayBackend::verify));
            server.start();
        }
        System.setProperty(HostConfig.PAY_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static synchronized JsonObject prepay(JsonObject req) {
        long cid = req.has("avs_cid") ? req.get("avs_cid").getAsLong() : 0;
        String model = req.has("model_id") ? req.get("model_id").getAsString() : "";
        String session = req.has("session_id") ? req.get("session_id").getAsString() : "";
        if (session.isEmpty() || !session.equals(VendorServer.session)
                || !VendorServer.devices.containsKey(cid) || !model.matches("-?\\d+")) {
            return result(REFUSED);
        }
        Trade trade = new Trade();
        trade.cid = cid;
        trade.packageId = Integer.parseInt(model);
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        trades.put(tradeNo, trade);
        JsonObject data = new JsonObject();
        data.addProperty("trade_no", tradeNo);
        JsonObject res = result(OK);
        res.add("data", data);
        return res;
    }

    private static synchronized JsonObject verify(JsonObject req) {
        String tradeNo = req.has("trade_no") ? req.get("trade_no").getAsString() : "";
        String token = req.has("purchase_token") ? req.get("purchase_token").getAsString() : "";
        Trade trade = trades.get(tradeNo);
        VendorServer.Device device = trade == null ? null : VendorServer.devices.get(trade.cid);
        if (refuseVerify || device == null || trade.paid || token.isEmpty()) {
            return result(REFUSED);
        }
        trade.paid = true;
        if (!device.packages.contains(trade.packageId)) {
            device.packages.add(trade.packageId);
        }
        // 30 days for package 1, 15 for -64, 7 for -96 (Constant's package ids)
        int days = trade.packageId == -64 ? 15 : trade.packageId == -96 ? 7 : 30;
        String expire = LocalDate.now().plusDays(days).toString();
        device.expireDates.put(trade.packageId, expire);
        JsonObject charge = new JsonObject();
        charge.addProperty("mid", String.valueOf(trade.cid));
        charge.addProperty("package_id", trade.packageId);
        charge.addProperty("expire_date", expire);
        charge.addProperty("pay_platform", "google");
        JsonObject desc = new JsonObject();
        desc.add("charge_info", charge);
        JsonObject res = result(OK);
        res.add("desc", desc);
        return res;
    }

    private static JsonObject result(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        return res;
    }

    private static void answer(HttpExchange ex, Function<JsonObject, JsonObject> call) throws IOException {
        JsonObject res;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            res = call.apply(JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            res = result(REFUSED);
        }
        byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
