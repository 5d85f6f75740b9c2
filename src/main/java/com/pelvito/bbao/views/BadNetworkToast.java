package com.pelvito.bbao.views;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvito.bbao.R;
import com.pelvito.bbao.base.BaseApplication;

public class BadNetworkToast {
    static Toast toast;

    /**
     * Empty or null info shows nothing. The toast and its red layout are built once on first call
     * and reused on every later call, each time with the given text.
     */
    public static void show(String info) {
        if (TextUtils.isEmpty(info))
            return;
        if (null == toast) {
            toast = new Toast(BaseApplication.context);
            View view = LayoutInflater.from(BaseApplication.context).inflate(R.layout.toast_red, null);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
        }
        ((TextView) toast.getView().findViewById(R.id.mToastTextView)).setText(info);

        toast.show();
    }
}
