/*
 * Starts a local HttpsServer with a self-signed key from the pinning resources and calls it
 * through Endpoint. A request succeeds only when some given pin equals the hex SHA-1 of the
 * server's public key; otherwise it throws IOException. The test also checks that
 * PinnedTrustManager rejects malformed pins and refuses client checks. JVM trust-store properties
 * are set inside the test and cleared in stopHttps, so they never leak into other tests.
 */
package com.zenmebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenmebex.android.AppTest;
import com.zenmebex.android.util.PinnedTrustManager;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PinningTest extends AppTest {
    HttpsServer https;

    static KeyStore load(String name) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loads a PKCS12 store from the /pinning folder on the test classpath.
        try (InputStream in = PinningTest.class.getResourceAsStream("/pinning/" + name)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        return keyStore;
    }

    @After
    public void stopHttps() {
        // https stays null if the test fails before creating the server.
        if (https != null) https.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Test
    public void httpsRequestsPassOnlyWithThePinnedKey() throws Exception {
        // the default trust managers accept the server's self-signed certificate
        System.setProperty("javax.net.ssl.trustStore", PinningTest.class.getResource("/pinning/trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = load("server.p12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents its certificate and uses default
        // trust and randomness.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 makes the system pick a free port, read back through getAddress for the URI.
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Every path answers 200 with no body, which is what the length -1 means.
        https.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        URI uri = URI.create("https://127.0.0.1:" + https.getAddress().getPort() + "/api/posts");
        X509Certificate certificate = (X509Certificate) keys.getCertificate("server");
        // The pin is lowercase hex SHA-1 of the encoded public key, not of the whole certificate,
        // so a new certificate over the same key keeps the same pin.
        String pin = Hex.encodeHexString(MessageDigest.getInstance("SHA1").digest(certificate.getPublicKey().getEncoded()));

        // A non-matching entry followed by the real pin passes, so one match is enough.
        assertEquals(200, new Endpoint(context, new String[]{"00", pin}).get(uri).getStatusLine().getStatusCode());
        // A well-formed pin for some other key fails, and so does an empty pin list.
        assertThrows(IOException.class, () -> new Endpoint(context, new String[]{"0123456789abcdef0123456789abcdef01234567"}).get(uri));
        assertThrows(IOException.class, () -> new Endpoint(context, new String[0]).get(uri));
        // the gathering's settings name another key
        assertThrows(IOException.class, () -> gathering.getEndpoint().get(uri));

        // Pins are hex-decoded at construction, so a malformed one fails at once with
        // DecoderException.
        assertThrows(DecoderException.class, () -> new PinnedTrustManager(new String[]{"not hex"}));
        // Client checks throw even for a certificate whose key matches the pin.
        assertThrows(CertificateException.class, () -> new PinnedTrustManager(new String[]{pin})
                .checkClientTrusted(new X509Certificate[]{certificate}, "RSA"));
    }
}
