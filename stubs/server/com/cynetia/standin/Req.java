// Stand-in for the app's backend (not served here): one parsed request of the backend stand-in
// server. Form posts, multipart posts and GET query strings all end up in `params`.
package com.cynetia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Req {
    final String method;
    /** Path without leading slash, repeated slashes collapsed ("//v1/login" -> "v1/login"). */
    final String path;
    final String rawQuery;
    final HttpExchange ex;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final byte[] body;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        // The raw target, since "//v1/login" (Login's "/v1/login" after the base URL) would parse
        // as an authority.
        String p = ex.getRequestURI().toString();
        if (p.contains("?")) p = p.substring(0, p.indexOf('?'));
        p = p.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        this.path = p;
        this.rawQuery = ex.getRequestURI().getRawQuery();
        this.body = readAll(ex.getRequestBody());
        if (rawQuery != null) parseForm(rawQuery);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type);
        } else if (body.length > 0 && (type == null || !type.toLowerCase().contains("json") || looksLikeForm())) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private boolean looksLikeForm() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return !s.startsWith("{") && !s.startsWith("[");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerParam(head, "name");
            if (name == null) continue;
            String fileName = headerParam(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The value of form field data[key], "" when absent. */
    String p(String key) {
        String v = params.get("data[" + key + "]");
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return params.containsKey("data[" + key + "]");
    }

    int i(String key, int def) {
        try {
            return (int) Double.parseDouble(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Indexed fields data[key][n] or data[key][n][sub], grouped by n in order. */
    TreeMap<Integer, Map<String, String>> indexed(String key) {
        TreeMap<Integer, Map<String, String>> out = new TreeMap<>();
        String prefix = "data[" + key + "][";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().startsWith(prefix)) continue;
            String rest = e.getKey().substring(prefix.length());
            int close = rest.indexOf(']');
            if (close < 0) continue;
            int n;
            try {
                n = Integer.parseInt(rest.substring(0, close));
            } catch (NumberFormatException ex) {
                continue;
            }
            String sub = rest.substring(close + 1);
            sub = sub.startsWith("[") && sub.endsWith("]") ? sub.substring(1, sub.length() - 1) : "";
            out.computeIfAbsent(n, x -> new LinkedHashMap<>()).put(sub, e.getValue().trim());
        }
        return out;
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** Retrofit calls (ApiClient) send "Accept: application/json"; NetworkRequest sends none. */
    boolean retrofit() {
        return header("Accept").contains("application/json");
    }
}
