package cn.jpush.im.android.api.model;

/**
 * Stand-in for the IM client's GroupInfo model; the app only keeps lists of them.
 */
public class GroupInfo {
}
