package cn.m4399.recharge.utils.device;

import android.content.Context;

/**
 * 按名称查找资源：通过 getIdentifier 在 init 传入的 Context 中解析。
 */
public class ResourceHelper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static int getResourceId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    /**
     * 名称不存在时抛出 Resources.NotFoundException。
     */
    public static String getString(String name) {
        return sContext.getResources().getString(getStringId(name));
    }

    public static int getStringId(String name) {
        return getResourceId(name, "string");
    }

    public static int getIdId(String name) {
        return getResourceId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getColorId(String name) {
        return getResourceId(name, "color");
    }

    public static int getStyleId(String name) {
        return getResourceId(name, "style");
    }

    public static int getDimenId(String name) {
        return getResourceId(name, "dimen");
    }

    public static int getAnimId(String name) {
        return getResourceId(name, "anim");
    }
}
