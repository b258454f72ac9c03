/*
 * Checks that the pinning trust manager refuses a server certificate whose public key hash is not
 * pinned. A PEM certificate is parsed with the platform's X.509 factory, and the key-hash helper
 * is checked against a known value. A one-certificate chain then goes to checkServerTrusted, which
 * must throw CertificatePinningException. The refused certificate must also stay out of the shared
 * trustedCertificates collection.
 */
package com.elririo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pin check for the app's own servers: only the two pinned public keys pass. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePinningTest {

    /** A self-signed certificate for localhost, whose key is not pinned. */
    private static final String UNPINNED = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIICBjCCAW+gAwIBAgIUe4OF5MSaXrRIo6I8kCELbBH68FIwDQYJKoZIhvcNAQEL\n"
            + "BQAwFDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxNDA0NTgzMloYDzIxMjYx\n"
            + "MTIwMDQ1ODMyWjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwgZ8wDQYJKoZIhvcNAQEB\n"
            + "BQADgY0AMIGJAoGBAJsVtZzBT7AHPeJqwfXF4kIVL3rmrSjUPjf/7fDHTfrUYE35\n"
            + "MLbhyOeGdMrOrzSHy6Wsv5xPgd5bCGIEVhGdWW/fNQAux8uDUK3rgdmxgc5k42Js\n"
            + "67MDKH1vgGAuxVMxhVEni10/kRmszUYmX+FRa9SlcBepX3SBlqA1oqoLH6qbAgMB\n"
            + "AAGjUzBRMB0GA1UdDgQWBBSVRdNnirWy1udQ/O+yYs3ild7YBDAfBgNVHSMEGDAW\n"
            + "gBSVRdNnirWy1udQ/O+yYs3ild7YBDAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3\n"
            + "DQEBCwUAA4GBAJCB/Jl5GFow0Ux/7JNcYLu0JJ22nH6WGhGOjTGIwTZnYgqSOaum\n"
            + "AXGmS+HtGXmveGaczr2i24uP3v+4g5h1M6VqIqLZWfxSi7iwWs02OZQaRkFDm6M2\n"
            + "th0O4CSJa904Ipgf+bWgsn/Ry//q8c2wZA0H4FvvCfLnph0cjHAqRsvL\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void certificateWithAnUnpinnedKeyIsRefused() throws Exception {
        // US-ASCII is enough because PEM text is base64 between header lines; the factory returns
        // the first certificate in the stream.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(UNPINNED.getBytes(StandardCharsets.US_ASCII)));
        // SHA-1 of the key, as openssl prints it
        assertEquals("1505db4a252512747cca2eba5f1284c381dc11c4", PinnedSocketFactory.hashPublicKey(cert.getPublicKey().getEncoded()));
        // Reaching fail means checkServerTrusted returned normally, which the test counts as the
        // unpinned key being accepted.
        try {
            // The chain holds only the self-signed certificate, so no other certificate in it can
            // supply a pinned key.
            new PinningTrustManager(null).checkServerTrusted(new X509Certificate[] {cert}, "RSA");
            fail("an unpinned key passed");
        } catch (CertificatePinningException expected) {
            // Besides throwing, the refusal must not have added this certificate to
            // PinnedSocketFactory's shared trustedCertificates collection.
            assertFalse(PinnedSocketFactory.trustedCertificates.contains(cert));
        }
    }
}
