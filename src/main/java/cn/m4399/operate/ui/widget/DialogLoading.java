/*
 * An update-download dialog built on DialogCommon. showDownloading binds the title and a
 * one-button layout and adds a progress view, setupProgressView resets the counters, and
 * updateProgress feeds in byte counts. The first updateProgress after a reset starts a loop on the
 * main looper that redraws the bar, size and speed every 500 ms until the download reaches the
 * total. dismiss and showPreparingApk stop that loop, and showRetry turns the right button into a
 * retry button after a failure.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import cn.m4399.operate.account.UpgradeDetail;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 下载更新中的dialog会话框
 */
public class DialogLoading extends DialogCommon {

  private String totalSizeText;
  private long totalBytes;
  private long downloadedBytes;
  /**
   * Zero after setupProgressView; updateProgress treats zero as the cue to drop any pending redraw
   * and start the loop again.
   */
  private long lastBytes;
  private View progressView;
  ProgressBar mProgressBar;

  private Handler mHandler = new Handler(Looper.getMainLooper());
  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      refreshProgress();
      // Recorded after the redraw, so the next tick's speed uses the bytes gained in this 500 ms
      // window.
      lastBytes = downloadedBytes;
    }
  };

  public DialogLoading(Context context) {
    super(context);
    setCanceledOnTouchOutside(false);
  }

  /**
   * 设置左按钮点击状态
   *
   * @param enabled 是否可点击
   */
  public void setLeftButtonEnabled(boolean enabled) {
    // leftButton stays null until showWithParams has bound the buttons.
    if (leftButton != null) {
      leftButton.setEnabled(enabled);
    }
  }

  /**
   * 下载更新中显示的方式，显示进度条等
   *
   * @param upgradeInfo 升级信息
   */
  public void showDownloading(UpgradeDetail upgradeInfo) {
    DialogParams params = buildParams(upgradeInfo);
    showWithParams(params);
    LinearLayout content = (LinearLayout) contentView.findViewById(ResourceHelper.getIdId("dialog_content"));
    progressView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId("m4399_ope_dialog_downloading_item"), null);
    content.addView(progressView);
  }

  /**
   * 构造dialog参数
   *
   * @param upgradeInfo 升级信息
   * @return dialog参数
   */
  private DialogParams buildParams(UpgradeDetail upgradeInfo) {
    //必须先设置totalBytes，进度条计算依赖于对应值
    if (upgradeInfo.isPatch()) {
      totalSizeText = upgradeInfo.getPatchSize();
      // A patch size is a megabyte string, so "2.5" becomes 2,621,440 bytes; a non-numeric string
      // throws NumberFormatException.
      totalBytes = (long) (Double.valueOf(totalSizeText) * 1024 * 1024);
    } else {
      totalBytes = upgradeInfo.getSizeByte();
      totalSizeText = upgradeInfo.getFileSize();
    }
    String titleString = ResourceHelper.getString("m4399_ope_dialog_update_title");
    String message = ResourceHelper.getString("m4399_ope_dialog_downloding_msg");
    String lbutton = ResourceHelper.getString("m4399_ope_cancel");
    DialogParams params = new DialogParams();
    params.buttons = new String[]{lbutton};
    params.cancelable = upgradeInfo.isCompel();
    params.message = message;
    params.title = String.format(titleString, upgradeInfo.getVersion());
    return params;
  }

  /**
   * 当用户选择下载更新后，配置下载时实时显示的下载进度样式
   */
  public void setupProgressView() {
    lastBytes = 0;
    downloadedBytes = 0;
    updateSpeed();
    updateSizeText();

    mProgressBar = (ProgressBar) progressView.findViewById(ResourceHelper.getIdId("dialog_progress_bar"));
    mProgressBar.setMax(100);
    updateProgressBar();
  }

  /**
   * 对子类开放的更新下载进度的方法
   *
   * @param current 当前已下载的字节数
   */
  public void updateProgress(long current) {
    // On the first call after a reset, the pending tick is dropped and a redraw runs at once with
    // the previous downloadedBytes; later calls only store the count for the next tick.
    if (lastBytes == 0) {
      lastBytes = current;
      mHandler.removeCallbacks(mRunnable);
      refreshProgress();
    }
    downloadedBytes = current;
  }

  public void dismissNow() {
    dismiss();
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Removing the callback after dismissing stops any further redraw ticks.
    mHandler.removeCallbacks(mRunnable);
  }

  /**
   * 增量更新生成apk过程的提示
   */
  public void showPreparingApk() {
    mHandler.removeCallbacks(mRunnable);
    TextView statusText = (TextView) progressView.findViewById(ResourceHelper.getIdId("tv_download_status"));
    statusText.setText(ResourceHelper.getString("m4399_ope_dialog_prepare_apk"));
    // The bar is forced full, and the size text is hidden with INVISIBLE, which keeps its space in
    // the layout.
    mProgressBar.setProgress(100);
    TextView sizeText = (TextView) progressView.findViewById(ResourceHelper.getIdId("tv_download_size"));
    sizeText.setVisibility(View.INVISIBLE);
  }

  /**
   * 刷新下载进度
   */
  private void refreshProgress() {
    updateProgressBar();
    updateSizeText();
    updateSpeed();
    // Rescheduling stops once downloadedBytes reaches totalBytes, which ends the loop.
    if (downloadedBytes < totalBytes) {
      mHandler.postDelayed(mRunnable, 500);
    }
  }

  /**
   * 刷新进度条
   */
  private void updateProgressBar() {
    if (mProgressBar == null) {
      mProgressBar = (ProgressBar) progressView.findViewById(ResourceHelper.getIdId("dialog_progress_bar"));
    }
    // totalBytes must be nonzero; for example, 5,000,000 of 20,000,000 bytes gives 25.
    mProgressBar.setProgress((int) (downloadedBytes * 100 / totalBytes));
  }

  /**
   * 刷新进度数值
   */
  private void updateSizeText() {
    TextView sizeText = (TextView) progressView.findViewById(ResourceHelper.getIdId("tv_download_size"));
    // For example, 5,242,880 downloaded bytes with total text "20" shows "5.00M/20M".
    sizeText.setText(String.format(Locale.US, "%.2fM/%sM", downloadedBytes / (1024 * 1024f), totalSizeText));
  }

  /**
   * 显示下载速度
   */
  private void updateSpeed() {
    // Ticks are 500 ms apart, so doubling the delta gives bytes per second. Long division
    // truncates: a gain of 300,000 bytes gives 585 kb/s.
    double byteSpeed = 2 * (downloadedBytes - lastBytes) / 1024;//kb/s
    if (byteSpeed < 0d) {
      byteSpeed = 0d;
    }
    TextView statusText = (TextView) progressView.findViewById(ResourceHelper.getIdId("tv_download_status"));
    statusText.setText(String.format("%.0fkb/s", byteSpeed));
  }

  /**
   * 下载失败时显示重试按钮
   */
  public void showRetry(final OnRetryListener retryListener) {
    leftButton.setVisibility(View.GONE);
    leftListener = null;
    // Only a hidden right button is turned into the retry button; one already visible keeps its
    // text and handler.
    if (rightButton.getVisibility() == View.GONE) {
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText(ResourceHelper.getString("m4399_ope_retry"));
      rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          retryListener.onRetry();
        }
      });
    }
  }

  public interface OnRetryListener {
    void onRetry();
  }
}
