/*
 * Each function uses isFollow() to choose between a follow endpoint and the own-measurement
 * endpoint on the service from newApiService(), and returns that call's Observable without
 * subscribing. The branch and reportDate are read when the function is called, not when the caller
 * subscribes, so a later change to either does not affect an Observable already built.
 */
package com.pelvito.bbao

import io.reactivex.Observable
import com.pelvito.bbao.com.pelvito.bbao.fan.isFollow
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.fan.reportDate
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.datas.ResponseData
import com.google.gson.JsonElement

/**
 * 关注/自己测量 不同的接口
 */
fun requestBodyDatas(): Observable<ResponseData<JsonElement>> =
    (if (isFollow()) newApiService().getFollowBodyDatas(date = reportDate) else newApiService().getBleBodyData(
        date = reportDate
    ))

/**
 * Both branches ask for ECG data on the same reportDate; only the own-measurement branch passes it
 * by position.
 */
fun requestEcgData(): Observable<ResponseData<JsonElement>> =
    (if (isFollow()) newApiService().getFollowEcgData(date = reportDate) else newApiService().getEcgData(
        reportDate
    ))

fun requestRecentAcuResult(): Observable<ResponseData<JsonElement>> =
    (if (isFollow()) newApiService().getFollowRecentAcuResult(
        date = reportDate
    ) else newApiService().getRecentAcuResult(date = reportDate))

/**
 * No date is passed here, so this result does not follow reportDate.
 */
fun requestRecentHealthData(): Observable<ResponseData<ArrayList<HealthData>>> =
    (if (isFollow()) newApiService().getFollowRecentHealthData() else newApiService().getRecentHealthData())

/**
 * Takes no date, so only isFollow() decides which endpoint answers.
 */
fun requestUserInfo(): Observable<ResponseData<UserInfoEntity>> =
    (if (isFollow()) newApiService().getFollowUserInfo() else newApiService().getUserInfo())
