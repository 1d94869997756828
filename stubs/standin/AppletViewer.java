package standin;

import au.org.fenvavex.acdata.uploader.main.UploadApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the browser plug-in that hosts the applet, which no registry serves. It takes the
 * applet tag's parameters as name=value arguments, hands them to UploadApplet through an
 * AppletStub, calls init() and start(), and shows the applet in a 500x500 window.
 */
public class AppletViewer
{

	private static final int SIZE = 500;

	/** Create, initialise and start the applet with the tag's parameters.
	 *
	 * @param params the parameters, each as name=value
	 * @return the started applet
	 */
	public static UploadApplet load(String... params)
	{
		final Map<String, String> tag = new HashMap<String, String>();
		for (String param: params)
		{
			int split = param.indexOf('=');
			tag.put(param.substring(0, split), param.substring(split + 1));
		}

		UploadApplet applet = new UploadApplet();
		applet.setStub(new AppletStub()
		{

			@Override
			public boolean isActive()
			{
				return true;
			}

			@Override
			public URL getDocumentBase()
			{
				return null;
			}

			@Override
			public URL getCodeBase()
			{
				return null;
			}

			@Override
			public String getParameter(String name)
			{
				return tag.get(name);
			}

			@Override
			public AppletContext getAppletContext()
			{
				return null;
			}

			@Override
			public void appletResize(int width, int height)
			{
			}
		});
		applet.init();
		applet.start();
		return applet;
	}

	/** Start the applet in a window.
	 *
	 * @param args the applet tag's parameters, each as name=value
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame("UploadApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(load(args));
		frame.setSize(SIZE, SIZE);
		frame.setVisible(true);
	}
}
