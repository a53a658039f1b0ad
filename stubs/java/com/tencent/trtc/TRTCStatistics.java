/*
 * STAND-IN for the TRTC SDK (com.tencent.trtc), a native video engine that is not to be had
 * here. Only the members the app calls.
 */
package com.tencent.trtc;

public class TRTCStatistics {
}
