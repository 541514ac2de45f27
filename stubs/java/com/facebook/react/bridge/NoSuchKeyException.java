package com.facebook.react.bridge;

/** Stand-in for React Native's NoSuchKeyException: a map read of a key JS did not send. */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String key) {
        super(key);
    }
}
