// Stand-in for the outside servers the app calls: the CRM API (Global.Api_Url), the SMS gateway
// (sendmsg.php) and the storage download host. None can be had here; this small loopback server
// answers their paths from its own store and the storage stand-in's folder. Tests and the start
// runner call start(); the hosts file named by -Djdk.net.hosts.file (stubs/hosts) maps their host
// names to this machine.
package com.tellanex.fractals.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OutsideServer {

    static final String SERVERS = "outside.servers";
    /** Every message sent through the SMS gateway, as {phone, text}. */
    public static final List<String[]> sms = Collections.synchronizedList(new ArrayList<String[]>());
    /** The CRM API's lists by name ("person", "deal", "task", ...). */
    public static final Map<String, JSONArray> store = new HashMap<>();

    /** Starts HTTP on port 80 and HTTPS on 443 of 127.0.0.1 (again, if an earlier class loader had them). */
    public static synchronized void start() throws Exception {
        Object old = System.getProperties().get(SERVERS);
        if (old != null) {
            for (HttpServer server : (HttpServer[]) old) {
                server.stop(0);
            }
        }
        sms.clear();
        store.clear();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.getProperties().put(SERVERS, new HttpServer[]{http, https});
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        // The real Firebase Storage download endpoint returns an object's bytes only when the
        // query has alt=media, and its JSON metadata otherwise. This ignores the query and always
        // sends the file's bytes, or a 404 with no body when the file is missing.
        if (path.startsWith("/v0/b/") && path.contains("/o/")) {
            File object = new File(FirebaseStorage.folder(), path.substring(path.indexOf("/o/") + 3));
            byte[] bytes = object.isFile() ? Files.readAllBytes(object.toPath()) : new byte[0];
            String type = URLConnection.guessContentTypeFromName(object.getName());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(object.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        String body;
        int code = HttpURLConnection.HTTP_OK;
        synchronized (OutsideServer.class) {
            if (path.endsWith("/sendmsg.php")) {
                sms.add(new String[]{query.get("phone"), query.get("text")});
                body = "{\"status\":\"success\"}";
            } else if (path.equals("/api/addcompany")) {
                if (!store.containsKey("company")) {
                    store.put("company", new JSONArray());
                }
                store.get("company").put(new JSONObject(query));
                body = "{\"status\":\"success\"}";
            } else if (path.startsWith("/api/get")) {
                JSONArray list = store.get(path.substring("/api/get".length()));
                body = (list == null ? new JSONArray() : list).toString();
            } else {
                code = HttpURLConnection.HTTP_NOT_FOUND;
                body = "{}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A self-signed certificate for the host names in stubs/hosts, made once with the JDK's keytool and trusted by this process. */
    static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "outside-servers.p12");
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "outside",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=bhashsms.com",
                    "-ext", "SAN=dns:bhashsms.com,dns:crm-api.example,dns:" + StorageReference.STORAGE_HOST + ",dns:localhost", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "outside").inheritIO().start();
            keytool.waitFor();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keyStore.load(in, "outside".toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "outside".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }
}
