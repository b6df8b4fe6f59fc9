package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * Stand-in for the OliveApp liveness engine's frames (the engine is not served): the frame chosen
 * for face verification.
 */
public class LivenessDetectionFrames {
    public byte[] verificationData;
}
