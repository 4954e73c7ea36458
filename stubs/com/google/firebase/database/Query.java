// Stands in for the Firebase Realtime Database SDK's Query (the hosted service is not rebuilt):
// orderByChild/equalTo/limitToLast over the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers only orderByChild, a String equalTo and limitToLast, where the SDK's Query also has
 * orderByKey, startAt, endAt, limitToFirst and more.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderChild;
    private final boolean hasEqual;
    private final Object equalValue;
    private final int limitLast;

    Query(FirebaseDatabase database, String path, String orderChild, boolean hasEqual, Object equalValue, int limitLast) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.hasEqual = hasEqual;
        this.equalValue = equalValue;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, hasEqual, equalValue, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderChild, true, value, limitLast);
    }

    /**
     * A limit of zero or less is accepted and means no limit, where the SDK throws an
     * IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderChild, hasEqual, equalValue, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The query's result from the value at its path: the matching children in query order, or null. */
    Object evaluate(Object value) {
        if (orderChild == null && !hasEqual && limitLast == 0) {
            return value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        final Map<?, ?> children = (Map<?, ?>) value;
        List<String> keys = new ArrayList<>();
        for (Object key : children.keySet()) {
            if (!hasEqual || compareValues(orderValue((String) key, children), equalValue) == 0) {
                keys.add((String) key);
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byValue = orderChild == null ? 0 : compareValues(orderValue(a, children), orderValue(b, children));
                return byValue != 0 ? byValue : ClassMapper.KEY_ORDER.compare(a, b);
            }
        });
        if (limitLast > 0 && keys.size() > limitLast) {
            keys = keys.subList(keys.size() - limitLast, keys.size());
        }
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (String key : keys) {
            result.put(key, children.get(key));
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(String key, Map<?, ?> children) {
        if (orderChild == null) {
            return key;
        }
        Object node = children.get(key);
        for (String part : FirebaseDatabase.join("", orderChild).split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null || a instanceof Map) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? ((Boolean) a).compareTo((Boolean) b) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
