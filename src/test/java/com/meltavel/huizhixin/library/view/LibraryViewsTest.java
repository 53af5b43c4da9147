/*
 * Builds the library's and the phone module's tab bars, a fragment pager adapter and custom-drawn
 * views inside a TestMainActivity, then checks what they draw and report. The tab bars get pagers
 * of blank fragments from pages, and each selection callback appends to the shared selected list
 * with its own offset per bar, so the final assertion checks the order and number of all
 * callbacks. Drawn results are read back as pixels: centre compares icon bitmaps, and draw renders
 * a view into a bitmap of a fixed size without attaching it.
 */
package com.meltavel.huizhixin.library.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.TestMainActivity;
import com.meltavel.huizhixin.phone.adapter.FragmentTabContentAdapter;
import com.meltavel.huizhixin.phone.view.StephenMainTabContent;
import com.meltavel.huizhixin.phone.view.StephenMainTabContent2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {
    /**
     * A fresh activity per test hosts every view and supplies the FragmentManager and the screen
     * width.
     */
    private TestMainActivity activity;
    /**
     * Collects tab callbacks in order: the strip adds its index, the option row 10 plus its index,
     * and the first main bar 20 plus its index.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
    }

    /**
     * Pager adapter of blank fragments; the bars only need a page count that matches their titles.
     */
    private FragmentStatePagerAdapter pages(final int count) {
        return new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override public Fragment getItem(int position) { return new Fragment(); }
            @Override public int getCount() { return count; }
        };
    }

    /**
     * Runs the main looper's queued tasks, so posted layout and page changes take effect before
     * the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Centre pixel of a bitmap, a cheap way to tell two icon bitmaps apart.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void tabBarsFollowTheTappedTab() {
        // swipeable tab strip: starts on the given tab, a tapped title turns the pager and is highlighted
        StephenCommonTabContent strip = new StephenCommonTabContent(activity, 1);
        // The strip is built for the activity's width with three titles and three pages; the
        // constructor's 1 is the starting tab.
        View content = strip.createCommonTabContentView(activity.width, new String[]{"任务", "客户", "报告"}, pages(3),
                new StephenCommonTabContent.TabContentSelected() {
                    @Override public void tabSelected(int pos) { selected.add(pos); }
                });
        activity.setContentView(content);
        idle();
        ViewPager pager = (ViewPager) content.findViewById(R.id.contentVP);
        LinearLayout titles = (LinearLayout) content.findViewById(R.id.tabTitleLy);
        assertEquals(1, pager.getCurrentItem());
        // Tapping the third title moves the pager to index 2, and getCurShowIndex follows.
        titles.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, strip.getCurShowIndex());
        assertEquals(Color.WHITE, ((TextView) titles.getChildAt(2)).getCurrentTextColor());
        // The tab left behind goes back to the unselected colour #7bffe5.
        assertEquals(Color.parseColor("#7bffe5"), ((TextView) titles.getChildAt(1)).getCurrentTextColor());

        // fixed options: the tapped one takes the master colour and focus background, with its bounce
        LinearLayout optionRow = new LinearLayout(activity);
        StephenCommonTabOption options = new StephenCommonTabOption(activity);
        options.createCommonTabOptionView(optionRow, new String[]{"本月", "全部"}, true, true, new StephenCommonTabOption.TabOptionSelected() {
            @Override public void tabSelected(int pos) { selected.add(10 + pos); }
        });
        // Option 0 is shown as selected first, so the tap on option 1 must move the highlight.
        options.changeTabOptionShow(0, true, true, true);
        optionRow.getChildAt(1).findViewById(R.id.optionMainLy).performClick();
        TextView chosen = (TextView) optionRow.getChildAt(1).findViewById(R.id.showTextT);
        TextView other = (TextView) optionRow.getChildAt(0).findViewById(R.id.showTextT);
        assertEquals(activity.getResources().getColor(R.color.master_color), chosen.getCurrentTextColor());
        // Only the chosen option carries the focus background.
        assertTrue(chosen.getBackground() != null && other.getBackground() == null);
        assertEquals(activity.getResources().getColor(R.color.common_dark_gray_color), other.getCurrentTextColor());

        // first main tab bar: the selected tab swaps to its focus icon, a count draws a red badge
        StephenMainTabContent mainTabs = new StephenMainTabContent(activity, true);
        View main = mainTabs.createCommonTabContentView(new String[]{"工作", "贷款"},
                new String[]{"main_icon_work_normal", "main_icon_pkg_normal"}, new String[]{"main_icon_work_focus", "main_icon_pkg_focus"},
                pages(2), new StephenMainTabContent.TabContentSelected() {
                    @Override public void tabSelected(int index) { selected.add(20 + index); }
                });
        activity.setContentView(main);
        idle();
        TextView workTab = (TextView) ((LinearLayout) main.findViewById(R.id.tabTitleLy)).getChildAt(0);
        TextView pkgTab = (TextView) ((LinearLayout) main.findViewById(R.id.tabTitleLy)).getChildAt(1);
        // Centre pixel of the pkg tab's normal icon, taken before the tap.
        int normal = centre(((BitmapDrawable) pkgTab.getCompoundDrawables()[1]).getBitmap());
        pkgTab.performClick();
        idle();
        // After the tap the pkg tab shows its focus icon, whose centre differs, while the work tab
        // keeps its normal icon.
        assertFalse(normal == centre(((BitmapDrawable) pkgTab.getCompoundDrawables()[1]).getBitmap()));
        assertEquals(normal, centre(((BitmapDrawable) workTab.getCompoundDrawables()[1]).getBitmap()));
        mainTabs.setTabItemRedHintShow(0, 5);
        Bitmap badge = ((BitmapDrawable) workTab.getCompoundDrawables()[1]).getBitmap();
        // The badge is probed at a point derived from the icon bitmap's width: with r a quarter of
        // the width, a 100 px icon gives r = 25 and the point (57, 25), near the top right where
        // the red dot sits.
        float r = badge.getWidth() / 4f;
        assertEquals(Color.RED, badge.getPixel((int) (badge.getWidth() - 1.7f * r), (int) r));
        mainTabs.setTabItemRedHintShow(0, 0); // a zero count takes the badge away
        // Same point, now checked not to be red.
        assertFalse(Color.RED == ((BitmapDrawable) workTab.getCompoundDrawables()[1]).getBitmap().getPixel((int) (badge.getWidth() - 1.7f * r), (int) r));

        // the main screen's tab bar likewise
        StephenMainTabContent2 mainTabs2 = new StephenMainTabContent2(activity, true);
        View main2 = mainTabs2.createCommonTabContentView(new String[]{"工作"}, new String[]{"main_icon_work_normal"},
                new String[]{"main_icon_work_focus"}, new Fragment[]{new Fragment()}, null);
        activity.setContentView(main2);
        // Selects tab 0 directly instead of through a tap.
        mainTabs2.changeTabContentShow(0);
        mainTabs2.setTabItemRedHintShow(0, 5);
        mainTabs2.setTabItemRedHintShow(0, 0);
        badge = ((BitmapDrawable) ((TextView) ((LinearLayout) main2.findViewById(R.id.tabTitleLy)).getChildAt(0)).getCompoundDrawables()[1]).getBitmap();
        // The probe reuses r from the first bar, which shows the same main_icon_work_normal icon.
        assertFalse(Color.RED == badge.getPixel((int) (badge.getWidth() - 1.7f * r), (int) r));

        // The strip reports its starting tab 1 as well as the tapped 2, the option row and the
        // first main bar report only their taps, and mainTabs2 reports nothing.
        assertEquals("[1, 2, 11, 21]", selected.toString());
    }

    @Test
    public void innerTabAdapterKnowsThePagesItRestores() {
        // as after a rotation: the pager's saved state hands the adapter its fragments without getItem
        ViewPager pager = new ViewPager(activity);
        // A FragmentStatePagerAdapter adds its fragments to the pager by the pager's id, so the
        // pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        FragmentTabContentAdapter tabs = new FragmentTabContentAdapter(activity.getSupportFragmentManager(), -1, 2);
        pager.setAdapter(tabs);
        // Idling lets the pager instantiate and commit its first pages, so they are part of
        // saveState.
        idle();
        FragmentTabContentAdapter restored = new FragmentTabContentAdapter(activity.getSupportFragmentManager(), -1, 2);
        // The second adapter receives the first one's saved fragment state, as a recreated screen
        // would.
        restored.restoreState(tabs.saveState(), getClass().getClassLoader());
        // instantiateItem must hand back the restored fragment, and getFragment must return that
        // same instance even though getItem was never called on this adapter.
        assertSame(restored.instantiateItem(pager, 0), restored.getFragment(0));
    }

    @Test
    public void ringColoursByShareAndEditTextDrawsItsBottomLine() {
        StephenTaskCompletedView ring = new StephenTaskCompletedView(activity, null);
        // One of four done, 25 %, draws with red dominant at the probe point.
        ring.setTotalProgress(4);
        ring.setCurProgress(1);
        int quarter = draw(ring, 300, 300).getPixel(30, 150); // inside the disc, left of the percentage
        assertTrue(Color.red(quarter) > Color.green(quarter));
        // A total of 0 with progress 3 draws with green dominant.
        ring.setTotalProgress(0);
        ring.setCurProgress(3);
        int done = draw(ring, 300, 300).getPixel(30, 150);
        assertTrue(Color.green(done) > Color.red(done));

        StephenBottomLineEditText edit = new StephenBottomLineEditText(activity, null);
        Bitmap field = draw(edit, 200, 40);
        // Middle of the bottom row of the 40 px high field, where the underline is drawn.
        int line = field.getPixel(100, 39);
        assertTrue(Color.alpha(line) > 0);
        // The line's red channel matches common_dark_black_color within 1, allowing for blending.
        assertEquals(Color.red(activity.getResources().getColor(R.color.common_dark_black_color)), Color.red(line), 1);
    }

    /**
     * Measures with EXACTLY specs, lays the view out at the origin and draws it into an ARGB_8888
     * bitmap, so a view can be rendered without a window.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
