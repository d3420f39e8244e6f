package cn.jpush.im.android.api.model;

/**
 * Stand-in for the IM client's Message model; the app only keeps lists of them.
 */
public class Message {
}
