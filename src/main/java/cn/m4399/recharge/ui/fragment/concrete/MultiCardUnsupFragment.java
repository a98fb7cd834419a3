/*
 * Variant of the multi-card page with a card grid only and no amount grid; channels are checked
 * with isAmountSupported rather than isExcessAmountSupported. initFields assigns order, applies
 * the given coupon, picks mId (the stored channel if still valid, else the first supported
 * multi-card code, else 68) and loads channel, processor and unit. onCreate then builds the card
 * list and onCreateView shows it. A card click swaps the channel fields in place and rebuilds the
 * grid, and doPay opens MultiCardCfmFragment with money and coupon index.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.m4399.recharge.control.strategy.product.PayControllers;
import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.model.CodeMessage;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.pay.HistoryStore;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.concrete.confirm.MultiCardCfmFragment;

import java.util.ArrayList;

public class MultiCardUnsupFragment extends TypeFragment{

    private ArrayList<CodeMessage> cardItems;
    private GridView cardTypeGrid;
    // ////////////////////////////引导界面生命周期///////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields must come before buildCardList, because it assigns order, which buildCardList
        // reads.
        initFields();
        buildCardList();
    }
    /**
     * Reads order.getMoney(), so order has to be assigned first, as initFields does. A stored
     * HistoryStore channel is reused only when history is non-empty, the id is in
     * multiCardCodeSet, and its channel exists and passes isAmountSupported; every other case goes
     * to findDefaultCardId.
     */
    private void initCardId() {
        // 不使用缓存中的则需要遍历所有渠道以寻找默认渠道
        boolean findCard = HistoryStore.getTimes() == 0;
        // 获取当前交易相关信息
        String money = order.getMoney();

        // 不使用缓存数据，则遍历所有支付渠道
        if (!findCard) {
            int preMId = HistoryStore.getType();

            if (ChannelCodes.multiCardCodeSet.contains(preMId)) {
                PayChannel payType = PayTypeLoader.getPayType(preMId);

                if (payType != null && payType.isAmountSupported(money)) {
                    mId = preMId; // 缓存中的渠道依然可用，则使用该渠道
                } else {
                    findCard = true;
                }

            } else {
                findCard = true;
            }
        }

        if (findCard) {
            // 遍历所有支付渠道，找到存在于渠道列表中的第一个作为默认值
            mId = findDefaultCardId();
        }
    }
    /**
     * Returns the first multiCardCodes id whose channel exists and passes isAmountSupported for
     * the order money, or 68 when none passes.
     */
    private int findDefaultCardId() {
        String money;
        int id;

        money = order.getMoney();
        for (int i = 0; i < ChannelCodes.multiCardCodes.length; i++) {
            id = ChannelCodes.multiCardCodes[i];

            PayChannel payType = PayTypeLoader.getPayType(id);
            if (payType != null && payType.isAmountSupported(money)) {
                return id;
            }
        }


        return 68;
    }

    @Override
    protected void initFields() {
        order = PayOrder.getInstance();
        applyGivenCoupon();
        // Runs after applyGivenCoupon, so the money checked against each channel is read after the
        // coupon step.
        initCardId();

        payChannel = PayTypeLoader.getPayType(mId);
        payProcessor = PayImplFactory.create(getActivity(), mId);
        unit = payChannel.info.unit;
        productFactory = PayControllers.getProductFactory();
    }
    /**
     * Same filter and order as findDefaultCardId; the list is built once and is not rebuilt when
     * the card changes.
     */
    private void buildCardList() {
        int rIndex = 0;
        String money = order.getMoney();
        cardItems = new ArrayList<CodeMessage>();

        for (int i = 0; i < ChannelCodes.multiCardCodes.length; i++) {
            int id = ChannelCodes.multiCardCodes[i];
            PayChannel payType = PayTypeLoader.getPayType(id);
            if (payType != null && payType.isAmountSupported(money)) {
                cardItems.add(rIndex++, new CodeMessage(id, payType.info.name));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(
                getLayoutId("m4399_rec_page_unsup_multi_card"), container, false);
        initViews();
        setupPayButton();
        return contentView;
    }

    // ////////////////////////////持续管理 Views///////////////////////////

    @Override
    protected void initViews() {
        super.initViews();
        // Only the card grid is built, since this page has no amount grid.
        setupCardGrid();
    }
    private void setupPayButton() {
        Button payButton = (Button) findViewByName("goto_pay");
        if (payButton != null) {
            payButton.setText(getStringId("m4399_rec_next_step"));
        }
    }

    protected void setupCardGrid() {
        if (cardTypeGrid != null) {
            cardTypeGrid.removeAllViewsInLayout();
        }
        cardTypeGrid = (GridView) findViewByName("card_type_gridview");
        cardTypeGrid.setAdapter(new CardAdapter());
    }
    // /////////////////////////////消息处理////////////////////////////

    private void onCardSelected(int index) {
        // Sets mId and reloads only channel, processor and unit; calling initFields here would run
        // initCardId and replace the user's pick with the stored or default channel.
        mId = cardItems.get(index).code;

        // 通知上层充值渠道发生了变化
        listener.onStepStart(mId);

        payChannel = PayTypeLoader.getPayType(mId);
        payProcessor = PayImplFactory.create(getActivity(), mId);

        unit = payChannel.info.unit;
        // The rebuilt grid's new CardAdapter selects its card from the updated mId.
        initViews();
    }

    // /////////////////////////////构造跳转////////////////////////////

    @Override
    protected void doPay() {
        Bundle args = new Bundle();
        // The confirm page receives the money and the coupon index in use, and the listener gets
        // mId with it.
        args.putString("money", order.getMoney());
        args.putInt("coupon_index", order.getCouponHelper().getUsingIndex());

        BaseFragment f = new MultiCardCfmFragment();
        f.setArguments(args);
        listener.onFragmentAdded(f, mId);
    }

    // /////////////////////////////选卡区适配器与监听器///////////////////////////
    private class CardAdapter extends BaseAdapter {

        /**
         * Position of the checked card, set from mId in the constructor and left at 0 when mId is
         * not listed.
         */
        private int selectedIndex;

        public CardAdapter() {
            for (int i = 0; i < cardItems.size(); i++) {
                if (cardItems.get(i).code == mId) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return cardItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cardItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        getLayoutId("m4399_rec_item_card"), null);
            }
            final RadioButton cardItem = (RadioButton) convertView
                    .findViewById(getViewId("radio_card_item"));
            cardItem.setText(cardItems.get(position).message);

            if (position == selectedIndex) {
                cardItem.setSelected(true);
                cardItem.setChecked(true);
            }

            cardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex != position) {
                        // getChildAt counts only visible cells, so the adapter position is shifted
                        // by the first visible position: selected 5 with first visible 3 gives
                        // child 2. If the old cell is scrolled off, lastCell is null and nothing
                        // is unchecked.
                        View lastCell = parent.getChildAt(
                                selectedIndex - ((GridView) parent).getFirstVisiblePosition());
                        RadioButton lastItem = lastCell == null ? null : (RadioButton) lastCell
                                .findViewById(getViewId("radio_card_item"));
                        if (lastItem != null) {
                            lastItem.setChecked(false);
                        }
                        cardItem.setChecked(true);

                        onCardSelected(position);
                        selectedIndex = position;
                    }
                }
            });

            return convertView;
        }

    }

}
