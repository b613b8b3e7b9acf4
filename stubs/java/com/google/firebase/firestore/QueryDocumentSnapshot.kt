// Stands in for Firestore's QueryDocumentSnapshot (not served): one document's id and fields.
package com.google.firebase.firestore

class QueryDocumentSnapshot internal constructor(val id: String, val data: Map<String, Any>)
