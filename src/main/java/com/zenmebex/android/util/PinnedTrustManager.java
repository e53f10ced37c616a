/*
 * Accepts a server certificate chain only when every platform default X509 trust manager accepts
 * it and at least one certificate's public key hash matches a configured pin. Pins are hex strings
 * of SHA-1 digests over the encoded public key. Client certificates are always refused, and the
 * accepted issuers are the union of those from the default managers.
 */
package com.zenmebex.android.util;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class PinnedTrustManager implements X509TrustManager {

	private List<X509TrustManager> defaultTrustManagers = new ArrayList<>();
	private List<byte[]> pins = new LinkedList<>();

	/**
	 * Each hex pin decodes to raw bytes, for example 40 hex characters to a 20-byte SHA-1 digest.
	 * Malformed hex throws DecoderException before any trust manager is loaded.
	 */
	public PinnedTrustManager(String[] pins) throws DecoderException {
		for (String pin : pins) {
			this.pins.add(Hex.decodeHex(pin.toCharArray()));
		}

		try {
            /*
             * Get the default trust managers
             */
			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system default trust store.
			trustManagerFactory.init((KeyStore) null);

			for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTrustManagers.add((X509TrustManager) tm);
				}
			}
		} catch (Exception e) {
			// Any failure to load the defaults is rethrown unchecked, so the constructor either
			// fully succeeds or fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		throw new CertificateException(
				"Client certificate verification is not implemented.");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Every default manager must accept the chain, and the first one that throws aborts the
		// check before pinning runs.
		for(X509TrustManager trustManager : defaultTrustManagers) {
			trustManager.checkServerTrusted(chain, authType);
		}

		checkCertificatePinning(chain);
	}

    private void checkCertificatePinning(X509Certificate[] chain) throws CertificateException {
        // A match on any certificate in the chain suffices, whether leaf, intermediate or root.
        for (X509Certificate certificate : chain) {
            if (isPinned(certificate)) {
                return;
            }
        }
        throw new CertificateException("No valid pinned certificates found in chain!");
    }

    private boolean isPinned(X509Certificate certificate) throws CertificateException {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA1");
            // The encoded public key is the DER SubjectPublicKeyInfo, so the pin survives
            // certificate renewal with the same key.
            final byte[] spki = certificate.getPublicKey().getEncoded();
            final byte[] pin = digest.digest(spki);

            for (byte[] validPin : pins) {
                if (Arrays.equals(validPin, pin)) {
                    return true;
                }
            }

            return false;
        } catch (NoSuchAlgorithmException e) {
            // Reported as a certificate failure so callers see a rejected chain rather than an
            // unrelated error.
            throw new CertificateException(e);
        }
    }

	@Override
	public X509Certificate[] getAcceptedIssuers() {

		// Results are concatenated without removing duplicates that appear in more than one
		// default manager.
		ArrayList<X509Certificate> certificates = new ArrayList<>();
		for(X509TrustManager trustManager : defaultTrustManagers) {
			certificates.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
		}

		return certificates.toArray(new X509Certificate[certificates.size()]);
	}

}
