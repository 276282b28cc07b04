// Stand-in for the Firebase realtime database, which is not served: a small in-memory tree of maps
// shared by the whole process, with value listeners on paths.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new HashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        // Needs no initialized FirebaseApp, unlike the real getInstance, which throws without one.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            Map<String, Object> node = root;
            String[] keys = keys(path);
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], value);
            }
        }
        // A change at a path changes the data of every listener on it, above it or below it.
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String listened = entry.getKey();
            if (path.equals(listened) || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                // Listeners are called at once on the writing thread, unlike the real database,
                // which calls them later on the main thread.
                entry.getValue().onDataChange(new DataSnapshot(read(listened)));
            }
        }
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.add(new HashMap.SimpleEntry<>(path, listener));
        listener.onDataChange(new DataSnapshot(read(path)));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
