/*
 * Stand-in for Baidu's face SDK (not served): the event its liveness screen posts with the
 * captured face.
 */
package com.baidu.idl.face.platform.ui;

import fan.zhang.system.event.BaseEvent;

public class FaceInitEvent extends BaseEvent {
    private final String faceImgData;

    public FaceInitEvent(String faceImgData) {
        this.faceImgData = faceImgData;
    }

    public String getFaceImgData() {
        return faceImgData;
    }
}
