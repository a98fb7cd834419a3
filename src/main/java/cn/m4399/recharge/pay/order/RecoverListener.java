/*
 * Callbacks for order recovery: start on the caller's thread, then each verified order and the
 * final checked count, which OrderManager delivers on the main thread.
 */
package cn.m4399.recharge.pay.order;

import cn.m4399.recharge.model.HistoryOrder;

public interface RecoverListener {

    void onRecoverStart();

    void onOrderVerified(HistoryOrder order);

    void onRecoverDone(int count);

    class NoOpListener implements RecoverListener {

        @Override
        public void onRecoverStart() {}

        @Override
        public void onOrderVerified(HistoryOrder order) {}

        @Override
        public void onRecoverDone(int count) {}

    }

}
