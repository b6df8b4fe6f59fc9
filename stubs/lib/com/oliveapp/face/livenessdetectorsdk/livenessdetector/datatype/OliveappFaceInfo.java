package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

/**
 * Stand-in for the OliveApp liveness engine's face information: the size of the frame the face
 * was seen in.
 */
public class OliveappFaceInfo {
    public int frameWidth;
    public int frameHeight;
}
