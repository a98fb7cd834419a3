package cn.m4399.recharge.utils.device;

/**
 * ResourceHelper 的另一个名字，共用其 Context。
 */
public class RHelper extends ResourceHelper {
}
