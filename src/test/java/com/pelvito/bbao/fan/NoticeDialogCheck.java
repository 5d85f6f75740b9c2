package com.pelvito.bbao.fan;

import com.pelvito.bbao.R;
import com.pelvito.bbao.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs in a JVM of its own (pom.xml, execution "notice-dialog"): Picasso keeps static main-thread
 * state that an earlier Robolectric test in the same JVM leaves unusable.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogCheck extends ServerTestSupport {
    @Test
    public void thePublishedNoticeShowsWithItsPicture() throws Exception {
        registerAccount("13100000000", "secret");
        server.publishNotification("event.png", "event");
        signInToMainScreen("13100000000", "secret");
        waitUntil(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                android.widget.ImageView picture = dialog.isShowing() ? dialog.findViewById(R.id.eventimage) : null;
                if (picture != null && picture.getDrawable() != null) return true;
            }
            return false;
        });
    }
}
