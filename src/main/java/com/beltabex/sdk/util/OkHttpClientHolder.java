/*
 * Builds one shared OkHttpClient when the class loads and returns it from client(). The client has
 * 10-second connect, write and read timeouts. Its SSL socket factory is built by HttpsUtils from a
 * certificate embedded as PEM text, together with HttpsUtils.trustManager.
 */
package com.beltabex.sdk.util;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import okio.Buffer;

/**
 * @brief 共享的OkHttpClient，只信任内置的服务器证书
 */
public class OkHttpClientHolder {
    /**
     * The client is built during class initialisation, so an exception in the builder surfaces as
     * an initialisation error the first time the class is used.
     */
    private final static OkHttpClientHolder instance = new OkHttpClientHolder();

    private final OkHttpClient client;
    public OkHttpClientHolder() {
        // The PEM text is written into an okio Buffer and passed as an InputStream, the only
        // certificate source. HttpsUtils defines how it treats that stream and the two null
        // arguments.
        client = new OkHttpClient.Builder().
                connectTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                sslSocketFactory(HttpsUtils.getSslSocketFactory(
                        new InputStream[]{new Buffer().writeUtf8("-----BEGIN CERTIFICATE-----\nMIIDtjCCAp4CCQCtH70UbJp62zANBgkqhkiG9w0BAQUFADCBnDELMAkGA1UEBhMCY24xEjAQBgNV\nBAgMCWd1YW5nZG9uZzESMBAGA1UEBwwJZ3Vhbmd6aG91MRQwEgYDVQQKDAt1Y2xicnQgSW5jLjEZ\nMBcGA1UECwwQbmV0d29yayBzZXJ2aWNlczETMBEGA1UEAwwKdWNsYnJ0LmNvbTEfMB0GCSqGSIb3\nDQEJARYQYWRtaW5AdWNsYnJ0LmNvbTAeFw0xNTA2MDMwNjAzNDJaFw0xNjA2MDIwNjAzNDJaMIGc\nMQswCQYDVQQGEwJjbjESMBAGA1UECAwJZ3Vhbmdkb25nMRIwEAYDVQQHDAlndWFuZ3pob3UxFDAS\nBgNVBAoMC3VjbGJydCBJbmMuMRkwFwYDVQQLDBBuZXR3b3JrIHNlcnZpY2VzMRMwEQYDVQQDDAp1\nY2xicnQuY29tMR8wHQYJKoZIhvcNAQkBFhBhZG1pbkB1Y2xicnQuY29tMIIBIjANBgkqhkiG9w0B\nAQEFAAOCAQ8AMIIBCgKCAQEAuxy/Px0mNwk22Xv+2Lr05QGfF/fuJ/byR/mRVM/tMJW7nCXduaHq\nZ2txapNJYBKEhNCtFL2y++ims99cNSDRqDF3o4D22mrE1bg3k0rvIQboE7bgV0uSyUvQL3o8+euB\nGnA9oMWcT/7FNNhHaV88yMIPMM9mN3jUeVEEPM2dnQ5i0wdYI3uPVcu+vXEmG0UlIQgSjMYczC2C\nR0j7s43iQXNru8hNoYRcixqNTFbq8K1Fzw1qVQBxJADs6MIKUC1saafRiOwMkKNdTwhCxyqiwLin\nU74oqjwir+g2EOxJzLn4ncaqcbvxfBME+pJkdIt3RiPM49XFLZlj9YEYPeLfrwIDAQABMA0GCSqG\nSIb3DQEBBQUAA4IBAQA7HzImTE2NEsTROh6t3EPkMv81Bw/wAK/Vdvc6FNp4IdX7S3ActR5j/KXw\ndkxRejWQSzvpghVix+qi3rVuNUu9PHuaqcXhtJgD4Z4XYw4Z+gymxPv/+4MDlXHq+6fQ+G5ATtY1\nD/s44xTbNKmLKcFQy02KJ6z/ZKx8jrI9kFRtUAmd7I7gnrhJ8Q/P91Y1BYhm2yNvxEITpyLfhxWO\n5Nqb7Qs/x8v6BKu0QMfHQ2lyqJMcxQA6GxSDRvQsjfCAWl6MI7vJyUM2IhdA0cgsT5/3h8yrEBhz\n7UsqAY/L52RzExPaDkhY2kfinvQ3t4v+b+p8sfGrOe6lcMD8JK6bQjJe\n-----END CERTIFICATE-----").inputStream()}, null, null), HttpsUtils.trustManager).
                hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                }).
                build();
    }

    /**
     * Every caller shares this one client, so its connection pool and timeouts are common to all
     * requests.
     */
    static public OkHttpClient client() {
        return instance.client;
    }
}
