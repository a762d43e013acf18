// Stand-in for Firebase's DataSnapshot: the value that stood at a path, null where none did.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Only casts here, so a stored value of another type throws ClassCastException; Firebase
     * converts the data to the class.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
