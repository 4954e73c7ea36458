// Stands in for the Firebase Realtime Database SDK's FirebaseDatabase (the hosted service is not rebuilt):
// one process-wide in-memory tree of maps (String -> Object) with String/Long/Double/Boolean leaves.
// Listeners are always called later on the main looper, never inside the write or the add call.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps one in-memory tree per process, with no server, security rules or offline queue. After a
 * write, each listener whose path overlaps the written path is posted to the main looper, and it
 * is skipped there if its result has not changed.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandomChars = new int[12];
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.data");
            // Seeds the tree from a JSON file named by the firebase.data property, where the SDK
            // fills it from the hosted service.
            if (file != null && !file.isEmpty()) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    instance.write("", fromJson(new JSONObject(json)));
                } catch (Exception e) {
                    throw new DatabaseException("Could not load " + file, e);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing here, where the SDK turns on its disk cache and throws if it is called after
     * the instance is in use.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static String join(String path, String child) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(part);
            }
        }
        return sb.toString();
    }

    /** Returns a deep copy of the value at path (maps in Firebase key order), or null. */
    synchronized Object read(String path) {
        // Always reports a connection, where the SDK reflects the real connection state.
        if (path.equals(".info/connected")) {
            return Boolean.TRUE;
        }
        Object node = root;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return ClassMapper.copy(node);
    }

    /** Writes each path -> value (null removes), then schedules the listeners the writes touch. */
    void write(String path, Object value) {
        Map<String, Object> one = new HashMap<>();
        one.put("", value);
        update(path, one);
    }

    void update(String path, Map<String, ?> values) {
        List<String> written = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                String target = join(path, entry.getKey());
                put(target, ClassMapper.toTree(entry.getValue()));
                written.add(target);
            }
            for (Registration registration : registrations) {
                for (String target : written) {
                    if (related(target, registration.query.path)) {
                        schedule(registration);
                        break;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        if (path.isEmpty()) {
            // A leaf value written at the root empties the tree here, where the SDK stores the
            // leaf.
            root = value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
            return;
        }
        String[] parts = path.split("/");
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            chain.add(node);
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new HashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(parts[parts.length - 1]);
            for (int i = chain.size() - 1; i >= 0 && node.isEmpty(); i--) {
                chain.get(i).remove(parts[i]);
                node = chain.get(i);
            }
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registrations.add(registration);
        schedule(registration);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    private void schedule(final Registration registration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(registration);
            }
        });
    }

    private void deliver(Registration registration) {
        Object value;
        synchronized (this) {
            if (registration.removed) {
                return;
            }
            value = registration.query.evaluate(read(registration.query.path));
            if (registration.delivered && (value == null ? registration.last == null : value.equals(registration.last))) {
                return;
            }
            registration.delivered = true;
            registration.last = value;
            if (registration.single) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
        // Only onDataChange is ever called here, where the SDK also calls onCancelled, for example
        // when security rules deny a read.
        registration.listener.onDataChange(new DataSnapshot(new DatabaseReference(this, registration.query.path), value));
    }

    /** A Firebase push id: 8 characters of time, then 12 random ones that count up within one millisecond. */
    synchronized String pushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            if (i >= 0) {
                lastRandomChars[i]++;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(id);
    }

    private static Object fromJson(Object json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            return json == JSONObject.NULL ? null : json;
        }
        return map;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        boolean removed;
        boolean delivered;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }
}
