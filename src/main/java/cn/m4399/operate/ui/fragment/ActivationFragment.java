package cn.m4399.operate.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.m4399.operate.control.accountcenter.SdkApiRequest;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.activity.GetActivationCodeActivity;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;

import org.json.JSONObject;

/**
 * 帐号激活：输入激活码（或从激活码页面获取）后提交激活。
 */
public class ActivationFragment extends Fragment {
    private static final int REQUEST_ACTIVATION_CODE = 1;

    private EditText codeEdit;
    private Button sureButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_activation_code_fragment"),
                container, false);
        codeEdit = (EditText) view.findViewById(ResourceHelper.getIdId("activation_code_edit"));
        sureButton = (Button) view.findViewById(ResourceHelper.getIdId("activation_sure"));

        view.findViewById(ResourceHelper.getIdId("activation_go_code_wap")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(getActivity(), GetActivationCodeActivity.class),
                                REQUEST_ACTIVATION_CODE);
                    }
                });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate(codeEdit.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVATION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            codeEdit.setText(data.getStringExtra("qrCode"));
        }
    }

    private void activate(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_activation_no_null"));
            return;
        }

        sureButton.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("code", code);
        SdkApiRequest.post("http://sdk.example/openapi/activation-activate.html", params,
                new SdkApiRequest.ApiCallback() {
                    @Override
                    public void onResult(boolean ok, String message, JSONObject result) {
                        if (getActivity() == null) {
                            return;
                        }
                        sureButton.setEnabled(true);
                        if (ok) {
                            SdkContext.getInstance().getUserInfo().setActivated(true);
                            ToastUtils.show(getActivity(),
                                    ResourceHelper.getString("m4399_ope_activation_activate_success"));
                            getActivity().finish();
                        } else {
                            ToastUtils.show(getActivity(), message);
                        }
                    }
                });
    }
}
