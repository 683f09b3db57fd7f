// Stand-in for Firestore's CollectionReference: keeps the added documents by generated id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final Map<String, Object> documents = new LinkedHashMap<>();

    CollectionReference() {
    }

    // Completes with the new document's id.
    public synchronized Task<String> add(Object data) {
        String id = UUID.randomUUID().toString();
        documents.put(id, data);
        return Tasks.forResult(id);
    }

    public synchronized Map<String, Object> documents() {
        return new LinkedHashMap<>(documents);
    }
}
