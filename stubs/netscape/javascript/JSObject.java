package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser Java plug-in's JavaScript window object, which no registry serves.
 * The window stands for the page's JavaScript: a call is printed on standard output as the
 * page's function would receive it, e.g. callback(FINISHED).
 */
public class JSObject
{

	/** Get the window of the page that holds the applet.
	 *
	 * @param applet the applet asking for its window
	 * @return the page's window
	 */
	public static JSObject getWindow(Applet applet)
	{
		return new JSObject();
	}

	/** Call a function of the page.
	 *
	 * @param methodName name of the function
	 * @param args arguments of the call
	 * @return null, as a function that returns nothing
	 */
	public Object call(String methodName, Object... args)
	{
		StringBuilder line = new StringBuilder(methodName).append('(');
		for (int i = 0; i < args.length; i++)
		{
			line.append(i > 0 ? ", " : "").append(args[i]);
		}
		System.out.println(line.append(')'));
		return null;
	}
}
