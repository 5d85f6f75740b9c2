/*
 * Builds a health-alert screen from the three alert values that `initData` reads out of
 * `ZSystem.healthData`. A coloured top box shows a ring progress and a percentage. Below it sits a
 * scroll holding a two-column grid of ten names, a warning and a description. A hidden panel with
 * nine light entries takes the scroll's place when toggled. `initData` must fill the lists before
 * the adapters receive them, and `reloadView` must run after every view it touches exists.
 * `reloadView` chooses the top background from `lightType` and the title and description texts
 * from `mode`. Back taps from the `TopBar` are forwarded to the listener set through
 * `setOnChangeListener`.
 */
package com.pelvito.bbao.codeviews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pelvito.bbao.R;
import com.pelvito.bbao.adapter.TenMajorLightRecyclerAdapter;
import com.pelvito.bbao.adapter.TenMajorRecyclerAdapter;
import com.pelvito.bbao.zebra.WPLayout;
import com.pelvito.bbao.zebra.ZBox;
import com.pelvito.bbao.zebra.ZFrameLayout;
import com.pelvito.bbao.zebra.ZImage;
import com.pelvito.bbao.zebra.ZJustifyTextView;
import com.pelvito.bbao.zebra.ZRecycler;
import com.pelvito.bbao.zebra.ZRingProgress;
import com.pelvito.bbao.zebra.ZScroll;
import com.pelvito.bbao.zebra.ZSystem;
import com.pelvito.bbao.zebra.ZTextView;

import java.util.ArrayList;

public class TenMajorView extends ZFrameLayout
{
    /**
     * Stays null until `setOnChangeListener` is called; until then back taps are dropped by the
     * null check in the `TopBar` callback.
     */
    private OnChangeListener onChangeListener;

    /**
     * Filled by `initData` and handed to `TenMajorRecyclerAdapter` as the same list object, so it
     * must be complete before that adapter is built.
     */
    ArrayList<String> mainTen = new ArrayList<>();
    /**
     * Parallel to `mainTenLight`: entry i of each was added in the same order, nine entries
     * indexed 0 to 8, and both go to one adapter.
     */
    ArrayList<Integer> mainTenLightimg = new ArrayList<>();
    ArrayList<String> mainTenLight = new ArrayList<>();

    /**
     * Chooses the top box background in `reloadView`; a value outside 1 to 8 matches no case, so
     * no background is set there.
     */
    private int lightType = 1;//1-8
    /**
     * Chooses the title, description and circle text in `reloadView`; a value outside 1 to 10
     * leaves the text set in the constructor.
     */
    private int mode = 1;//1-10
    /**
     * Alert fraction scaled to percent, for example 0.5251 becomes 52.51; stays 0 when there is no
     * health data.
     */
    private double number = 0;

    ZBox topBox;
    ZImage circleBg;
    ZImage circleLeft;
    ZImage circleRight;
    ZTextView imageTitle;

    ZRingProgress zRingProgress;
    ZTextView alertIconText;

    ZScroll scroll;
    ZBox alertLightArea;
    ZBox alertLightCoverArea;

    ZTextView alertLightText;
    ZRecycler alertLightList;
    TenMajorLightRecyclerAdapter tenMajorLightRecyclerAdapter;
    ZImage line2;

    /**
     * A touch target with no text at the bottom centre of the top box, lying over the
     * `alertIconText` label; tapping it toggles the light panel.
     */
    ZTextView alertLightShowArea;

    //main
    ZBox mainBox;
    ZTextView tenTitle;
    ZRecycler tempList;
    TenMajorRecyclerAdapter tenMajorRecyclerAdapter;

    ZTextView alertText;

    ZTextView illnessesText;
    ZJustifyTextView illnessesContent;

    ZImage line;

    TopBar topBar;

    /**
     * Steps run in order: data first, then the top box, then the panel and scroll, then
     * `reloadView`, then the top bar. `wpLayout` is reused as a scratch layout, so later steps
     * read whatever value was assigned last.
     */
    public TenMajorView( Context myContext, FrameLayout mainView )
    {
        super(myContext, mainView);

        // Must come before the adapters are created, because they receive `mainTen`,
        // `mainTenLight` and `mainTenLightimg` as filled here.
        initData();

        //-----------------------------------------------------
        wpLayout = new WPLayout(0, 0).reSize(375, 280);
        topBox = new ZBox(myContext, wpLayout);
        addView(topBox);

        circleBg = new ZImage(myContext, topBox, new WPLayout(0, 0).reSize(112, 112).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(0, 82, 0, 0));
        circleBg.load(R.drawable.circle10);

        // With centre-horizontal gravity, a right margin of 120 shifts this image left of centre;
        // the next image uses a left margin of 120 to sit mirrored on the right.
        circleLeft = new ZImage(myContext, topBox, new WPLayout(0, 0).reSize(44, 13).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(0, 132, 120, 0));
        circleLeft.load(R.drawable.circle20);

        circleRight = new ZImage(myContext, topBox, new WPLayout(0, 0).reSize(44, 13).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(120, 132, 0, 0));
        circleRight.load(R.drawable.circle30);

        // Matches `circleBg`'s 112 size and 82 top offset so the text sits inside the circle; the
        // text given here is a placeholder that `reloadView` replaces for modes 1 to 10.
        imageTitle = new ZTextView(myContext, topBox, new WPLayout(0, 0).reSize(112, 112).reSizeMarge(0, 82, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL));
        imageTitle
                .text(getTextRes(R.string.ten_3) + "\n" + getTextRes(R.string.ten_alert) + "\n52.51%")
                .textGravity(Gravity.CENTER)
                .textSize(R.dimen.text_small)
                .colorRes(R.color.uwei_ten_red)
                .textPaddResize(0, 20, 0, 0)
        ;

        // The ring is 137 wide against the circle's 112, which leaves 12.5 on each side, and 70 +
        // 12.5 is about the circle's 82 top offset, so the ring surrounds the circle.
        wpLayout = new WPLayout(0, 0).reSize(137, 137).reSizeMarge(0, 70, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        zRingProgress = new ZRingProgress(myContext, topBox, wpLayout)
                .setStartColor(R.color.white)
                .setEndColor(R.color.white)
        ;
        // Starts empty; `reloadView` sets the real value from `number`.
        zRingProgress.setProgress(0);

        alertIconText = new ZTextView(myContext, topBox, new WPLayout(0, 0).reSize(90, 40).reGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).reSizeMarge(0, 0, 0, 40));
        alertIconText
                .textRes(R.string.light_title2)
                .colorRes(R.color.white)
                .textSize(R.dimen.text_small)
                .textGravity(Gravity.CENTER_VERTICAL)
                .setIcon(R.drawable.description0, new WPLayout(0, 0).reSize(16, 15).reGravity(Gravity.CENTER_VERTICAL))
                .textPaddResize(20, 0, 0 , 0)
        ;

        //-----------------------------------------------------
        wpLayout = new WPLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).reSizeMarge(0, 285, 0, 0);
        // A top margin of 285 puts the scroll just under the 280-high top box.
        scroll = new ZScroll(myContext, this, wpLayout);

        // Shares the scroll's layout, so the panel covers the same area the scroll does; the two
        // are shown one at a time.
        alertLightArea = new ZBox(myContext, wpLayout);
        // Sized from the scroll layout's real width and height, with the height shortened by the
        // 285 top offset converted through `getResizeConversion`.
        wpLayout = new WPLayout(wpLayout.realWidth, wpLayout.realHeight - wpLayout.getResizeConversion(285));
        alertLightCoverArea = new ZBox(myContext, wpLayout);

        alertLightText = new ZTextView(myContext, alertLightArea, new WPLayout(0, 0).reSize(255, 35).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(0, 20, 0, 0));
        alertLightText
                .textRes(R.string.light_title)
                .colorRes(R.color.uwei_ten_area_t2)
                .bgColor(R.color.uwei_ten_area_l1)
                .textSize(R.dimen.text_middle)
                .textPaddResize(20, 0, 0 , 0)
                .textGravity(Gravity.CENTER_VERTICAL)
        ;

        // A single-column vertical list; its adapter draws from the two parallel light lists.
        alertLightList = new ZRecycler(myContext, alertLightArea, new WPLayout(0, 0).reSize(255, 240).reSizeMarge(0, 53, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL),
                ZRecycler.ZRecyclerItem.LINE_VER, 1, false)
                .setBgColor(R.color.uwei_ten_area_l1)
        ;
        tenMajorLightRecyclerAdapter = new TenMajorLightRecyclerAdapter(myContext, mainTenLightimg, mainTenLight);
        alertLightList.setAdapter(tenMajorLightRecyclerAdapter);
        // Starts hidden so the scroll is what shows first.
        alertLightArea.dismiss();

        line2 = new ZImage(myContext, alertLightArea, new WPLayout(0, 0).reSize(301, 4).reSizeMarge(0, 0, 0, 30).reGravity(Gravity.BOTTOM));
        line2.load(R.drawable.blue);

        //-----------------
        alertLightShowArea = new ZTextView(myContext, topBox, new WPLayout(0, 0).reSize(100, 50).reGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        alertLightShowArea.canTouch(true);
        // Added after the text, list and line, so in the `FrameLayout` it is drawn and hit-tested
        // above them; a tap on it closes the panel.
        alertLightArea.addView(alertLightCoverArea);
        addView(alertLightArea);
        // Toggles between two states: panel shown with the scroll gone, or panel gone with the
        // scroll shown. The cover's handler below does the same.
        alertLightShowArea.setOnChangeListener(new ZTextView.ClickListener()
        {
            @Override
            public void onClick()
            {
                if(alertLightArea.isShow())
                {
                    alertLightArea.gone();
                    scroll.show();
                }
                else
                {
                    alertLightArea.show();
                    scroll.gone();
                }
            }
        });

        // Mirrors the toggle above, so a tap on the cover while the panel is open gives the scroll
        // back.
        alertLightCoverArea.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if(alertLightArea.isShow())
                {
                    alertLightArea.gone();
                    scroll.show();
                }
                else
                {
                    alertLightArea.show();
                    scroll.gone();
                }
            }
        });


        //-----------------
        mainBox = new ZBox(myContext, new WPLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).bg(R.drawable.ic_id);
        // Placed inside the scroll's inner area so the grid and description scroll together.
        scroll.getMainArea().addView(mainBox);

        tenTitle = new ZTextView(myContext, mainBox, new WPLayout(0, 0).reSize(255, 25).reSizeMarge(0, 20, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL));
        tenTitle
                .textRes(R.string.ten_list_title)
                .colorRes(R.color.uwei_ten_area_t2)
                .bgColor(R.color.uwei_ten_t_blue)
                .textSize(R.dimen.text_middle)
                .textGravity(Gravity.CENTER)
        ;

        // Two cells per row; since `initData` stores `ten_1`, `ten_6`, `ten_2`, `ten_7` and so on,
        // each row pairs item i with item i + 5.
        tempList = new ZRecycler(myContext, mainBox, new WPLayout(0, 0).reSize(255, 129).reSizeMarge(0, 43, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL),
                ZRecycler.ZRecyclerItem.GRID, 2, false)
                .setBgColor(R.color.uwei_ten_t_blue);
        tenMajorRecyclerAdapter = new TenMajorRecyclerAdapter(myContext, mainTen);
        tempList.setAdapter(tenMajorRecyclerAdapter);

        // Top 185 is the grid's 43 offset plus its 129 height plus a 13 gap, which stacks the
        // warning below the grid.
        alertText = new ZTextView(myContext, mainBox, new WPLayout(0, 0).reSize(255, 85).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(0, 185, 0, 0));
        alertText
                .textRes(R.string.health_data_new_desc_remark_red)
                .colorRes(R.color.uwei_ten_red)
                .textSize(R.dimen.text_small)
                .bold()
        ;

        // Top 270 is 185 plus the 85-high warning.
        illnessesText = new ZTextView(myContext, mainBox, new WPLayout(0, 0).reSize(255, 30).reGravity(Gravity.CENTER_HORIZONTAL).reSizeMarge(0, 270, 0, 0));
        illnessesText
                .textRes(R.string.ten_3)
                .colorRes(R.color.uwei_ten_area_t2)
                .bgColor(R.color.uwei_ten_t_blue)
                .textGravity(Gravity.CENTER)
                .textSize(R.dimen.text_middle)
        ;

        // Width is given already converted, 255 through `getResizeConversion`, because this layout
        // takes real sizes rather than `reSize` units. The height wraps the text, which is why the
        // line below it is placed later.
        illnessesContent = new ZJustifyTextView(myContext, mainBox, new WPLayout(wpLayout.getResizeConversion(255), ViewGroup.LayoutParams.WRAP_CONTENT).reSizeMarge(0, 310, 0, 60).reGravity(Gravity.CENTER_HORIZONTAL));
        illnessesContent
                .textRes(R.string.health_data_new_desc_5)
                .colorRes(R.color.uwei_ten_area_t1)
                .textSize(R.dimen.text_middle)
        ;

        // A provisional position; `reloadView`'s layout listener moves the line under the
        // description once the text height is measured.
        line = new ZImage(myContext, mainBox, new WPLayout(0, 0).reSize(301, 4).reSizeMarge(0, wpLayout.getResizeConversion(120), 0, 50));
        line.load(R.drawable.blue);

        // others
        reloadView();

        //-----------------------------------------------------
        topBar = new TopBar(myContext, this);
        // Created last, so it is drawn above the other children of this frame.
        topBar.changeTitleRes(R.string.value_tenm17);
        topBar.setOnChangeListener(new TopBar.OnChangeListener()
        {
            @Override
            public void onBack()
            {
                // The null check allows the view to be used before a listener is set; a back tap
                // then does nothing.
                if( onChangeListener != null )
                {
                    onChangeListener.onBack();
                }
            }
        });
    }

    /**
     * Reads `getAlert` entries 0, 1 and 2 as light type, mode and fraction; with no health data,
     * the defaults 1, 1 and 0 remain.
     */
    private void initData()
    {
        if( ZSystem.healthData != null )
        {
            // `Math.round` gives the nearest whole number before the cast, so 2.6 becomes 3 rather
            // than 2.
            lightType = (int) Math.round(ZSystem.healthData.getAlert().get(0));
            mode = (int) Math.round(ZSystem.healthData.getAlert().get(1));
            number = ZSystem.healthData.getAlert().get(2)  * 100;
        }

        // Each list is cleared before filling, so a second call replaces the entries instead of
        // appending duplicates.
        mainTen.clear();
        mainTen.add(getTextRes(R.string.ten_1));
        mainTen.add(getTextRes(R.string.ten_6));
        mainTen.add(getTextRes(R.string.ten_2));
        mainTen.add(getTextRes(R.string.ten_7));
        mainTen.add(getTextRes(R.string.ten_3));
        mainTen.add(getTextRes(R.string.ten_8));
        mainTen.add(getTextRes(R.string.ten_4));
        mainTen.add(getTextRes(R.string.ten_9));
        mainTen.add(getTextRes(R.string.ten_5));
        mainTen.add(getTextRes(R.string.ten_10));

        // Nine text entries; they must stay in step with the nine images in `mainTenLightimg`
        // below.
        mainTenLight.clear();
        mainTenLight.add(getTextRes(R.string.light0));
        mainTenLight.add(getTextRes(R.string.light1));
        mainTenLight.add(getTextRes(R.string.light2));
        mainTenLight.add(getTextRes(R.string.light3));
        mainTenLight.add(getTextRes(R.string.light4));
        mainTenLight.add(getTextRes(R.string.light5));
        mainTenLight.add(getTextRes(R.string.light6));
        mainTenLight.add(getTextRes(R.string.light7));
        mainTenLight.add(getTextRes(R.string.light8));

        mainTenLightimg.clear();
        mainTenLightimg.add(R.drawable.light00);
        mainTenLightimg.add(R.drawable.light10);
        mainTenLightimg.add(R.drawable.light20);
        mainTenLightimg.add(R.drawable.light30);
        mainTenLightimg.add(R.drawable.light40);
        mainTenLightimg.add(R.drawable.light50);
        mainTenLightimg.add(R.drawable.light60);
        mainTenLightimg.add(R.drawable.light70);
        mainTenLightimg.add(R.drawable.light80);
    }

    /**
     * Needs `topBox`, `imageTitle`, `illnessesText`, `illnessesContent`, `zRingProgress` and
     * `line` to exist, so it runs only after the constructor has built them.
     */
    private void reloadView()
    {
        // Cases 1 to 8 map to the `color10` to `color80` backgrounds in order.
        switch ( lightType )
        {
            case 1:
                topBox.bg(R.drawable.color10);
                break;
            case 2:
                topBox.bg(R.drawable.color20);
                break;
            case 3:
                topBox.bg(R.drawable.color30);
                break;
            case 4:
                topBox.bg(R.drawable.color40);
                break;
            case 5:
                topBox.bg(R.drawable.color50);
                break;
            case 6:
                topBox.bg(R.drawable.color60);
                break;
            case 7:
                topBox.bg(R.drawable.color70);
                break;
            case 8:
                topBox.bg(R.drawable.color80);
                break;
        }

        // Each case sets a matching name, description and circle text. `%.2f` follows the default
        // locale, so the decimal mark may be a comma, as in 52,51%.
        switch ( mode )
        {
            case 1:
                illnessesText.textRes(R.string.ten_1);
                illnessesContent.textRes(R.string.health_data_new_desc_1);
                imageTitle.text(getTextRes(R.string.ten_1) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 2:
                illnessesText.textRes(R.string.ten_2);
                illnessesContent.textRes(R.string.health_data_new_desc_2);
                imageTitle.text(getTextRes(R.string.ten_2) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 3:
                illnessesText.textRes(R.string.ten_3);
                illnessesContent.textRes(R.string.health_data_new_desc_3);
                imageTitle.text(getTextRes(R.string.ten_3) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 4:
                illnessesText.textRes(R.string.ten_4);
                illnessesContent.textRes(R.string.health_data_new_desc_4);
                imageTitle.text(getTextRes(R.string.ten_4) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 5:
                illnessesText.textRes(R.string.ten_5);
                illnessesContent.textRes(R.string.health_data_new_desc_5);
                imageTitle.text(getTextRes(R.string.ten_5) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 6:
                illnessesText.textRes(R.string.ten_6);
                illnessesContent.textRes(R.string.health_data_new_desc_6);
                imageTitle.text(getTextRes(R.string.ten_6) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 7:
                illnessesText.textRes(R.string.ten_7);
                illnessesContent.textRes(R.string.health_data_new_desc_7);
                imageTitle.text(getTextRes(R.string.ten_7) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 8:
                illnessesText.textRes(R.string.ten_8);
                illnessesContent.textRes(R.string.health_data_new_desc_8);
                imageTitle.text(getTextRes(R.string.ten_8) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 9:
                illnessesText.textRes(R.string.ten_9);
                illnessesContent.textRes(R.string.health_data_new_desc_9);
                imageTitle.text(getTextRes(R.string.ten_9) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
            case 10:
                illnessesText.textRes(R.string.ten_10);
                illnessesContent.textRes(R.string.health_data_new_desc_10);
                imageTitle.text(getTextRes(R.string.ten_10) + "\n" + getTextRes(R.string.ten_alert) + "\n" + String.format("%.2f", number) + "%");
                break;
        }
        // The cast truncates, so 52.51 gives a progress of 52.
        zRingProgress.setProgress((int) number);

        // place the line below the description once its height is known
        illnessesContent.getRealTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Height of the wrapped description, known only after layout.
                int height = illnessesContent.getRealTextView().getHeight();
                // Once placed, the listener goes: moving the line lays the view out again, which
                // would call it without end.
                illnessesContent.getRealTextView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: with a conversion of 340 equal to 300 pixels and a text height of 200,
                // the line's top margin becomes 500, just under the text.
                line.resetLayout(new WPLayout(0, 0).reSize(301, 4).reMarge(0, wpLayout.getResizeConversion(340) + height, 0, 0));
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off back forwarding.
     */
    public void setOnChangeListener( OnChangeListener onChangeListener ) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener
    {
        void onBack();
    }

}
