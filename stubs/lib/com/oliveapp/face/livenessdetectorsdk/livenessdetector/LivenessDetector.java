package com.oliveapp.face.livenessdetectorsdk.livenessdetector;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.OliveappFaceInfo;

import java.util.Arrays;

/**
 * Plain stand-in for the OliveApp liveness engine, which is not served: it takes the camera's
 * preview frames like the device engine and answers through the Listener. Its liveness rule is a
 * plain one: a frame that differs from the one before (the face moved) passes with that frame;
 * MAX_FRAMES frames without a change fail with STATUS_TIMEOUT.
 */
public class LivenessDetector {

    public static final int MAX_FRAMES = 30;
    public static final int STATUS_TIMEOUT = 1;

    public interface Listener {
        void onInitializeSucc();

        void onInitializeFail(Throwable e);

        void onLivenessSuccess(LivenessDetectionFrames frames, OliveappFaceInfo faceInfo);

        void onLivenessFail(int statusCode, LivenessDetectionFrames frames);
    }

    private final Listener listener;
    private int width;
    private int height;
    private boolean detecting;
    private byte[] lastFrame;
    private int frames;

    public LivenessDetector(Listener listener) {
        this.listener = listener;
    }

    /** Answers onInitializeSucc, or onInitializeFail for a frame size it cannot take. */
    public void init(int frameWidth, int frameHeight) {
        if (frameWidth <= 0 || frameHeight <= 0) {
            listener.onInitializeFail(new IllegalArgumentException("frame size " + frameWidth + "x" + frameHeight));
            return;
        }
        width = frameWidth;
        height = frameHeight;
        listener.onInitializeSucc();
    }

    public void startDetection() {
        detecting = true;
        lastFrame = null;
        frames = 0;
    }

    public void doDetection(byte[] frame) {
        if (!detecting) {
            return;
        }
        LivenessDetectionFrames result = new LivenessDetectionFrames();
        result.verificationData = frame;
        if (lastFrame != null && !Arrays.equals(lastFrame, frame)) {
            detecting = false;
            OliveappFaceInfo info = new OliveappFaceInfo();
            info.frameWidth = width;
            info.frameHeight = height;
            listener.onLivenessSuccess(result, info);
        } else if (++frames >= MAX_FRAMES) {
            detecting = false;
            listener.onLivenessFail(STATUS_TIMEOUT, result);
        }
        lastFrame = frame;
    }

    public void uninit() {
        detecting = false;
    }
}
