// Stand-in for Firebase's DatabaseReference: a path in the in-process FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        // Only null is refused here; Firebase also throws on keys holding '.', '#', '$', '[' or
        // ']'.
        if (key == null) {
            throw new NullPointerException("child key is null");
        }
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
