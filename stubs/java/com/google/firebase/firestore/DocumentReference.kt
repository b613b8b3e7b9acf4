// Stands in for Firestore's DocumentReference (not served): the id of a stored document.
package com.google.firebase.firestore

class DocumentReference internal constructor(val id: String, val parent: CollectionReference)
