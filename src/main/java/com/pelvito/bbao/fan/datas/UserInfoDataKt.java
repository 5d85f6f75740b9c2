package com.pelvito.bbao.fan.datas;

import d.Metadata;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 2, d1 = {"\0\f\n\0\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u00a8\u0006\u0003"}, d2 = {"isMale", "", "Lcom/pelvito/bbao/fan/datas/UserInfoData;", "app_productRelease"})
public final class UserInfoDataKt {
    
    public static final boolean isMale(@org.d.b.NotNull()
    com.pelvito.bbao.fan.datas.UserInfoData $receiver) {
        Integer sex = $receiver.getSex();
        return sex != null && sex.intValue() == 1;
    }
}
