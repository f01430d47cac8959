/*
 * Holds the SDK's fixed settings: the server base address, two embedded Base64 key texts, the
 * version string sent with requests, and numeric timeout and success-code values. NetworkApi reads
 * SERVER for its Retrofit base URL and sends versionCode with every request. The class has only
 * static constants and cannot be instantiated.
 */
package com.beltabex.sdk;

public class Config {

    /**
     * Base address of the API; NetworkApi passes it through ServerUrl.map and uses the result as
     * the Retrofit base URL.
     */
    public static final String SERVER = "https://api.sdkvendor.example:8058";

    /**
     * Base64 text split across several lines, each ending in \n, with no header or footer lines;
     * the embedded line breaks are part of the value.
     */
    public static final String SERVER_PUBLIC_KEY =
            "MIIBHTANBgkqhkiG9w0BAQEFAAOCAQoAMIIBBQKB/QNIUn+IBN3N9W4lvvonEsc5\n" +
                    "wjLc2h00+L/JISozfx00IHqZ9JEYek8YDLEU0yT5Eno6Xup9x2a0mmd+NaDX4k3c\n" +
                    "CYGTcH+KmohT/9AsKOiPtBKs1IjRT8FENbVihoP+E5aFX76zaExU+DKcDZpgg3C/\n" +
                    "wEYwDEVwHiEluK2tfyZ/G622NiIgdcvqPPKVYDKPy0OOWA9/ykqV7QRIoNQDpfzS\n" +
                    "dFeIF9NLWTMQtGAiGg/p6XKjEr3sHWQ1VEGJquaJ5YSodnFptIsIVVmTK79XfcEy\n" +
                    "k3U896F9tcreeGE+bYnx8H92vc/cUqZkzhj9au66aCdmcobmrd2+1vxjR0UCAwEA\n" +
                    "AQ==\n";

    /**
     * Certificate text in PEM form: the BEGIN and END marker lines and the \n after each Base64
     * line belong to the string, and the END line has no trailing newline.
     */
    public static final String SERVER_CER = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDtjCCAp4CCQCtH70UbJp62zANBgkqhkiG9w0BAQUFADCBnDELMAkGA1UEBhMCY24xEjAQBgNV\n" +
            "BAgMCWd1YW5nZG9uZzESMBAGA1UEBwwJZ3Vhbmd6aG91MRQwEgYDVQQKDAt1Y2xicnQgSW5jLjEZ\n" +
            "MBcGA1UECwwQbmV0d29yayBzZXJ2aWNlczETMBEGA1UEAwwKdWNsYnJ0LmNvbTEfMB0GCSqGSIb3\n" +
            "DQEJARYQYWRtaW5AdWNsYnJ0LmNvbTAeFw0xNTA2MDMwNjAzNDJaFw0xNjA2MDIwNjAzNDJaMIGc\n" +
            "MQswCQYDVQQGEwJjbjESMBAGA1UECAwJZ3Vhbmdkb25nMRIwEAYDVQQHDAlndWFuZ3pob3UxFDAS\n" +
            "BgNVBAoMC3VjbGJydCBJbmMuMRkwFwYDVQQLDBBuZXR3b3JrIHNlcnZpY2VzMRMwEQYDVQQDDAp1\n" +
            "Y2xicnQuY29tMR8wHQYJKoZIhvcNAQkBFhBhZG1pbkB1Y2xicnQuY29tMIIBIjANBgkqhkiG9w0B\n" +
            "AQEFAAOCAQ8AMIIBCgKCAQEAuxy/Px0mNwk22Xv+2Lr05QGfF/fuJ/byR/mRVM/tMJW7nCXduaHq\n" +
            "Z2txapNJYBKEhNCtFL2y++ims99cNSDRqDF3o4D22mrE1bg3k0rvIQboE7bgV0uSyUvQL3o8+euB\n" +
            "GnA9oMWcT/7FNNhHaV88yMIPMM9mN3jUeVEEPM2dnQ5i0wdYI3uPVcu+vXEmG0UlIQgSjMYczC2C\n" +
            "R0j7s43iQXNru8hNoYRcixqNTFbq8K1Fzw1qVQBxJADs6MIKUC1saafRiOwMkKNdTwhCxyqiwLin\n" +
            "U74oqjwir+g2EOxJzLn4ncaqcbvxfBME+pJkdIt3RiPM49XFLZlj9YEYPeLfrwIDAQABMA0GCSqG\n" +
            "SIb3DQEBBQUAA4IBAQA7HzImTE2NEsTROh6t3EPkMv81Bw/wAK/Vdvc6FNp4IdX7S3ActR5j/KXw\n" +
            "dkxRejWQSzvpghVix+qi3rVuNUu9PHuaqcXhtJgD4Z4XYw4Z+gymxPv/+4MDlXHq+6fQ+G5ATtY1\n" +
            "D/s44xTbNKmLKcFQy02KJ6z/ZKx8jrI9kFRtUAmd7I7gnrhJ8Q/P91Y1BYhm2yNvxEITpyLfhxWO\n" +
            "5Nqb7Qs/x8v6BKu0QMfHQ2lyqJMcxQA6GxSDRvQsjfCAWl6MI7vJyUM2IhdA0cgsT5/3h8yrEBhz\n" +
            "7UsqAY/L52RzExPaDkhY2kfinvQ3t4v+b+p8sfGrOe6lcMD8JK6bQjJe\n" +
            "-----END CERTIFICATE-----";

    /**
     * Sent unchanged as the version form field of every request that NetworkApi builds.
     */
    public static final String versionCode = "1.0";

    /**
     * HTTP request timeout.
     */
    public static final int NETWORK_TIMEOUT = 10;

    /**
     * Status code of a successful server request.
     */
    public static final int SERVER_REQUEST_SUCCESS = 200;

    /**
     * The private constructor keeps callers from creating instances.
     */
    private Config() {
    }
}
