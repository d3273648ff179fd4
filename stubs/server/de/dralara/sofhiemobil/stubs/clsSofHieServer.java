// Stand-in for the company's SofHie server, which cannot be had here: a small HTTP server on
// 127.0.0.1 that answers the app's request types from its own data file (sofhie_server.json beside
// this folder): it checks Betrieb and Mitarbeiter alias, serves the master data as column arrays,
// stores the bookings it receives and knows each device with its Stammdaten flag.
// Its licence answer always refuses: no key, setting or date lets a device through.
package de.dralara.sofhiemobil.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class clsSofHieServer {
    public static final String C_KeineLizenz = "Keine gültige Lizenz für dieses Gerät.";

    private final HttpServer mServer;
    private final JsonObject mDaten;
    private final Map<String, JsonObject> mDevices = new HashMap<>();
    private final List<JsonObject> mBuchungen = new ArrayList<>();

    public clsSofHieServer() throws IOException {
        mDaten = JsonParser.parseReader(new InputStreamReader(
                clsSofHieServer.class.getResourceAsStream("/sofhie_server.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::fHandle);
        mServer.start();
    }

    public String fUrl(String sPfad) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + sPfad;
    }

    public void fStop() {
        mServer.stop(0);
    }

    // received bookings of one type (insert_zeitbuchungen, insert_getin)
    public synchronized List<JsonObject> fBuchungen(String sTyp) {
        List<JsonObject> L = new ArrayList<>();
        for (JsonObject JO : mBuchungen) if (JO.get("type").getAsString().equals(sTyp)) L.add(JO);
        return L;
    }

    public synchronized void fAddMitarbeiter(JsonObject MA) {
        mDaten.getAsJsonArray("Mitarbeiter").add(MA);
    }

    // the device record of an android id, null while the device is unknown
    public synchronized JsonObject fDevice(String sAndroidId) {
        return mDevices.get(sAndroidId);
    }

    private void fHandle(HttpExchange ex) throws IOException {
        JsonObject JR;
        try {
            JR = fAntwort(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (RuntimeException e) {
            JR = fStatus("fehlerhafter Request: " + e);
        }
        byte[] b = JR.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private synchronized JsonObject fAntwort(JsonObject JO) {
        String sTyp = JO.get("type").getAsString();
        if (!mDaten.get("kunde_alias").equals(JO.get("kunde_alias"))) return fStatus("Betrieb unbekannt");
        JsonObject MA = null;
        for (JsonElement je : mDaten.getAsJsonArray("Mitarbeiter"))
            if (je.getAsJsonObject().get("mitarbeiter_alias").equals(JO.get("mitarbeiter_alias"))) MA = je.getAsJsonObject();
        if (MA == null) return fStatus("Mitarbeiter unbekannt");

        switch (sTyp) {
            case "get_anmeldung":
                JsonObject ID = new JsonObject();
                ID.add("sofhie_id", MA.get("sofhie_id"));
                return fZeilen("ok", ID);
            case "get_mitarbeiter":
                return fZeilen("ok", mDaten.getAsJsonArray("Mitarbeiter"));
            case "get_saetze":
                return fZeilen("ok", mDaten.getAsJsonArray("Saetze"));
            case "get_taetigkeiten":
                return fZeilen("ok", mDaten.getAsJsonArray("Taetigkeiten"));
            case "get_einstellungen":
                return fZeilen("ok", mDaten.getAsJsonArray("Einstellungen"));
            case "get_mitarbeiteranmeldestatus":
                return fZeilen("ok", mDaten.getAsJsonArray("MitarbeiterAnmeldeStatus"));
            case "get_devices":
                return fZeilen(C_KeineLizenz, fGeraet(JO));
            case "update_devices":
                JsonObject DEV = fGeraet(JO);
                for (Map.Entry<String, JsonElement> Spalte : JO.getAsJsonObject("items").entrySet())
                    DEV.add(Spalte.getKey(), Spalte.getValue().getAsJsonArray().get(0));
                return fStatus("ok");
            case "insert_zeitbuchungen":
            case "insert_getin":
                mBuchungen.add(JO);
                return fStatus("ok");
            default:
                return fStatus("unbekannter Request-Typ: " + sTyp);
        }
    }

    // the device of this request's android id; a new one is registered with the name it sends
    private JsonObject fGeraet(JsonObject JO) {
        String sAndroidId = JO.get("id_device").getAsString();
        JsonObject DEV = mDevices.get(sAndroidId);
        if (DEV == null) {
            DEV = mDaten.getAsJsonObject("Device").deepCopy();
            DEV.addProperty("id", UUID.randomUUID().toString());
            DEV.addProperty("device_nr", String.valueOf(mDevices.size() + 1));
            DEV.addProperty("device_name", "");
            mDevices.put(sAndroidId, DEV);
        }
        if (JO.has("items") && JO.getAsJsonObject("items").has("device_name"))
            DEV.add("device_name", JO.getAsJsonObject("items").getAsJsonArray("device_name").get(0));
        return DEV;
    }

    private static JsonObject fStatus(String sStatus) {
        JsonObject JR = new JsonObject();
        JR.addProperty("status", sStatus);
        return JR;
    }

    // rows as column arrays, the way the app's cls_Utils.AddArray builds them
    private static JsonObject fZeilen(String sStatus, JsonElement Zeilen) {
        JsonArray A = Zeilen.isJsonArray() ? Zeilen.getAsJsonArray() : new JsonArray();
        if (Zeilen.isJsonObject()) A.add(Zeilen);
        Set<String> Spalten = new LinkedHashSet<>();
        for (JsonElement Z : A) Spalten.addAll(Z.getAsJsonObject().keySet());

        JsonObject JItems = new JsonObject();
        for (String s : Spalten) {
            JsonArray Werte = new JsonArray();
            for (JsonElement Z : A) Werte.add(Z.getAsJsonObject().has(s) ? Z.getAsJsonObject().get(s) : JsonNull.INSTANCE);
            JItems.add(s, Werte);
        }
        JsonObject JR = fStatus(sStatus);
        JR.add("items", JItems);
        return JR;
    }
}
