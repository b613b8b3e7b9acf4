// Stands in for Firestore's CollectionReference (not served): the documents of one collection,
// kept in memory; reads complete at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class CollectionReference internal constructor(val path: String, private val documents: List<QueryDocumentSnapshot>) {
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(documents))
}
