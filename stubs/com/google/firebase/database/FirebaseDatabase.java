// Stand-in for Firebase's realtime database (not served here): an in-process database. Values are
// kept by path; a listener hears the value at its path when it is attached and at each change,
// on the main thread, as Firebase delivers its events. Users in one process meet through it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Writing a path replaces what stood at it, under it and at the paths above it. */
    void write(String path, Object value) {
        values.keySet().removeIf(key -> related(key, path));
        if (value != null) {
            values.put(path, value);
        }
        listeners.forEach((listener, at) -> {
            if (related(at, path)) {
                deliver(listener, at);
            }
        });
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        deliver(listener, path);
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(ValueEventListener listener, String path) {
        // Gives only a value written at exactly this path, so a listener above a written child
        // gets null, where Firebase hands over the subtree as a map.
        DataSnapshot snapshot = new DataSnapshot(values.get(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.containsKey(listener)) {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.isEmpty() || b.isEmpty() || a.startsWith(b + "/") || b.startsWith(a + "/");
    }
}
