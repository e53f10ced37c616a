/*
 * Sends JSON requests to the gathering's server over HttpURLConnection and wraps each reply as an
 * Apache HttpResponse holding the status and the body stream. The token is read from the endpoint
 * shared preferences on every request, so a token saved or removed elsewhere applies to the next
 * call. Every https connection gets a new SSLContext whose only trust manager is a
 * PinnedTrustManager built from the pins.
 */
package com.zenmebex.android.api;

import android.content.Context;

import com.zenmebex.android.util.PinnedTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.DecoderException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.message.BasicHttpResponse;

/**
 * The gathering's server. Signed in while the app's preferences hold a token (sign-in itself is
 * not part of this app); the token goes with every request. Every https request passes through
 * PinnedTrustManager with the gathering's pins.
 */
public class Endpoint {
    public static final String PREFERENCES = "endpoint";
    public static final String TOKEN = "token";

    final Context context;
    final String[] pins;

    public Endpoint(Context context, String[] pins) {
        this.context = context;
        this.pins = pins;
    }

    /**
     * True only for 201; other 2xx codes such as 200 give false.
     */
    public static boolean wasCreated(HttpResponse response) {
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED;
    }

    public boolean isAuthenticated() {
        return getToken() != null;
    }

    public HttpResponse get(URI uri) throws IOException {
        return send("GET", uri, null);
    }

    public HttpResponse post(URI uri, ContentProducer producer) throws IOException {
        return send("POST", uri, producer);
    }

    public HttpResponse put(URI uri, ContentProducer producer) throws IOException {
        return send("PUT", uri, producer);
    }

    private String getToken() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(TOKEN, null);
    }

    private HttpResponse send(String method, URI uri, ContentProducer producer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        // Plain http connections skip this step, so the pins apply only to https URIs.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(createPinnedContext().getSocketFactory());
        }
        // Allows 15 s to connect and 30 s to read; a timeout reaches the caller as an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        String token = getToken();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Token token=" + token);
        }
        if (producer != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Closing the body stream ends the request body before the response code is read.
            try (OutputStream body = connection.getOutputStream()) {
                producer.writeTo(body);
            }
        }

        int status = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
        // Statuses of 400 and above come through the error stream, which can be null when the
        // server sent no body. The response then has no entity, and ResourceDependency.load counts
        // that as a failure.
        InputStream content = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (content != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(content);
            // getContentLength gives -1 when the length is unknown.
            entity.setContentLength(connection.getContentLength());
            response.setEntity(entity);
        }
        return response;
    }

    private SSLContext createPinnedContext() throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null pins become an empty array, so PinnedTrustManager always gets an array.
            sslContext.init(null, new TrustManager[]{new PinnedTrustManager(pins != null ? pins : new String[0])}, null);
            return sslContext;
        } catch (DecoderException | GeneralSecurityException e) {
            // Both failure types become IOException, so callers deal with one checked type.
            throw new IOException(e);
        }
    }
}
