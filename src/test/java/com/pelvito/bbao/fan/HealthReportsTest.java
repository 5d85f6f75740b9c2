/*
 * Tests the health data screen and the reports it opens: the text and organ reports, the history
 * dialog, organ systems, grid term analysis, the ten-illness panel and the energy menu with its
 * pulse and cell screens. openHealthData uploads measurements through the API with a directly
 * obtained token, signs in through the UI, taps the health block until a start is recorded, and
 * waits for the date grid to fill. nextStarted pops each started intent in order. findTagged and
 * textOnScreen walk view trees. Tests marked NATIVE also render screens to PNG files under target.
 */
package com.pelvito.bbao.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvito.bbao.Date_report;
import com.pelvito.bbao.Date_tittle;
import com.pelvito.bbao.R;
import com.pelvito.bbao.ble.TextReportActivity;
import com.pelvito.bbao.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthReportsTest extends ServerTestSupport {
    private static final String MOBILE = "13200000000";

    /** Signs in with uploaded measurements and taps the health block of the main page. */
    private HealthDataV2Activity openHealthData(int measurements) throws Exception {
        // The defaults give a heart rate of 70, a stress of 2 and a systolic of 120, which the
        // ten-illness test relies on for a good index.
        return openHealthData(measurements, 70, 2, 120);
    }

    /**
     * Upload i uses heart rate hr + i, so two uploads give 70 and then 71 with the defaults, and
     * the records differ. Only heart rate changes; stress and systolic stay fixed.
     */
    private HealthDataV2Activity openHealthData(int measurements, int hr, int stress, int systolic) throws Exception {
        registerAccount(MOBILE, "secret");
        String token = post("api/login", "mobile=" + MOBILE + "&password=secret").getAsJsonObject("data").get("token").getAsString();
        for (int i = 0; i < measurements; i++) uploadMeasurement(token, hr + i, stress, systolic);
        MainV2Activity main = signInToMainScreen(MOBILE, "secret");
        // The tap is repeated inside the condition until main records a started activity, so a tap
        // the page ignores while it is still loading does not fail the test.
        waitUntil(() -> {
            main.findViewById(R.id.mMainV2HealthView).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        HealthDataV2Activity health = Robolectric.buildActivity(HealthDataV2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // The health screen counts as ready only once the date grid's adapter has items; several
        // tests click its first cell right away.
        waitUntil(() -> ((RecyclerView) health.findViewById(R.id.mDateHealthDataV2RecyclerView)).getAdapter().getItemCount() > 0);
        return health;
    }

    /**
     * peekNextStartedActivity waits without consuming the start, and getNextStartedActivity then
     * removes it. Successive calls therefore return successive intents in the order they were
     * started.
     */
    private static Intent nextStarted(android.app.Activity from) throws InterruptedException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Searches depth-first, checking a view before its children in child order, and returns the
     * first view whose tag is an instance of tagType. A null tag never matches, because
     * isInstance(null) is false. Returns null when nothing in the tree matches.
     */
    private static View findTagged(View root, Class<?> tagType) {
        if (tagType.isInstance(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), tagType);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTextReportShowsTheNewestRecord() throws Exception {
        HealthDataV2Activity health = openHealthData(1);
        click(health, R.id.mTextReportHealthDataV2View);
        Intent report = nextStarted(health);
        // The report is passed as a JSON object string in the "data" extra.
        assertTrue(report.getStringExtra("data").startsWith("{"));
        TextReportActivity text = Robolectric.buildActivity(TextReportActivity.class, report).setup().get();
        TextView user = text.findViewById(R.id.mTextReportUserInfoTextView);
        // The report's own user lines replace the account's, with the sex as the screen prints it.
        waitUntil(() -> user.getText().toString().contains(":"));
        assertTrue(user.getText().toString(), user.getText().toString().contains("性别：女"));
        assertFalse(((TextView) text.findViewById(R.id.mTextReportTextView)).getText().toString().isEmpty());
        // Rendering to a PNG needs the NATIVE graphics mode set on this test.
        writePng(text, new java.io.File("target/text-report.png"));
        // getTextSize is in pixels, so the tap on moreSize must grow the text by exactly 5 px,
        // within 0.01; for example 42.0 becomes 47.0.
        float size = ((TextView) text.findViewById(R.id.mTextReportTextView)).getTextSize();
        tap(text, R.id.moreSize);
        assertEquals(size + 5, ((TextView) text.findViewById(R.id.mTextReportTextView)).getTextSize(), 0.01);
    }

    @Test
    public void aReportThatDoesNotParseShowsItsAlert() throws Exception {
        // The JSON in "data" is cut off inside an array, so parsing fails and the format alert is
        // shown.
        Robolectric.buildActivity(TextReportActivity.class, new Intent().putExtra("data", "{\"acus\": [}")).setup();
        assertEquals("文字报告格式错误", alertMessage());
        latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The first alert is dismissed, and the test waits until none is showing, so alertMessage
        // then reads the organ report's alert and not the old one.
        waitUntil(() -> latestAlert() == null);
        Robolectric.buildActivity(com.pelvito.bbao.ble.OrganReportActivity.class, new Intent().putExtra("organData", "[{]")).setup();
        assertEquals("器官能量数据解析错误", alertMessage());
    }

    @Test
    public void theHistoryBeforeTheHealthDataListsNoDates() throws Exception {
        registerAccount(MOBILE, "secret");
        signInToMainScreen(MOBILE, "secret");
        // With the server stopped the health data never loads, so the history dialog opened from
        // the toolbar menu has no date entries to show.
        server.stop();
        HealthDataV2Activity health = Robolectric.buildActivity(HealthDataV2Activity.class).setup().visible().get();
        ((Toolbar) health.findViewById(R.id.reporttoolbar)).getMenu().performIdentifierAction(R.id.checkReportMenu, 0);
        // Before the health data has loaded, the history lists no dates.
        assertEquals(null, findTagged(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Date_report.class));
    }

    @Test
    public void theHistoryMenuOpensTheChosenDatesReport() throws Exception {
        HealthDataV2Activity health = openHealthData(2);
        // The date the screen shows is saved first, so the last assertion can prove that choosing
        // a history entry leaves it unchanged.
        String shown = com.pelvito.bbao.fan.ReportDateKt.getReportDate();
        ((Toolbar) health.findViewById(R.id.reporttoolbar)).getMenu().performIdentifierAction(R.id.checkReportMenu, 0);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View entry = findTagged(root, Date_report.class);
        // If no entry is tagged at first, the first Date_tittle-tagged view is clicked and the
        // dialog is searched again for an entry.
        if (entry == null) {
            findTagged(root, Date_tittle.class).performClick();
            entry = findTagged(root, Date_report.class);
        }
        entry.performClick();
        Intent report = nextStarted(health);
        assertEquals(TextReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("data").startsWith("{"));
        // The screen's own buttons stay on the record it shows.
        assertEquals(shown, com.pelvito.bbao.fan.ReportDateKt.getReportDate());
    }

    @Test
    public void anOrganSystemOpensItsPicturesAndItsOrgans() throws Exception {
        // Both storage permissions are granted on the application shadow before the organ report
        // is opened.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HealthDataV2Activity health = openHealthData(1);
        click(health, R.id.mOriginReportHealthDataV2View);
        OrganListActivity list = Robolectric.buildActivity(OrganListActivity.class, nextStarted(health)).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.mOrganListRecyclerView);
        // Laid out at a fixed size so the organ list has child rows to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(0).performClick();
        NewOrganSystemDetailActivity system = Robolectric.buildActivity(NewOrganSystemDetailActivity.class, nextStarted(list)).setup().visible().get();
        // The system's pictures come from the server's static files before its views show.
        waitUntil(() -> system.findViewById(R.id.mNewOrganDetailFrontView).getVisibility() == View.VISIBLE);
        ViewGroup organs = system.findViewById(R.id.mOrganDetailGridLayout);
        assertTrue(organs.getChildCount() > 0);
        // The first tile in the system's organ grid must start the single-organ detail screen.
        organs.getChildAt(0).performClick();
        assertEquals(NewOrganDetailActivity.class.getName(), nextStarted(system).getComponent().getClassName());
    }

    @Test
    public void aGridTermOpensItsAnalysis() throws Exception {
        HealthDataV2Activity health = openHealthData(1);
        RecyclerView grid = health.findViewById(R.id.mDateHealthDataV2RecyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        // Clicking the first cell of the date grid starts the term analysis screen, which must
        // show non-empty content text.
        grid.getChildAt(0).performClick();
        Intent term = nextStarted(health);
        HealthDataTermAnalysisActivity analysis = Robolectric.buildActivity(HealthDataTermAnalysisActivity.class, term).setup().get();
        assertFalse(((TextView) analysis.findViewById(R.id.mContentHealthDataTermAnalysisTextView)).getText().toString().isEmpty());
    }

    @Test
    public void theTenIllnessPanelShowsNoRiskForAGoodIndex() throws Exception {
        HealthDataV2Activity health = openHealthData(1);
        // With the default values the index is good, so the same button shows a dialog instead of
        // opening a screen; its message is read from the standard android.R.id.message view.
        click(health, R.id.mDateHealthDataV2New);
        assertTrue(alertMessageOf(ShadowDialog.getLatestDialog()).startsWith("经连续14笔的健康检测值分析预测"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLowIndexOpensTheTenIllnesses() throws Exception {
        // A heart rate of 200, a stress of 5 and a systolic of 200 produce a low index, which
        // makes the same button open TenMajorIllnessesActivity.
        HealthDataV2Activity health = openHealthData(1, 200, 5, 200);
        writePng(health, new java.io.File("target/health-data-v2.png"));
        click(health, R.id.mDateHealthDataV2New);
        Intent illnesses = nextStarted(health);
        assertEquals(TenMajorIllnessesActivity.class.getName(), illnesses.getComponent().getClassName());
        TenMajorIllnessesActivity ten = Robolectric.buildActivity(TenMajorIllnessesActivity.class, illnesses).setup().visible().get();
        writePng(ten, new java.io.File("target/ten-major-illnesses.png"));
        // The badge shows the risk of the stored alert as a percentage.
        String risk = String.format("%.2f%%", 100 - com.pelvito.bbao.zebra.ZSystem.healthData.getHealthIndex());
        // For a stored index of 62.5 the expected text is "37.50%". textOnScreen joins the text of
        // every TextView, so the badge can sit anywhere in the tree.
        assertTrue(textOnScreen(ten.getWindow().getDecorView()).contains(risk));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEnergyMenuShowsTheScoresPulseAndCellsAgainstThePreviousReport() throws Exception {
        HealthDataV2Activity health = openHealthData(2);
        // Records are read with the token the app stored; index 1 is taken as the newest upload
        // and index 0 as the one before it.
        com.google.gson.JsonArray records = records(com.pelvito.bbao.fan.shared.SharedPrefsKt.getToken());
        com.google.gson.JsonObject newest = records.get(1).getAsJsonObject(), previous = records.get(0).getAsJsonObject();
        ((Toolbar) health.findViewById(R.id.reporttoolbar)).getMenu().performIdentifierAction(R.id.energyReportMenu, 0);
        HealthDataActivity energy = Robolectric.buildActivity(HealthDataActivity.class, nextStarted(health)).setup().get();
        TextView score = energy.findViewById(R.id.mHealthScoreView);
        waitUntil(() -> score.getText().length() > 0);
        // The score must equal String.valueOf of the newest record's double index, so an index of
        // 85 is shown as "85.0".
        assertEquals(String.valueOf(newest.get("healthIndex").getAsDouble()), score.getText().toString());

        ((ViewGroup) energy.findViewById(R.id.mPulseReportView)).getChildAt(0).performClick();
        PulseActivity pulse = Robolectric.buildActivity(PulseActivity.class, nextStarted(energy)).setup().get();
        ViewGroup rows = pulse.findViewById(R.id.mPulseLayout);
        // The pulse screen has exactly 12 rows.
        assertEquals(12, rows.getChildCount());
        // The rows' bars, right of their names, differ with the pulse values.
        int ruler = (int) (3 * pulse.getResources().getDimension(R.dimen.text_middle));
        java.util.List<android.graphics.Bitmap> bars = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The width is fixed at 480 and the height is left unspecified, so each row takes its
            // own height for the bitmap.
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            row.layout(0, 0, 480, row.getMeasuredHeight());
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(480, row.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            // The row is drawn 400 times into the same bitmap, and only the last drawing remains
            // for the comparison.
            for (int frame = 0; frame < 400; frame++) row.draw(new android.graphics.Canvas(drawn));
            bars.add(android.graphics.Bitmap.createBitmap(drawn, ruler, 0, 480 - ruler, drawn.getHeight()));
        }
        // The test passes as soon as any row's bar area differs from the first row's; twelve
        // identical bars fail it.
        assertTrue(bars.stream().anyMatch(bar -> !bar.sameAs(bars.get(0))));

        // Keeps more than a second between taps on the energy screen, here and before the text
        // report row below.
        Thread.sleep(1100);
        ((ViewGroup) energy.findViewById(R.id.mCeilReportView)).getChildAt(0).performClick();
        CellListActivity cells = Robolectric.buildActivity(CellListActivity.class, nextStarted(energy)).setup().get();
        RecyclerView list = cells.findViewById(R.id.mCellRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        java.util.List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        // The adapter list starts with a section header string, followed by a CellEntity that
        // holds the previous and newest mentalHealth values, in that order.
        assertEquals("循环系统", items.get(0));
        assertEquals(new com.pelvito.bbao.data.CellEntity("循环系统", "心肌细胞",
                previous.get("mentalHealth").getAsInt(), newest.get("mentalHealth").getAsInt()), items.get(1));

        // The text report row hands the report it fetched to the report screen.
        Thread.sleep(1100);
        ((ViewGroup) energy.findViewById(R.id.mTextReportView)).getChildAt(0).performClick();
        assertTrue(nextStarted(energy).getStringExtra("data").contains("cell274"));
    }

    /**
     * A TextView gives its text followed by a newline, and a ViewGroup gives its children's text
     * depth-first. Any other view gives an empty string.
     */
    private static String textOnScreen(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(textOnScreen(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Reads the message from the standard android.R.id.message view, so it works on a dialog built
     * directly as well as on the latest alert.
     */
    private static String alertMessageOf(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
