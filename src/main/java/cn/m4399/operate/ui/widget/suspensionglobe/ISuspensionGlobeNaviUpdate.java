package cn.m4399.operate.ui.widget.suspensionglobe;

/**
 * 浮动按钮内容请求移动或改变窗口大小时的回调，-1 表示尺寸不变。
 */
public interface ISuspensionGlobeNaviUpdate {
    void onNaviUpdate(int x, int y, int width, int height);
}
