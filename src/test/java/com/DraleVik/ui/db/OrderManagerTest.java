/*
 * Checks OrderManager under Robolectric. An order's four fields must read back unchanged, and
 * deleting by order id must remove every row with that id and nothing else. Reading all rows and
 * deleting all rows must leave no unclosed resource flagged by the close guard.
 */
package com.DraleVik.ui.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderManagerTest {

    @Test
    public void aStoredOrderReadsBackAndDeletingItsIdRemovesEveryCopyOnly() {
        OrderManager orders = new OrderManager(RuntimeEnvironment.getApplication());
        orders.addOrder(new OrderInfo("JOY1", "U1", "2026-01-02", "token-1"));
        // The same order is added twice, so the delete below must remove both copies.
        orders.addOrder(new OrderInfo("JOY1", "U1", "2026-01-02", "token-1"));
        orders.addOrder(new OrderInfo("JOY2", "U2", "2026-01-03", "token-2"));

        orders.deleteByOrderId("JOY1");

        List<OrderInfo> left = orders.queryAll();
        assertEquals(1, left.size());
        OrderInfo order = left.get(0);
        assertEquals("JOY2", order.getOrderId());
        assertEquals("U2", order.getUserCode());
        assertEquals("2026-01-03", order.getDateStr());
        assertEquals("token-2", order.getEncryptToken());
    }

    @Test
    public void readingAndDeletingAllLeaveNoCursorOpen() {
        OrderManager orders = new OrderManager(RuntimeEnvironment.getApplication());
        orders.addOrder(new OrderInfo("JOY1", "U1", "2026-01-02", "token-1"));
        // Clears close-guard errors left from setup, so only queryAll and deleteAll below are
        // judged.
        ShadowCloseGuard.reset();

        assertEquals(1, orders.queryAll().size());
        assertTrue(ShadowCloseGuard.getErrors().toString(), ShadowCloseGuard.getErrors().isEmpty());
        orders.deleteAll();
        assertTrue(ShadowCloseGuard.getErrors().toString(), ShadowCloseGuard.getErrors().isEmpty());
        // A final queryAll confirms that deleteAll really emptied the store.
        assertTrue(orders.queryAll().isEmpty());
    }
}
