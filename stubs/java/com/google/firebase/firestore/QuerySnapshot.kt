// Stands in for Firestore's QuerySnapshot (not served): the documents a collection read returned.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
