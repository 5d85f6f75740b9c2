package com.pelvito.bbao.com.pelvito.bbao.fan;

import com.pelvito.bbao.fan.datas.FollowEntity;

import d.Metadata;
import d.k.b.Intrinsics;

import org.d.b.NotNull;
import org.d.b.Nullable;

@Metadata(a=2, b={1, 1, 11}, c={1, 0, 2}, d="\0\u001a\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0003\u001a\u0006\u0010\t\u001a\u00020\n\u001a\u000e\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\u0001\"\u0013\u0010\0\u001a\u0004\u0018\u00010\u00018F\u00a2\u0006\u0006\u001a\u0004\b\u0002\u0010\u0003\"\u0011\u0010\u0004\u001a\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\u0007\"\u0011\u0010\b\u001a\u00020\u00058F\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\u0007\u00a8\u0006\r", e={"currentFollow", "Lcom/pelvito/bbao/fan/datas/FollowEntity;", "getCurrentFollow", "()Lcom/pelvito/bbao/fan/datas/FollowEntity;", "followRegistered", "", "getFollowRegistered", "()Z", "isFollow", "clearFollow", "", "resetFollow", "followEntity", "app_productRelease"})
public final class FollowFieldKt {
    public static final void clearFollow() {
        FollowField.INSTANCE.setFollowId(0);
        FollowField.INSTANCE.setCurrentFollowInfo(null);
    }

    @Nullable
    public static final FollowEntity getCurrentFollow() {
        return FollowField.INSTANCE.getCurrentFollowInfo();
    }

    public static final boolean getFollowRegistered() {
        Object lastFetchDate;
        FollowEntity currentFollowInfo = FollowField.INSTANCE.getCurrentFollowInfo();
        if (currentFollowInfo != null) {
            lastFetchDate = currentFollowInfo.getLastFetchDate();
        } else {
            lastFetchDate = null;
        }
        return lastFetchDate != null;
    }

    public static final boolean isFollow() {
        return FollowField.INSTANCE.getFollowId() != 0;
    }

    public static final void resetFollow(@NotNull FollowEntity followEntity) {
        Intrinsics.f(followEntity, "followEntity");
        FollowField.INSTANCE.setFollowId(followEntity.getFollowId());
        FollowField.INSTANCE.setCurrentFollowInfo(followEntity);
    }
}
