package com.pelvito.bbao.fan.customview;

import d.Metadata;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 2, d1 = {"\0\u0012\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0003\u001a\u00020\u0004*\u00020\u0002\u00a8\u0006\u0005"}, d2 = {"getText", "", "Landroid/widget/TextView;", "isEmpty", "", "app_productRelease"})
public final class TableInputViewKt {
    
    @org.d.b.NotNull()
    public static final java.lang.String getText(@org.d.b.NotNull()
    android.widget.TextView $receiver) {
        return $receiver.getText().toString();
    }
    
    public static final boolean isEmpty(@org.d.b.NotNull()
    android.widget.TextView $receiver) {
        CharSequence text = $receiver.getText();
        return text.length() == 0;
    }
}
