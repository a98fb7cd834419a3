/*
 * Maps pay channel ids to TypeFragmentCreator instances and builds the page for a channel. Both
 * entry points look up the channel through PayTypeLoader, read whether the settings allow excess
 * payment, and hand the creator three flags; they differ in the amount check and in where the
 * unregistered flag comes from. They return null when the channel is unknown, when the id has no
 * creator (after a toast), or when the creator throws ModelException.
 */
package cn.m4399.recharge.ui.fragment.factory;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.ModelErrors;
import cn.m4399.recharge.model.PayChannel;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.ChannelCodes;
import cn.m4399.recharge.pay.PayTypeLoader;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragmentCreator;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class FragmentFactory {

    /**
     * Keys are channel ids; an id missing here gets the "channel unavailable" toast and a null
     * result.
     */
    public static SparseArray<TypeFragmentCreator> factories = new SparseArray<TypeFragmentCreator>();

    static {
        // Creator classes follow the channel kind: 72 and 222 use SingleCardFactory, 73 to 75
        // MultiCardFactory, the SMS ids SmsFactory, 0 YbFactory, the rest NormalFactory.
        factories.put(0, new YbFactory());

        factories.put(39, new NormalFactory());
        factories.put(54, new NormalFactory());
        factories.put(77, new NormalFactory());
        factories.put(89, new NormalFactory());
        factories.put(72, new SingleCardFactory());
        factories.put(73, new MultiCardFactory());
        factories.put(74, new MultiCardFactory());
        factories.put(75, new MultiCardFactory());
        factories.put(76, new NormalFactory());

        factories.put(80, new SmsFactory());
        factories.put(79, new SmsFactory());
        factories.put(86, new SmsFactory());
        factories.put(116, new SmsFactory());
        factories.put(117, new SmsFactory());
        factories.put(118, new SmsFactory());
        factories.put(ChannelCodes.unlistedSmsCode, new SmsFactory());
        factories.put(222, new SingleCardFactory());
        factories.put(126, new NormalFactory());
    }


    public static TypeFragment createFragment(int id, Context context) {
        TypeFragment result = null;

        // get current pay type
        PayChannel payType = PayTypeLoader.getPayType(id);
        if (payType != null) {
            boolean isPayExceed = RechargeSettings.getInstance().isSupportExcess();
            // The unregistered flag comes from the order here, while createFragmentForCard takes
            // it from the caller.
            boolean unregistered = PayOrder.getInstance().isUnregistered();
            Logger.verbose(id + ", unregister type: " + ChannelCodes.unlistedSmsCode);
            String money = PayOrder.getInstance().getMoney();
            TypeFragmentCreator creator = factories.get(id);
            Logger.verbose("Create fragment: [%S, %s]", money, id);
            try {
                if (creator != null) {
                    // The second flag asks whether the channel supports the order's money string
                    // as it stands.
                    result = creator.create(isPayExceed, payType.isAmountSupported(money),
                                            unregistered);
                } else {
                    Toast.makeText(context,
                                   ResourceHelper.getStringId("m4399_rec_pay_channel_unavailable"),
                                   Toast.LENGTH_LONG).show();
                }
            } catch (ModelErrors.ModelException e) {
                // A creator that rejects its flag combination ends here, and null is returned.
                e.printStackTrace();
            }
        }

        return result;
    }

    public static TypeFragment createFragmentForCard(int id, int amount, boolean unregistered,
                                                     Context context) {
        TypeFragment result = null;

        // get current pay type
        PayChannel payType = PayTypeLoader.getPayType(id);
        if (payType != null) {
            boolean isPayExceed = RechargeSettings.getInstance().isSupportExcess();
            TypeFragmentCreator creator = factories.get(id);
            Logger.verbose("Create fragment: [%S, %s, %s]", amount, id,
                           payType.isAmountMatched(amount));
            try {
                if (creator != null) {
                    // The amount passed in, such as money after a coupon, is checked with
                    // isAmountMatched instead of the order's money.
                    result = creator.create(isPayExceed,
                                            payType.isAmountMatched(amount), unregistered);
                } else {
                    Toast.makeText(context,
                                   ResourceHelper.getStringId("m4399_rec_pay_channel_unavailable"),
                                   Toast.LENGTH_LONG).show();
                }
            } catch (ModelErrors.ModelException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
