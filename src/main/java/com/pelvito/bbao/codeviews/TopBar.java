/*
 * A top bar made of a centred title and a back arrow. A tap on the arrow goes to the listener set
 * through `setOnChangeListener`, if there is one.
 */
package com.pelvito.bbao.codeviews;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pelvito.bbao.R;
import com.pelvito.bbao.zebra.WPLayout;
import com.pelvito.bbao.zebra.ZFrameLayout;
import com.pelvito.bbao.zebra.ZImage;
import com.pelvito.bbao.zebra.ZTextView;

public class TopBar extends ZFrameLayout
{
    private OnChangeListener onChangeListener;

    ZTextView title;
    ZImage back;

    public TopBar( Context myContext, FrameLayout mainView )
    {
        super(myContext, mainView);

        // The title spans the full 375 width, so the text is centred on the bar whatever the
        // arrow's position.
        wpLayout = new WPLayout(0, 0).reSize(375, 42).reMargeTitle(0, 0, 0 , 0);
        title = new ZTextView(myContext, this, wpLayout).textGravity(Gravity.CENTER);
        title.text("title")
                .colorRes(R.color.white)
                .textSize(R.dimen.text_large)
        ;

        // Sits 15 in from the left and 10 down, over the left end of the title area.
        back = new ZImage(myContext, this, new WPLayout(0, 0).reSize(24, 24).reMargeTitle(15, 10, 0 , 0));
        back
                .load(R.drawable.liveness_ic_icon_md_arrow_back_white)
                .canClick()
        ;
        back.setOnChangeListener(new ZImage.OnChangeListener()
        {

            @Override
            public void onClick()
            {
                // Without a listener the tap is ignored.
                if( onChangeListener != null )
                    onChangeListener.onBack();
            }
        });
    }

    /**
     * Sets the title from a plain string; `changeTitleRes` takes a string resource instead.
     */
    public void changeTitle(String title) {
        this.title.text(title);
    }

    public void changeTitleRes(int titleRes) {
        this.title.textRes(titleRes);
    }

    public void setOnChangeListener( OnChangeListener onChangeListener ) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener
    {
        void onBack();
    }
}
