/*
 * Checks that ApiTestActivity shows the server's product types and asks again when its result text
 * is tapped. The server, waitUntil and click come from NativeScreenTest; adding a product type to
 * server.data between the two queries shows that the second answer is fresh.
 */
package com.meltavel.huizhixin.phone.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankstub.BankApiData;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTestActivityTest extends NativeScreenTest {

    @Test
    public void showsTheProductTypesAndQueriesAgainOnTap() {
        ApiTestActivity screen = Robolectric.buildActivity(ApiTestActivity.class).setup().get();
        // The result text is the first child of the content view's first child.
        final TextView result = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        waitUntil(() -> result.getText().toString().startsWith("Success:"));
        assertTrue(result.getText().toString().contains("\"name\":\"经营贷\""));

        BankApiData.ProductType added = new BankApiData.ProductType();
        added.id = server.data.nextId();
        added.name = "消费贷";
        server.data.productTypes.add(added);
        // The tap sends the query again.
        click(result);
        waitUntil(() -> result.getText().toString().contains("\"name\":\"消费贷\""));
    }
}
