package org.elvavan.mobile.crypt;

/**
 * The framework's {@link com.selrorex.crypt.Crypt} under the app's own package.
 */
public class Crypt extends com.selrorex.crypt.Crypt {
}
