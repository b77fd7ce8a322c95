/*
 * Fixed HTTP client settings (connect and socket timeouts, connection pool size, idle timeout and
 * idle-check interval), held as static final constants and exposed only through getters.
 */
package com.af.plugins;

/**
 * Package-private, so only classes in com.af.plugins can read these values.
 */
class Config
{
    // 连接超时时间
    private static final int connectTimeout = 10000;

    // socket超时时间
    private static final int socketTimeout = 50000;

    // HTTPclient连接池最大连接数
    private static final int httpMaxPoolSize = 256;

    // 连接最大空闲时间
    private static final int httpIdelTimeout = 5000;

    // 空闲检测间隔时间
    private static final int validateAfterInactivity = 300;

    static int getHttpIdelTimeout() {
        return httpIdelTimeout;
    }

    static int getHttpMaxPoolSize() {
        return httpMaxPoolSize;
    }

    static int getValidateAfterInactivity() {
        return validateAfterInactivity;
    }

    static int getConnectTimeout() {
        return connectTimeout;
    }

    static int getSocketTimeout() {
        return socketTimeout;
    }
}
