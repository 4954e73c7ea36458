package com.tellanex.fractals.baseapp.support;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Keeps the value listeners a screen adds to several queries, so that all of them can be removed
 * at once when the data they hang on changes or the screen goes away.
 */
public class QueryListeners {
    private final ArrayList<Query> queries = new ArrayList<>();
    private final ArrayList<ValueEventListener> listeners = new ArrayList<>();

    public void add(Query query, ValueEventListener listener) {
        queries.add(query);
        listeners.add(query.addValueEventListener(listener));
    }

    public void removeAll() {
        for (int i = 0; i < queries.size(); i++) {
            queries.get(i).removeEventListener(listeners.get(i));
        }
        queries.clear();
        listeners.clear();
    }
}
