package post.request;

/**
 * Process-wide cookie that stays null until a response sets one; it is sent back as name=value.
 */
public class Cookie {
	public static String session_header = null;
	public static String session_value = null;
}
