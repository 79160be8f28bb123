// Stand-in for the app's backend data (not served here): the in-memory store of the backend
// stand-in server, loaded from stubs/server/data.json. Every table is a JSON array of rows.
package com.cynetia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class Store {
    private final JsonObject root;
    private final Path file;
    private final Map<String, Integer> counters = new HashMap<>();

    Store(JsonObject root, Path file) {
        this.root = root;
        this.file = file;
    }

    static Store load(Path file) throws IOException {
        return new Store(read(file), file);
    }

    private static JsonObject read(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Puts every table back to the data file's rows (each test starts from them). */
    public synchronized void reset() throws IOException {
        JsonObject fresh = read(file);
        for (String name : new java.util.ArrayList<>(root.keySet())) root.remove(name);
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) root.add(e.getKey(), e.getValue());
        counters.clear();
    }

    /** The live rows of a table, created empty if missing. */
    public synchronized JsonArray table(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A new id for a row of the table: one above the largest id handed out or stored. */
    public synchronized int nextId(String table) {
        Integer last = counters.get(table);
        if (last == null) {
            last = 0;
            for (JsonElement e : table(table)) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) {
                    try {
                        last = Math.max(last, e.getAsJsonObject().get("id").getAsInt());
                    } catch (RuntimeException notNumber) {
                        // ids that are not numbers take no part
                    }
                }
            }
        }
        counters.put(table, last + 1);
        return last + 1;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        String v = String.valueOf(value);
        for (JsonElement e : table(table)) {
            if (!e.isJsonObject()) continue;
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(v)) return e.getAsJsonObject();
        }
        return null;
    }
}
