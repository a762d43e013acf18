// Stand-in for Firebase's DatabaseError: the in-process database cancels no listener.
package com.google.firebase.database;

/**
 * No code or message here, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
