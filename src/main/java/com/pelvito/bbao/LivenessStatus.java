package com.pelvito.bbao;

/**
 * The page that started the liveness capture, so that only it acts on the captured face.
 */
public final class LivenessStatus {
    public static Class<?> fromPage;

    public static void setFromPage(Class<?> page) {
        fromPage = page;
    }
}
