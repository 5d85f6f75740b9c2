/*
 * A followed person. A null lastFetchDate means no detection yet.
 */
package com.pelvito.bbao.fan.datas

data class FollowEntity(val followId: Int, val nickname: String, val lastFetchDate: String? = null)
