// Stand-in for Cloud Firestore: collections kept in memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private final Map<String, CollectionReference> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /**
     * Accepts any path; Firestore throws for even segment counts.
     */
    public synchronized CollectionReference collection(String path) {
        CollectionReference c = collections.get(path);
        if (c == null) collections.put(path, c = new CollectionReference());
        return c;
    }
}
