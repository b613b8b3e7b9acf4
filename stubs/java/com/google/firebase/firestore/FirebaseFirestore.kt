// Stands in for Cloud Firestore (com.google.firebase:firebase-firestore), which is not served: the
// collection read the Channel tab makes for its icon catalogs, over the server's documents kept
// beside this file in firestore.json (each collection an array of documents, read from the class
// path); a collection the file lacks is empty.
package com.google.firebase.firestore

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class FirebaseFirestore private constructor() {
    private val data = JSONObject(javaClass.getResource("firestore.json")!!.readText())
    private val collections = ConcurrentHashMap<String, CollectionReference>()

    fun collection(collectionPath: String): CollectionReference =
        collections.getOrPut(collectionPath) {
            val array = data.optJSONArray(collectionPath)
            CollectionReference(collectionPath, (0 until (array?.length() ?: 0)).map { i ->
                val fields = array!!.getJSONObject(i)
                QueryDocumentSnapshot("doc${i + 1}", fields.keys().asSequence().associateWith { fields.get(it) })
            })
        }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
