/*
 * Certificate exception with a fixed, user-facing message about a rejected server certificate;
 * because the constructor is package-private, only code in this package can create one.
 */
package com.elririo.services;

import java.security.cert.CertificateException;

public class CertificatePinningException extends CertificateException {
    CertificatePinningException() {
        super("Security error: the server's certificate has been rejected.  Please disable any proxy servers and try again.");
    }

    private static final long serialVersionUID = 5554172289354776006L;

}
