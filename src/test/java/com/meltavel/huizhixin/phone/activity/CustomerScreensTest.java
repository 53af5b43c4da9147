/*
 * Drives the customer screens against the stub bank server held in the inherited server field. The
 * flows covered are searching and paging the customer list, one customer's credit-record list, and
 * the two-step transfer of a customer to another branch's staff member. Each test logs in as a
 * seeded user, adds its own rows to server.data and builds the activity with Robolectric. It then
 * polls the list adapter's count until the expected rows arrive. Paging is driven by calling the
 * XRefreshView listener directly, and returning screens are played with
 * shadowOf(...).receiveResult.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.xrefreshview.XRefreshView;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.CustomerCredit;
import com.meltavel.huizhixin.phone.bean.CustomerCreditParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import bankstub.BankApiData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest extends NativeScreenTest {

    private static int rows(ListView list) {
        // Counts 0 while the screen has not yet set an adapter, so the waits below can poll from
        // the start without a null check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The screen's listener, which XRefreshView calls when the list is pulled down or up past its end. */
    private static XRefreshView.XRefreshViewListener pull(ListView list) throws Exception {
        // The listener is read by reflection from the list's direct parent, so the ListView must
        // sit immediately inside the XRefreshView or the get or the cast fails.
        Field listener = XRefreshView.class.getDeclaredField("xRefreshViewListener");
        listener.setAccessible(true);
        return (XRefreshView.XRefreshViewListener) listener.get(list.getParent());
    }

    private static void settle() throws InterruptedException {
        // Used before asserting that a count did not change: the sleep gives a late reply to the
        // last action time to arrive, and the always-true waitUntil gives that helper one pass
        // before the count is read.
        Thread.sleep(300);
        waitUntil(() -> true);
    }

    @Test
    public void searchPagesThroughCustomersAndFindsByName() throws Exception {
        BankApiData.User leader = loginAs("13800000001");
        // Builds 23 distinct customers by suffixing a counter; for i = 0 the id-card suffix is 10
        // and the mobile suffix 1000, for i = 22 they are 32 and 1022.
        for (int i = 0; i < 23; i++) server.data.addCustomer(leader, "客户" + i, "3301011980010100" + (10 + i), "1360000" + (1000 + i));
        WorkCustomerSearchActivity activity = Robolectric.buildActivity(WorkCustomerSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.customerLV);
        // A page holds 20 rows and the second load brings 25, so the leader sees two customers
        // beyond the 23 added here; a third load past the end must then add nothing.
        waitUntil(() -> rows(list) == 20);
        pull(list).onLoadMore(false);
        waitUntil(() -> rows(list) == 25);
        pull(list).onLoadMore(false);
        settle();
        assertEquals(25, rows(list));
        // A refresh starts again from page one, dropping the second page's rows.
        pull(list).onRefresh();
        waitUntil(() -> rows(list) == 20);

        ((TextView) activity.findViewById(R.id.searchE)).setText("陈");
        // Exactly one customer on the server matches this name; none of the 23 added ones contain
        // it.
        click(activity.findViewById(R.id.searchT));
        waitUntil(() -> rows(list) == 1);
        ((TextView) activity.findViewById(R.id.searchE)).setText("无此人");
        click(activity.findViewById(R.id.searchT));
        waitUntil(() -> shows(activity.getWindow().getDecorView(), "未找到该客户,请核对姓名重新搜索..."));
    }

    @Test
    public void listsEmptiedForANewSearchOrRefreshStillScroll() throws Exception {
        BankApiData.User leader = loginAs("13800000001");
        // The first branch gets all eight staff; the loop also adds eight more branches and eight
        // customers, so each list holds more than eight rows.
        BankApiData.Dot dot = server.data.addDot(leader.bankId, "支行0");
        for (int i = 1; i < 9; i++) {
            server.data.addCustomer(leader, "客户" + i, "3301011980010100" + (10 + i), "1360000" + (1000 + i));
            server.data.addDot(leader.bankId, "支行" + i);
            server.data.addUser(dot, "1390000000" + i, "123456", "员工" + i, 1);
        }
        WorkCustomerSearchActivity search = Robolectric.buildActivity(WorkCustomerSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.customerLV);
        View searchT = search.findViewById(R.id.searchT);
        waitUntil(() -> rows(list) > 8);
        // Each failThenScroll call is given the action that empties and reloads that list: a
        // pull-to-refresh here, a search click below.
        failThenScroll(search.getWindow().getDecorView(), list, pull(list)::onRefresh);
        // Reloads the list so the second check starts again from more than eight rows.
        click(searchT);
        waitUntil(() -> rows(list) > 8);
        failThenScroll(search.getWindow().getDecorView(), list, () -> click(searchT));

        WorkCustomerTransferSubbranchActivity branches = Robolectric.buildActivity(WorkCustomerTransferSubbranchActivity.class).setup().get();
        ListView branchList = branches.findViewById(R.id.subbranchLV);
        waitUntil(() -> rows(branchList) > 8);
        failThenScroll(branches.getWindow().getDecorView(), branchList, () -> click(branches.findViewById(R.id.searchT)));
        // The staff screen reads the branch id from this extra; dot is the branch that received
        // the eight staff, hence exactly 8 rows.
        Intent staffIntent = new Intent(RuntimeEnvironment.getApplication(), WorkCustomerTransferSubbranchStaffActivity.class).putExtra("ParamSubbranchId", dot.id);
        WorkCustomerTransferSubbranchStaffActivity staff = Robolectric.buildActivity(WorkCustomerTransferSubbranchStaffActivity.class, staffIntent).setup().get();
        ListView staffList = staff.findViewById(R.id.subbranchStaffLV);
        waitUntil(() -> rows(staffList) == 8);
        failThenScroll(staff.getWindow().getDecorView(), staffList, () -> click(staff.findViewById(R.id.searchT)));
    }

    @Test
    public void creditRecordsOpenTheApplicationsPage() {
        BankApiData.User officer = loginAs("13800000002");
        // The customer and the first loan application are taken from the stub's seed data.
        BankApiData.Customer farmer = server.data.customerByIdCard(officer.bankId, "11010119900307651X");
        BankApiData.LoanApply apply = server.data.loanApplies.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkCustomerCreditActivity.class).putExtra(WorkCustomerCreditActivity.ParamCustomerInfo,
                new CustomerCreditParam(farmer.id, farmer.name, farmer.mobile, farmer.sex, farmer.age, farmer.job, farmer.cTime));
        WorkCustomerCreditActivity activity = Robolectric.buildActivity(WorkCustomerCreditActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.customerCreditLV);
        // Two rows: item 0 is a first row (see isFirst in the paging test) and item 1 the one
        // seeded application.
        waitUntil(() -> rows(list) == 2);
        // The info line joins sex, age and job with spaces and ends with the creation time passed
        // in CustomerCreditParam.
        assertEquals("男 34岁 种植户 创建于" + farmer.cTime, ((TextView) activity.findViewById(R.id.infoT)).getText().toString());

        // Clicks a freshly inflated row view; its click handler starts the web screen, whose URL
        // depends on the application's state.
        click(list.getAdapter().getView(1, null, list));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String page = shadowOf(activity).getNextStartedActivity().getStringExtra("ParamWebLoadUrl");
        // An application not yet in state 2 opens the editable loanview page, with a JSON
        // loanApplyInfo naming the user and fillRole 1.
        assertTrue(page, page.startsWith("/loanview?loanApplyInfo={\"userId\":" + officer.id + ",\"fillRole\":1"));

        // The server's object is changed in place, which is what the next reload reads.
        apply.state = 2;
        // Result code 40 from the web screen makes the list reload from the server, picking up
        // state 2.
        shadowOf(activity).receiveResult(new Intent(activity, MainHtml5WebViewActivity.class), 40, new Intent());
        waitUntil(() -> ((CustomerCredit) list.getAdapter().getItem(1)).getState() == 2);
        // Now in state 2, the same row opens the read-only loanonlyview page with taskId 0 and the
        // application id.
        click(list.getAdapter().getView(1, null, list));
        assertEquals("/loanonlyview?fillRole=1&taskId=0&loanApplyId=" + apply.id,
                shadowOf(activity).getNextStartedActivity().getStringExtra("ParamWebLoadUrl"));
    }

    @Test
    public void loadMoreAddsTheNextPageOfApplicationsAndARefreshStartsFromPageOne() throws Exception {
        BankApiData.User officer = loginAs("13800000002");
        BankApiData.Customer farmer = server.data.customerByIdCard(officer.bankId, "11010119900307651X");
        // 21 applications added to the one seeded gives 22; page one shows 20 of them below the
        // first row, hence 21 rows, and load more adds the remaining 2, hence 23.
        for (int i = 0; i < 21; i++) server.data.addLoanApply(farmer, officer, server.data.products.get(0)).state = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkCustomerCreditActivity.class).putExtra(WorkCustomerCreditActivity.ParamCustomerInfo,
                new CustomerCreditParam(farmer.id, farmer.name, farmer.mobile, farmer.sex, farmer.age, farmer.job, farmer.cTime));
        WorkCustomerCreditActivity activity = Robolectric.buildActivity(WorkCustomerCreditActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.customerCreditLV);
        waitUntil(() -> rows(list) == 21);
        pull(list).onLoadMore(false);
        waitUntil(() -> rows(list) == 23);
        assertTrue(((CustomerCredit) list.getAdapter().getItem(0)).isFirst());
        // Collecting ids from rows 1 to 22 checks that the second page repeats no row of the
        // first: 22 distinct ids.
        Set<Long> applications = new HashSet<>();
        for (int i = 1; i < 23; i++) applications.add(((CustomerCredit) list.getAdapter().getItem(i)).getId());
        assertEquals(22, applications.size());

        click(list.getAdapter().getView(1, null, list)); // an application page that reports a change on its return
        shadowOf(activity).receiveResult(new Intent(activity, MainHtml5WebViewActivity.class), 40, new Intent());
        // Result code 40 reloads from page one, so the count falls back to 21 and, after settling,
        // no second page is appended.
        waitUntil(() -> rows(list) == 21);
        settle();
        assertEquals(21, rows(list));
    }

    @Test
    public void transferPicksBranchAndStaffAndReassignsCustomer() throws Exception {
        BankApiData.User officer = loginAs("13800000002");
        BankApiData.User seller = server.data.userByMobile("13800000003");
        BankApiData.Customer farmer = server.data.customerByIdCard(officer.bankId, "11010119900307651X");
        // The branch screen carries the customer id that the staff screen later transfers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkCustomerTransferSubbranchActivity.class).putExtra("ParamTranCustomerId", farmer.id);
        WorkCustomerTransferSubbranchActivity branches = Robolectric.buildActivity(WorkCustomerTransferSubbranchActivity.class, intent).setup().get();
        ListView branchList = branches.findViewById(R.id.subbranchLV);
        waitUntil(() -> rows(branchList) == 2);
        settle();
        assertEquals(2, rows(branchList));

        // Clicks position 1 of the two branch rows; the started intent is reused so the staff
        // screen gets the branch chosen here.
        branchList.performItemClick(null, 1, 1);
        Intent staffIntent = shadowOf(branches).getNextStartedActivity();
        WorkCustomerTransferSubbranchStaffActivity staff = Robolectric.buildActivity(WorkCustomerTransferSubbranchStaffActivity.class, staffIntent).setup().get();
        ListView staffList = staff.findViewById(R.id.subbranchStaffLV);
        waitUntil(() -> rows(staffList) == 1);
        // Picking the staff member asks for confirmation; the first clickAlertButton confirms, the
        // second dismisses the success message.
        staffList.performItemClick(null, 0, 0);
        assertEquals("你确认要将选择的客户转让给王营销吗?", alertMessage());
        clickAlertButton();
        waitUntil(() -> "恭喜,客户转让已经成功!".equals(alertMessage()));
        clickAlertButton();
        // farmer is the server's own object, so the transfer shows up as its new ownerId.
        assertEquals(seller.id, farmer.ownerId);
        assertEquals(30, shadowOf(staff).getResultCode());
        Intent result = shadowOf(staff).getResultIntent();
        assertTrue(result.getBooleanExtra(WorkCustomerTransferSubbranchStaffActivity.ResultActivityTransfer, false));

        // Handing code 30 back makes the branch screen pass the same code on and finish, closing
        // both steps of the transfer.
        shadowOf(branches).receiveResult(staffIntent, 30, result);
        assertEquals(30, shadowOf(branches).getResultCode());
        assertTrue(branches.isFinishing());
    }
}
