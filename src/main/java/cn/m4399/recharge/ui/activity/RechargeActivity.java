/*
 * Hosts the payment flow as a stack of fragments in one container. It keeps its own pageId for the
 * page shown and backStackIds for the pages a back press returns to. Fragments call back through
 * FragChangedListener to move between pages, and every change goes through commitFragment, which
 * reads a bit set of flags to clear the stack, animate or add a back entry. Fragments delivered
 * after onSaveInstanceState are queued and committed in onPostResume. Leaving through finish
 * reports cancel code 6001 to RechargeManager.payCallback unless a result was already sent, and
 * may first offer the primary SMS channel in a dialog.
 */
package cn.m4399.recharge.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.m4399.recharge.RechargeManager;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.model.PendingFragment;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.factory.FragmentFactory;
import cn.m4399.recharge.ui.fragment.other.MainFragment;
import cn.m4399.recharge.ui.fragment.other.SmsTimerFragment;
import cn.m4399.recharge.ui.widget.FtnnSmsDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.Stack;

public class RechargeActivity extends FragmentActivity implements BaseFragment.FragChangedListener {
    // page id of the main fragment
    private static final int FRAGMENT_MAIN = 67;

    // flags for commitFragment
    private static final int FRAG_STACK_CLEAR = 1;
    /**
     * ADD_BACK (2) and USE_TRANSITION (4) are separate bits from STACK_CLEAR (1), so they combine
     * by OR; FRAG_TYPE_FLAGS is therefore 6, which animates and pushes a back entry without
     * clearing.
     */
    private static final int FRAG_STACK_ADD_BACK = 2;
    private static final int FRAG_USE_TRANSITION = 4;
    /**
     * Main pages start from an empty back stack, so nothing sits below them.
     */
    private static final int FRAG_MAIN_ACTIONS = FRAG_STACK_CLEAR;
    private static final int FRAG_TYPE_FLAGS = FRAG_STACK_ADD_BACK | FRAG_USE_TRANSITION;

    /**
     * Fragments that arrived while the state was saved; onPostResume pops and commits only the
     * most recent one.
     */
    private Stack<PendingFragment> pendingFragments;
    // used for fragments replacing.
    private int containerId, pageId;
    // help to control the fragment replacing
    private boolean stateSaved;
    /**
     * True while an SmsTimerFragment is the last committed fragment; onBackPressed ignores the
     * back key then.
     */
    private boolean smsTimerShowing;
    // page ids matching the entries of the fragment back stack
    private Stack<Integer> backStackIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stacks are built first so that onBackPressed and commitFragment find them even when
        // the activity closes early, and the orientation is requested before super.onCreate.
        backStackIds = new Stack<Integer>();
        pendingFragments = new Stack<PendingFragment>();

        setRequestedOrientation(RechargeSettings.getInstance().getOrientation());
        super.onCreate(savedInstanceState);
        // receive touch events outside the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                             WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // An uninitialized SDK closes the activity through super.finish, skipping the overridden
        // finish and with it the cancel callback and the SMS offer.
        if (!isPayContextReady()) {
            Logger.verbose("PayContext is not ready , I will finishe this activity");
            super.finish();
            return;
        }

        containerId = ResourceHelper.getIdId("frag_content");
        setContentView(ResourceHelper.getLayoutId("m4399_rec_page_pay_activity"));

        // show main content first
        int payTypeId = getIntent().getIntExtra("dId", FRAGMENT_MAIN);
        showInitialFragment(payTypeId);
    }

    /**
     * Returns false when AppEnv or RechargeSettings is missing or the settings report they are not
     * initialized.
     */
    private boolean isPayContextReady() {
        AppEnv appEnv = AppEnv.getInstance();
        RechargeSettings settings = RechargeSettings.getInstance();
        if (appEnv == null || AppEnv.getInstance() == null || settings == null
            || !settings.isInitialized()) {
            return false;
        }
        Logger.verbose(settings.toString());
        return true;
    }

    // swallow touches outside the window so it won't dismiss
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch whose coordinates fall outside the decor view's hit rect is consumed by
        // returning true and is not dispatched, which pairs with FLAG_WATCH_OUTSIDE_TOUCH set in
        // onCreate.
        View v = getWindow().getDecorView();
        Rect r = new Rect();
        v.getHitRect(r);
        return r.contains((int) ev.getX(), (int) ev.getY()) ? super.dispatchTouchEvent(ev) : true;
    }

    // hide the soft keyboard on touch down
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts when a view has focus and is attached to a window, since its token is needed
        // to hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (getCurrentFocus() != null &&
            getCurrentFocus().getWindowToken() != null)) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows the main fragment and, if another pay type was requested,
     * that pay type's fragment on top of it.
     */
    private void showInitialFragment(int payTypeId) {
        TypeFragment payFragment;
        Fragment fragment = new MainFragment();
        // The main page is committed with a cleared stack and no back entry, so the pay type page
        // pushed next gets a back entry naming the main page.
        commitFragment(fragment, FRAGMENT_MAIN, FRAG_MAIN_ACTIONS);
        if (payTypeId != FRAGMENT_MAIN) {
            Bundle args = new Bundle();
            PayOrder order = PayOrder.getInstance();
            // findBestCoupon returns a coupon index, or -1 when none applies to this pay type and
            // money.
            int bestCoupon = order.getCouponHelper()
                    .findBestCoupon(order.getRawMoney(), payTypeId);
            if (bestCoupon > -1) {
                args.putInt("given_coupon_index", bestCoupon);
                // The card fragment is chosen for the money left after the coupon: raw money 100
                // with a coupon of 20 gives an amount of 80 to match against the channel.
                int amount = order.getRawMoney() - order.getCouponHelper()
                        .getCouponList().get(bestCoupon).getAmount();
                payFragment = FragmentFactory.createFragmentForCard(payTypeId, amount, true, this);
            } else {
                // Without a usable coupon the page is told the user may pick one.
                args.putBoolean("coupon_selectable", true);
                payFragment = FragmentFactory.createFragment(payTypeId, this);
            }
            // The factory may return null; commitFragment then does nothing and the main page
            // stays shown.
            if (payFragment != null) {
                payFragment.setArguments(args);
            }
            commitFragment(payFragment, payTypeId, FRAG_TYPE_FLAGS);
        }
    }

    @Override
    public void onBackPressed() {
        // If smsTimer Fragment is showing, don't accept event of backPressed.
        if (smsTimerShowing) {
            return;
        }
        super.onBackPressed();
        // super.onBackPressed pops the fragment back stack, and the popped id restores pageId to
        // the page being returned to.
        if (!backStackIds.isEmpty()) {
            pageId = backStackIds.pop();
        }
        // Returning to the main page replaces it with a fresh MainFragment on an empty stack.
        if (pageId == FRAGMENT_MAIN) {
            showMainFragment();
        }
    }

    @Override
    public void finish() {
        // The SMS offer appears only on a first launch, when the current page is neither a trade
        // channel nor the unlisted SMS channel, and no result was sent yet.
        if (HistoryStore.isFirstLaunch()
            && !ChannelCodes.tradeCodes.contains(pageId)
            && pageId != ChannelCodes.unlistedSmsCode
            && !HistoryStore.isResultSent()) {
            int smsChannelId = PayConfig.getInstance().getPrimarySms();
            // -1 means no primary SMS channel is configured, so the activity just reports the
            // cancel and closes.
            if (-1 != smsChannelId) {
                final TypeFragment frag = FragmentFactory.createFragment(smsChannelId, this);
                // offer the primary SMS channel before leaving
                if (null != frag) {
                    final FtnnSmsDialog dialog = new FtnnSmsDialog(this);
                    // Declining reports the cancel and closes through super.finish, so this
                    // override and its dialog do not run again.
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            notifyPayCanceled();
                            RechargeActivity.super.finish();
                        }
                    });

                    // Accepting keeps the activity open and moves to the SMS channel page.
                    dialog.setPayListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTypeFragment(frag, smsChannelId);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Returning here leaves the activity open while the dialog waits for a choice.
                    HistoryStore.countLaunch();
                    return;
                }
            }
        }
        notifyPayCanceled();
        super.finish();
    }

    private void notifyPayCanceled() {
        // The failed 6001 result goes out only if HistoryStore says no result was reported before,
        // so a completed payment is not followed by a cancel.
        if (!HistoryStore.isResultSent()) {
            String msg = PayResult.messageOf(6001);
            RechargeManager.payCallback.onResult(
                    false, 6001, msg);
        }
    }

    private void showTypeFragment(TypeFragment frag, int channelId) {
        // From a pay type page the stack is rebuilt as main page then SMS page; flags 0 replace
        // the view without clearing again or adding a back entry, and set pageId to the main page
        // so the SMS page's back entry returns there.
        if (pageId != FRAGMENT_MAIN) {
            clearBackStack();
            Fragment mainFragment = new MainFragment();
            commitFragment(mainFragment, FRAGMENT_MAIN, 0);
        }
        commitFragment(frag, channelId, FRAG_TYPE_FLAGS);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.verbose("onResumeFragments: " + stateSaved);
        stateSaved = false;
        // Only the last queued fragment is popped and committed, clearing the back stack; any
        // older entries stay queued.
        if (!pendingFragments.isEmpty()) {
            PendingFragment pending = pendingFragments.pop();
            if (pending != null) {
                commitFragment(pending.getFragment(), pending.getId(), FRAG_MAIN_ACTIONS);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.verbose("onSaveInstanceState: " + stateSaved);
        super.onSaveInstanceState(outState);
        // Set after the super call; while true, onFragmentFinished queues fragments instead of
        // committing them.
        stateSaved = true;
    }

    private void showFragmentForChannel(int channelId, int flags) {
        commitFragment(FragmentFactory.createFragment(channelId, this), channelId, flags);
    }

    /**
     * Null fragments are ignored, so factory failures leave the current page in place.
     */
    private void commitFragment(Fragment fragment, int curFid, int flags) {
        if (null == fragment) {
            return;
        }

        if (FRAG_STACK_CLEAR == (flags & FRAG_STACK_CLEAR)) {
            clearBackStack();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (FRAG_USE_TRANSITION == (flags & FRAG_USE_TRANSITION)) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(containerId, fragment);
        // The back entry and backStackIds record the outgoing pageId before it is overwritten, so
        // a back press restores the page that was showing. Example: on main (67), committing
        // channel 80 with flags 6 pushes 67, then sets pageId to 80.
        if (FRAG_STACK_ADD_BACK == (flags & FRAG_STACK_ADD_BACK)) {
            transaction.addToBackStack(String.valueOf(this.pageId));
            backStackIds.add(this.pageId);
        }
        // commitAllowingStateLoss lets commits run after onSaveInstanceState without throwing; the
        // change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        pageId = curFid;
        // The flag follows only the newest commit, so any later page lifts the back-key block.
        if (fragment instanceof SmsTimerFragment) {
            smsTimerShowing = true;
        } else {
            smsTimerShowing = false;
        }
    }

    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count stays fixed while the loop queues one
        // pop per entry.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        backStackIds.clear();
    }

    @Override
    public final int getFragType() {
        // Fragments read the current page id set by commitFragment or onStepStart.
        return pageId;
    }

    @Override
    public void onStepStart(int curFid) {
        // Changes only the id; no fragment transaction is made.
        pageId = curFid;
    }

    public void showMainFragment() {
        clearBackStack();
        commitFragment(new MainFragment(), FRAGMENT_MAIN,
                FRAG_MAIN_ACTIONS);
    }

    @Override
    public void onStepEnd(int nextFid) {
        // Navigates only when the next id differs, creating the next page through FragmentFactory
        // and stacking it over the current one.
        if (nextFid != pageId) {
            showFragmentForChannel(nextFid, FRAG_TYPE_FLAGS);
        }
    }

    @Override
    public void onFragmentAdded(BaseFragment fragment, int nextFid) {
        // Stacks the given fragment with a back entry and transition.
        commitFragment(fragment, nextFid, FRAG_TYPE_FLAGS);
    }

    /**
     * @param fragment Fragment to add.
     * @param nextFid  Fragment ID of next fragment.
     * @see cn.m4399.recharge.ui.fragment.abs.BaseFragment
     */
    @Override
    public void onFragmentFinished(BaseFragment fragment, int nextFid) {
        Logger.verbose("pushResFragment: " + stateSaved);
        // After onSaveInstanceState the fragment is queued for onPostResume; otherwise it replaces
        // everything on a cleared stack, and a commit that throws is queued too.
        if (!stateSaved) {
            try {
                commitFragment(fragment, nextFid, FRAG_MAIN_ACTIONS);
            } catch (Exception e) {
                pendingFragments.add(new PendingFragment(fragment, nextFid));
            }
        } else {
            pendingFragments.add(new PendingFragment(fragment, nextFid));
        }
    }

    @Override
    public void onFragmentReplaced(BaseFragment fragment, int nextFid, int flag) {
        // The caller's flag is used directly as the commitFragment bit set, e.g. 1 to clear the
        // stack or 6 to stack with a transition.
        commitFragment(fragment, nextFid, flag);
    }
}
