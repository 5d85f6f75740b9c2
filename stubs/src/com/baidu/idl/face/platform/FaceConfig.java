/*
 * Stand-in for Baidu's face SDK (not served): the detection settings the app writes.
 */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    public float notFaceValue;
    public float occlusionValue;
    public float blurnessValue;
    public int minFaceSize;
    public int headPitchValue;
    public int headRollValue;
    public int headYawValue;
    public List<LivenessTypeEnum> livenessTypeList;

}
