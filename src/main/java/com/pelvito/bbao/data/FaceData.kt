/*
 * In-memory holders shared by screens. saveCache replaces both fields together and turns a null
 * list into an empty one. ModeData.mode starts at 1.
 */
package com.pelvito.bbao.data

/**
 * 人脸比对的一条结果：匹配到的人（本人 partnerId 为 0）与相似度（0–100）。
 */
data class FaceData(val partnerId: Int, val nickname: String, val score: Double)

/**
 * 最近一次人脸比对的结果与所用的照片，供结果页显示。
 */
object FaceDataCache {
    var faceData: List<FaceData> = emptyList()
    var faceImage: String = ""

    fun saveCache(data: List<FaceData>?, image: String) {
        faceData = data ?: emptyList()
        faceImage = image
    }
}

/**
 * 检测方式：1 为本人检测，2 为人脸识别后检测。
 */
object ModeData {
    var mode: Int = 1
}
