/*
 * Holds six animation resource ids as static final ints. They are assigned in a static block, so
 * they are not compile-time constants and are read at run time rather than copied into callers.
 */
package app.resources.anim;

public final class AnimRes
{
	
	public static final int fragment_close_enter;
	public static final int fragment_close_exit;
	public static final int fragment_fade_enter;
	public static final int fragment_fade_exit;
	public static final int fragment_open_enter;
	public static final int fragment_open_exit;
	
	static
	{
		fragment_close_enter = 2130837509;
		fragment_close_exit = 2130837510;
		fragment_fade_enter = 2130837511;
		fragment_fade_exit = 2130837512;
		fragment_open_enter = 2130837513;
		fragment_open_exit = 2130837514;
	}
	
}
