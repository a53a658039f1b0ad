package com.nortalor.dudu.rtc;

/**
 * Custom video rendering of the call screen; the screen names its frame renderer type and keeps
 * none yet.
 */
public class TestCustomVideo {

    public static class TestRenderVideoFrame {
    }
}
