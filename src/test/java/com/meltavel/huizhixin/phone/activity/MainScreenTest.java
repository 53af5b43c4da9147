/*
 * Exercises the logged-in main screen: its tab bar, the work tab's task and customer pages, the
 * account page and the form that adds a customer. Fragments are found by a depth-first search of
 * the support fragment manager and every child manager, so a test can reach a page nested inside a
 * tab. Waits poll until that fragment exists and then until its views show server data. Request
 * failures and list reloads are driven through the stub server and through activity results.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByMark;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByMy;
import com.meltavel.huizhixin.phone.view.FragmentMainTabByWork;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByCustomer;
import com.meltavel.huizhixin.phone.view.FragmentMainWorkByTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankstub.BankApiData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends NativeScreenTest {
    private static final String Officer = "13800000002";

    /**
     * Each fragment is checked before its child fragments, and the first match in list order wins;
     * null means none is attached yet.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager(), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Fragment> T await(MainActivity activity, Class<T> cls) {
        // Waits for the fragment to be attached, then looks it up again to return it.
        waitUntil(() -> find(activity.getSupportFragmentManager(), cls) != null);
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static String text(Fragment fragment, int id) {
        // The fragment must have a view, or getView() is null and the call fails.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndLoadTheirData() {
        loginAs(Officer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentMainWorkByTask task = await(activity, FragmentMainWorkByTask.class);
        // Both task counts come from the stub's seed data for this officer.
        waitUntil(() -> "3".equals(text(task, R.id.taskFinishNumT)));
        assertEquals("1", text(task, R.id.taskCountNumT));

        ViewGroup bar = activity.findViewById(R.id.tabTitleLy);
        // Child positions of the tab bar follow MainActivity's tab constants.
        click(bar.getChildAt(MainActivity.Mark));
        assertTrue(find(activity.getSupportFragmentManager(), FragmentMainTabByMark.class).isVisible());
        assertTrue(find(activity.getSupportFragmentManager(), FragmentMainTabByWork.class).isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headRightT).getVisibility());

        click(bar.getChildAt(MainActivity.My));
        FragmentMainTabByMy my = await(activity, FragmentMainTabByMy.class);
        assertEquals(View.GONE, activity.findViewById(R.id.headRightT).getVisibility());
        waitUntil(() -> "李调查".equals(text(my, R.id.nameT)));
        click(my.getView().findViewById(R.id.checkUpdateBtn));
        waitUntil(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        click(my.getView().findViewById(R.id.accountBtn));
        assertEquals("", SharedUtil.getString(activity, "loginMd5Key"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestReachesItsFragmentsFailureHandler() {
        loginAs(Officer);
        // Set before the activity is built, so its first task request goes to a path the stub
        // answers with 404.
        DefaultConfig.WebDomainName = server.url() + "/gone";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentMainWorkByTask task = await(activity, FragmentMainWorkByTask.class);
        // The failure text is the network error string with the status code appended.
        waitUntil(() -> shows(task.getView(), activity.getString(R.string.NetworkRequestErrorCode) + "404"));
    }

    @Test
    public void customerListEmptiedForATransferReloadStillScrolls() {
        BankApiData.User officer = loginAs(Officer);
        for (int i = 1; i < 9; i++) server.data.addCustomer(officer, "客户" + i, "3301011980010100" + (10 + i), "1360000" + (1000 + i));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the work tab's pager to its customer page before looking for the list.
        await(activity, FragmentMainTabByWork.class).changeTabContentShow(FragmentMainTabByWork.Customer);
        ListView list = await(activity, FragmentMainWorkByCustomer.class).getView().findViewById(R.id.customerLV);
        waitUntil(() -> list.getAdapter().getCount() > 8);
        Intent transfer = new Intent(activity, WorkCustomerTransferSubbranchActivity.class);
        activity.startActivityForResult(transfer, 0);
        // Result code 30 with ResultActivityTransfer set makes the customer list reload, so
        // failThenScroll uses it as the action that empties the list.
        failThenScroll(list.getRootView(), list, () -> shadowOf(activity).receiveResult(transfer, 30, new Intent().putExtra("ResultActivityTransfer", true)));
    }

    @Test
    public void markFormChecksIdCardAndAddsCustomerToTheList() throws Exception {
        BankApiData.User officer = loginAs(Officer);
        // A customer already on the server, looked up by id card below.
        server.data.addCustomer(officer, "吴老客", "110101198501010033", "13700000008");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) activity.findViewById(R.id.tabTitleLy)).getChildAt(MainActivity.Mark));
        View form = await(activity, FragmentMainTabByMark.class).getView();
        EditText name = form.findViewById(R.id.userNameE), idCard = form.findViewById(R.id.userIdCardE);
        EditText phone = form.findViewById(R.id.userPhoneNumE);

        // The lookup runs when focus leaves the id-card field, so focus is moved to the phone
        // field after typing.
        idCard.requestFocus();
        idCard.setText("110101198501010033");
        phone.requestFocus();
        waitUntil(() -> "吴老客".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.userExistHintT).getVisibility());
        // The header button, once its alert is confirmed, clears the form.
        click(activity.findViewById(R.id.headRightT));
        clickAlertButton();
        assertEquals("", name.getText().toString());

        name.setText("孙新客");
        phone.setText("13700000009");
        idCard.setText("123");
        // An id card of three digits is refused locally by a toast.
        click(form.findViewById(R.id.addCustomerBtn));
        assertEquals("请输入一个正确的身份证号码!", ShadowToast.getTextOfLatestToast());
        idCard.requestFocus();
        idCard.setText("11010519491231002X");
        phone.requestFocus();
        // Sex and age are filled in from the new id card once focus leaves it.
        assertEquals("女", ((TextView) form.findViewById(R.id.userSexT)).getText().toString());
        assertFalse(((TextView) form.findViewById(R.id.userAgeE)).getText().toString().isEmpty());
        click(form.findViewById(R.id.addCustomerBtn));

        FragmentMainWorkByCustomer customers = await(activity, FragmentMainWorkByCustomer.class);
        ListView list = customers.getView().findViewById(R.id.customerLV);
        // Adding switches to the work tab's customer page; the list then holds the existing
        // customer, the one added at the top and the new one.
        waitUntil(() -> list.getAdapter().getCount() >= 3);
        assertNotNull(server.data.customerByIdCard(officer.bankId, "11010519491231002X"));
        // The sleep plus the always-true wait lets a late second load land before the count is
        // checked, so a duplicate row would show here.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(3, list.getAdapter().getCount());
        View work = find(activity.getSupportFragmentManager(), FragmentMainTabByWork.class).getView();
        assertTrue(work.isShown());
        assertEquals(FragmentMainTabByWork.Customer, ((ViewPager) work.findViewById(R.id.contentVP)).getCurrentItem());
    }
}
