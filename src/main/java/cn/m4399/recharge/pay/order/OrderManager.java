/*
 * A process-wide singleton that wraps one OrderDatabase and runs every database call under the
 * static sLock. recover reads the pending orders and, on a background thread, checks each with a
 * remote service through a fixed pool; confirmed orders are set to state 1. Results are posted to
 * a main-looper handler, which passes them to the listener most recently given to recover.
 */
package cn.m4399.recharge.pay.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.m4399.recharge.model.HistoryOrder;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.http.HttpRequester;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 充值订单管理器，负责订单写入文件保存，订单查询或删除等
 *
 */
public class OrderManager {
    private final static int cpuCount = Runtime.getRuntime()
            .availableProcessors();
    /**
     * For 4 processors this gives 9 pool threads.
     */
    private final static int MAXIMUM_POOL_SIZE = 2 * cpuCount + 1;
    private static OrderManager instance;
    /**
     * Guards both singleton creation and every database call, so database access from all threads
     * is serialized.
     */
    private static final Object sLock = new Object();

    private final OrderDatabase orderDb;
    /**
     * The handler reads this field when a message arrives, so a later recover call also receives
     * messages still queued from an earlier run.
     */
    private RecoverListener listener = new RecoverListener.NoOpListener();

    /**
     * what 0x01 carries a verified order in obj; what 0x02 carries the checked count in arg1.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0x01) {
                listener.onOrderVerified((HistoryOrder) message.obj);
            } else if (message.what == 0x02) {
                listener.onRecoverDone(message.arg1);
            }
            return false;
        }
    });

    /**
     * Construction can throw SQLException out of getInstance when the database file cannot be
     * created.
     */
    private OrderManager() {
        orderDb = new OrderDatabase("m4399SDK.db");
    }

    public static OrderManager getInstance() {
        synchronized (sLock) {
            if (instance == null) {
                instance = new OrderManager();
            }
            return instance;
        }
    }

    public void save(HistoryOrder order) {
        synchronized (sLock) {
            orderDb.insert(order);
        }
    }

    public void remove(String orderId) {
        synchronized (sLock) {
            orderDb.deleteByOrderId(orderId);
        }
    }

    public HistoryOrder[] getPendingOrders() {
        synchronized (sLock) {
            return orderDb.queryPending();
        }
    }

    public void updateState(String porderId, int state) {
        synchronized (sLock) {
            orderDb.updateState(porderId, state);
        }
    }

    public void recover(RecoverListener ls) {
        this.listener = ls;
        this.listener.onRecoverStart();
        synchronized (sLock) {
            final HistoryOrder[] pending = orderDb.queryPending();
            // A null result from an unusable database counts as zero; onRecoverDone(0) is still
            // posted, so it always arrives on the main thread after onRecoverStart.
            final int count = (pending == null ? 0 : pending.length);
            if (count == 0) {
                mHandler.obtainMessage(0x02, 0, 0).sendToTarget();
                return;
            }
            Logger.verbose("Found abnormal order: %d", count);
            // 将需要验证的订单逐个请求验证状态，
            new Thread() {
                @Override
                public void run() {
                    // Each task counts down once, so await returns after every order has been
                    // checked.
                    final CountDownLatch latch = new CountDownLatch(count);
                    ExecutorService pool = Executors
                            .newFixedThreadPool(MAXIMUM_POOL_SIZE);
                    for (int i = 0; i < count; ++i) {
                        pool.execute(new InquiryTask(pending[i], latch));
                    }
                    // Queued tasks still run; shutdown only stops new ones being accepted.
                    pool.shutdown();
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Sent even if the wait is interrupted; arg1 is the number of orders
                        // checked, not the number confirmed.
                        mHandler.obtainMessage(0x02, count, 0).sendToTarget();
                    }
                }
            }.start();
        }
    }

    private class InquiryTask implements Runnable {
        private CountDownLatch latch;
        private HistoryOrder order;

        public InquiryTask(HistoryOrder order, CountDownLatch latch) {
            this.order = order;
            this.latch = latch;
        }

        @Override
        public void run() {
            final HttpRequester request = HttpRequester.create();
            String uri = "https://m.pay.example/pay/sdk_pay_notify.php?ac=display&porder=" + order.getPayOrder();
            JSONObject ret = request.postForJson(uri);
            Logger.verbose("InquiryOrder: [%s, %s]", uri, ret.toString());

            // Only stat "success" with order_stat "1" confirms payment; any other reply leaves the
            // state unchanged, so the order is checked again by the next recover.
            if (ret.optString("stat").equals("success")
                    && ret.optString("order_stat").equals("1")) {
                OrderManager.this.updateState(order.getPayOrder(), 1);
                OrderManager.this.mHandler.obtainMessage(0x01, order).sendToTarget();
            }
            latch.countDown();
        }

    }

}
