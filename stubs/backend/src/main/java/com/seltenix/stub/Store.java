// Stand-in for the platform's backend (not the product's code): its in-memory records, seeded from seed.json.
package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's records: one list of JSON objects per kind ("user", "address", ...),
 * in memory, seeded from seed.json with what no job of the app creates. Each kind's records get
 * ascending ids under the kind's id field.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    static Store seeded() {
        Store store = new Store();
        store.reset();
        return store;
    }

    /** Drops every record and seeds the store again (ids keep counting on). */
    public synchronized void reset() {
        tables.clear();
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (String kind : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(kind);
                for (int i = 0; i < rows.size(); i++) {
                    table(kind).add(rows.getJSONObject(i));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> table(String kind) {
        List<JSONObject> rows = tables.get(kind);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(kind, rows);
        }
        return rows;
    }

    /** Stores a record, giving it the next id under idField; answers the record. */
    public synchronized JSONObject insert(String kind, String idField, JSONObject row) {
        int id = lastIds.containsKey(kind) ? lastIds.get(kind) : 0;
        for (JSONObject r : table(kind)) {
            id = Math.max(id, r.getIntValue(idField));
        }
        lastIds.put(kind, id + 1);
        row.put(idField, id + 1);
        table(kind).add(row);
        return row;
    }

    /** The first record of a kind whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String kind, String field, Object value) {
        for (JSONObject r : table(kind)) {
            if (String.valueOf(value).equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    /** The records of a kind whose field equals the value (compared as text), in stored order. */
    public synchronized List<JSONObject> where(String kind, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(kind)) {
            if (String.valueOf(value).equals(r.getString(field))) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized boolean remove(String kind, String field, Object value) {
        return table(kind).removeIf(r -> String.valueOf(value).equals(r.getString(field)));
    }
}
