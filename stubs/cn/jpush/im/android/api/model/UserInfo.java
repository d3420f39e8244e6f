package cn.jpush.im.android.api.model;

/**
 * Stand-in for the IM client's UserInfo model; the app only keeps lists of them.
 */
public class UserInfo {
}
