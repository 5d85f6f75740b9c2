/*
 * Keeps one process-wide follow selection. resetFollow and clearFollow write both fields together.
 * isFollow reads only followId, while currentFollow and followRegistered read only the entity.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan

import com.pelvito.bbao.fan.datas.FollowEntity

/**
 * 当前选中的关注：followId 为 0 表示未选中，报告接口走本人或伙伴的路径。
 */
object FollowField {
    var followId: Int = 0
    var currentFollowInfo: FollowEntity? = null
}

fun clearFollow() {
    FollowField.followId = 0
    FollowField.currentFollowInfo = null
}

val currentFollow: FollowEntity?
    get() = FollowField.currentFollowInfo

/**
 * False both with no selection and with a selected entity that has no lastFetchDate.
 */
val followRegistered: Boolean
    get() = FollowField.currentFollowInfo?.lastFetchDate != null

fun isFollow(): Boolean {
    return FollowField.followId != 0
}

fun resetFollow(followEntity: FollowEntity) {
    FollowField.followId = followEntity.followId
    FollowField.currentFollowInfo = followEntity
}
