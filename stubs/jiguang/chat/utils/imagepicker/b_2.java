package jiguang.chat.utils.imagepicker;

/**
 * Stand-in for the chat module's image loader that the picker is given.
 */
public class b_2 {
}
