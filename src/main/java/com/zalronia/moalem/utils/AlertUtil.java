/*
 * Offers one static Alert entry point that takes a message string.
 */
package com.zalronia.moalem.utils;

public class AlertUtil {

    public static void Alert(String message) {
    }
}
