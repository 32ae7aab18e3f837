package com.syderex.alll.util;

/**
 * Addresses of the servers the app talks to. Each is a setting: a JVM system property read once,
 * defaulting to the address the app was built with.
 */
public class Url {

    /**
     * The app's own server; RxHttp joins relative request URLs to it.
     */
    public static String baseUrl = System.getProperty("app.server", "http://203.0.113.10:8089/");

    /**
     * The OCR / image recognition service that OcrUtils calls.
     */
    public static String ocrUrl = System.getProperty("app.ocr", "https://aip.baidubce.com/");
}
