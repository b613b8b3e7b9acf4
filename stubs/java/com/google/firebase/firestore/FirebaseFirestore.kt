// Stands in for Cloud Firestore (com.google.firebase:firebase-firestore), which is not served: the
// collection read the Channel tab makes for its icon catalogs, over a local in-memory store that a
// run fills with CollectionReference.add.
package com.google.firebase.firestore

import java.util.concurrent.ConcurrentHashMap

class FirebaseFirestore private constructor() {
    private val collections = ConcurrentHashMap<String, CollectionReference>()

    fun collection(collectionPath: String): CollectionReference =
        collections.getOrPut(collectionPath) { CollectionReference(collectionPath) }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
