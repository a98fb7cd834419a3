/*
 * Tracks whether to show a badge for complaint messages of the logged-in user and tells listeners
 * through onStateChanged. refresh resets listeners to state 3 and then, if logged in, asks the
 * server: a code ending in "100" gives state 2, one ending in "61" compares the server timestamp
 * with a per-user pair in SharedPreferences, and "59" or "60" leave it reset. resetAndFetch hides
 * the badge and stores the server's current timestamp as acknowledged. The singleton is built when
 * the class loads, from SdkContext's app context, so SdkContext.init must have run first.
 */
package cn.m4399.operate.state;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.OperateCenter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDotManager {
  /**
   * Stored as one JSON object keyed by user name, each holding [lastSeenStamp, acknowledgedStamp].
   */
  private final String timeStampKey = "PersonalMessageTimeStampJson";
  private final String vipDotKey = "PersonalVipDotState";
  private static String vipData = null;
  private static VipDotManager instance = new VipDotManager(SdkContext.getInstance().mAppContext);
  private List<VipDotListener> listeners = new ArrayList<VipDotListener>();
  Context mContext;
  /**
   * Listeners get 3 on reset and 1 or 2 after a fetch; checkTimestamp sets this as a side effect.
   */
  private int state = 3;

  private VipDotManager(Context context) {
    this.mContext = context;
  }

  public static VipDotManager getInstance() {
    return instance;
  }

  /**
   * Nulls are ignored; adding the same listener twice notifies it twice.
   */
  public void addListener(VipDotListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public void removeListener(VipDotListener listener) {
    listeners.remove(listener);
  }

  public void refresh() {
    reset();
    fetchState();
  }

  /**
   * VipDot 状态重置
   */
  private void reset() {
    vipData = null;
    for (VipDotListener listener : listeners) {
      listener.onStateChanged(3);
    }
    SdkContext.getInstance().setVipDotShown(false);
  }

  /**
   * 隐藏vipdot并保存时间戳
   */
  public void resetAndFetch() {
    reset();
    saveTimestamp();
  }

  /**
   * 构建请求 URL
   * 
   * @return 请求地址
   */
  private String buildComplaintUrl() {
    // The game key and the user's state are put in with String.format, which does no URL encoding,
    // so "|" is escaped by hand afterwards.
    String postUrl = "http://api.example/openapi/complaintNew-newInformation.html?gamekey=%s&state=%s";
    String url =
        String.format(postUrl, SdkContext.getInstance().getGameInfo().getGameKey(), SdkContext
            .getInstance().getUserInfo().getState());
    url = url.replace("|", "%7C");
    return url;
  }

  /**
   * http fetch 是否有投诉信息
   */
  private void fetchState() {
    if (OperateCenter.getInstance().isLogin()) {
      new AsyncHttpClient().get(buildComplaintUrl(), new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
          try {
            String code = (String) response.get("code");
            // Codes are matched by suffix; the "100" branch always shows state 2 without
            // consulting stored timestamps.
            if (code.endsWith("59") || code.endsWith("60")) {
              // 59、60: 不处理
            } else if (code.endsWith("100")) {
              vipData = (String) response.getJSONObject("result").get("data");
              state = 2;
              notifyListeners();
            } else if (code.endsWith("61")) {
              JSONObject resultObj = response.getJSONObject("result");
              String stamp = (String) resultObj.get("time");
              // Listeners are notified only when the stamp is not both seen and acknowledged;
              // checkTimestamp has already chosen state 1 or 2.
              if (!checkTimestamp(stamp)) {
                vipData = (String) resultObj.get("data");
                notifyListeners();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  private void notifyListeners() {
    for (VipDotListener listener : listeners) {
      listener.onStateChanged(state);
    }
    SdkContext.getInstance().setVipDotShown(true);
  }

  /**
   * 时间戳校验 ，判断是否为新的投诉信息
   * 
   * @param stamp 服务器返回的时间戳
   * @return true 不是新的投诉信息 false 是新的投诉信息
   */
  private boolean checkTimestamp(String stamp) {
    // Example: stored ["t1","t1"] and server "t2" writes "t2" to slot 0 and gives state 2, false;
    // the next fetch of "t2" finds ["t2","t1"] and gives state 1, false; after resetAndFetch
    // stores ["t2","t2"] it gives true and nothing is shown. A user with no entry, or any JSON
    // error, gives state 2, false.
    final SharedPreferences sharedData =
        mContext.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    String userName = SdkContext.getInstance().getUserInfo().getName();
    try {
      JSONObject timeStampObj = new JSONObject();
      if (sharedData.contains(timeStampKey)) {
        String timeJson = sharedData.getString(timeStampKey, "");
        timeStampObj = new JSONObject(timeJson);
        if (timeStampObj.isNull(userName) || timeStampObj.optJSONArray(userName) == null) {
          state = 2;
          return false;
        }
        JSONArray jsonArray = (JSONArray) timeStampObj.get(userName);
        SharedPreferences.Editor editor;
        String oldStamp = (String) jsonArray.get(0);
        String oldStampBak = (String) jsonArray.get(1);
        if (oldStamp.equals(stamp)) {
          if (oldStampBak.equals(stamp)) {
            state = 1;
            return true;
          } else {
            state = 1;
            return false;
          }
        } else {
          editor = sharedData.edit();
          jsonArray.put(0, stamp);
          timeStampObj.put(userName, jsonArray);
          editor.putString(timeStampKey, timeStampObj.toString());
          editor.commit();
          state = 2;// 新投诉
          return false;
        }
      } else {
        // timeStampObj is new and empty here, so the user is always seeded with two empty stamps,
        // which a later stamp will not match.
        if (timeStampObj.optJSONArray(userName) == null) {
          SharedPreferences.Editor editor = sharedData.edit();
          JSONArray array = new JSONArray();
          array.put(0, "");
          array.put(1, "");
          timeStampObj.put(userName, array);
          editor.putString(timeStampKey, timeStampObj.toString());
          editor.commit();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    state = 2;
    return false;
  }

  /**
   * 存储time_stamp
   */
  private void saveTimestamp() {
    // Makes its own request instead of reusing the last fetch, acts only on a code ending in "61",
    // and writes the stamp to both slots so checkTimestamp later returns true for it; other users'
    // entries are kept, and "{}" is the start when nothing is stored.
    new AsyncHttpClient().get(buildComplaintUrl(), new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {

          String code = (String) response.get("code");
          if (code.endsWith("61")) {
            JSONObject resultObj = response.getJSONObject("result");
            String stamp = (String) resultObj.get("time");
            SharedPreferences sharedData =
                mContext.getApplicationContext().getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
            String userData = sharedData.getString(timeStampKey, "{}");
            String username = SdkContext.getInstance().getUserInfo().getName();
            JSONObject timeStampJson = new JSONObject(userData);
            SharedPreferences.Editor editor = sharedData.edit();
            JSONArray array = new JSONArray();
            array.put(0, stamp);
            array.put(1, stamp);
            timeStampJson.put(username, array);
            editor.putString(timeStampKey, timeStampJson.toString());
            editor.commit();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    });
  }

  /**
   * Called on the thread that runs reset or the HTTP callback, with state 1, 2 or 3.
   */
  public static interface VipDotListener {
    public void onStateChanged(int state);
  }
}
