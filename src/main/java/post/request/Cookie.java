package post.request;

/**
 * Process-wide cookie that stays null until a response sets one; it is sent back as name=value,
 * only to the host that set it.
 */
public class Cookie {
	public static String session_header = null;
	public static String session_value = null;
	public static String session_host = null;
}
