package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelvito.bbao.R;
import com.pelvito.bbao.fan.datas.AppVersionData;
import com.pelvito.bbao.fan.dialog.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {
    @Test
    public void showsTheVersionsTitleAndContent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VersionUpdateDialog dialog = new VersionUpdateDialog(activity, R.style.CustomDialog);
        dialog.show(new AppVersionData("新版本 2.1.0", "修复了已知问题"));

        assertTrue(dialog.isShowing());
        assertEquals("新版本 2.1.0", ((TextView) dialog.findViewById(R.id.mVersionTitleView)).getText().toString());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.mVersionTipsView)).getText().toString());
    }
}
