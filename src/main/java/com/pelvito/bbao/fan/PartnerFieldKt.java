package com.pelvito.bbao.fan;

import com.pelvito.bbao.fan.datas.BleInfoData;
import com.pelvito.bbao.fan.datas.PartnerEntity;
import com.pelvito.bbao.fan.shared.SharedPrefsKt;

import kotlin.jvm.internal.Intrinsics;

import fan.zhang.utils.LogFuncKt;
import fan.zhang.utils.ReportLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PartnerFieldKt {

    //重置开启新伙伴
    public static final void resetPartner(@NotNull PartnerEntity partnerEntity) {
        // Sets the id before the entity, so isPartner() is already true when the entity is stored.
        Intrinsics.checkParameterIsNotNull(partnerEntity, "partnerEntity");
        PartnerField.INSTANCE.setPartnerId(partnerEntity.getId());
        PartnerField.INSTANCE.setCurrentPartnerInfo(partnerEntity);
        LogFuncKt.reportLog(ReportLevel.Debug, "设置伙伴信息:partnerId=" + PartnerField.INSTANCE.getPartnerId());
    }

    @Nullable
    public static final PartnerEntity getCurrentPartner() {
        return PartnerField.INSTANCE.getCurrentPartnerInfo();
    }

    //是否建立伙伴关系
    public static final boolean isPartner() {
        // A partnerId of 0 means no partner; clearPartner() writes 0 to end the relationship.
        return PartnerField.INSTANCE.getPartnerId() != 0;
    }

    //清除伙伴信息
    public static final void clearPartner() {
        // Resets both the id and the entity, so getCurrentPartner() returns null and
        // getPartnerRegistered() returns false afterwards.
        PartnerField.INSTANCE.setPartnerId(0);
        PartnerField.INSTANCE.setCurrentPartnerInfo((PartnerEntity) null);
        LogFuncKt.reportLog(ReportLevel.Debug, "清除伙伴信息");
    }

    //伙伴是否注册了
    public static final boolean getPartnerRegistered() {
        PartnerEntity currentPartnerInfo = PartnerField.INSTANCE.getCurrentPartnerInfo();
        // A partner counts as registered only when a current partner exists and its fiDate is
        // non-null.
        return (currentPartnerInfo != null ? currentPartnerInfo.getFiDate() : null) != null;
    }

    public static final boolean isAlpha() {
        BleInfoData bleInfoData = SharedPrefsKt.getBLEInfoData();
        // Gives false when no BLE info has been saved yet.
        return bleInfoData != null ? bleInfoData.isAlpha() : false;
    }
}
