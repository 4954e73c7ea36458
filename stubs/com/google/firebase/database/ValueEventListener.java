// Stands in for the Firebase Realtime Database SDK's ValueEventListener (the hosted service is not rebuilt).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
