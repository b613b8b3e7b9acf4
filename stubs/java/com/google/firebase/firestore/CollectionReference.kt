// Stands in for Firestore's CollectionReference (not served): the documents of one collection,
// kept in memory; reads and writes complete at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class CollectionReference internal constructor(val path: String) {
    private val documents = CopyOnWriteArrayList<QueryDocumentSnapshot>()

    /** Stores a document with a generated id. */
    fun add(data: Map<String, Any>): Task<DocumentReference> {
        val id = "doc${documents.size + 1}"
        documents += QueryDocumentSnapshot(id, HashMap(data))
        return Tasks.forResult(DocumentReference(id, this))
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(documents.toList()))
}
