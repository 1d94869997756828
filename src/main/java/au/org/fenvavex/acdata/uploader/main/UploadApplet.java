/*
 * Reads the applet's tag parameters, falling back to built-in defaults, then builds the upload UI
 * on the Swing event thread around an UploadManager and a status model. When the callback
 * parameter is true, the page's JavaScript window object is fetched first so the UI can receive
 * it. Page scripts can call getStatus to read the status model's current value.
 */
package au.org.fenvavex.acdata.uploader.main;

import au.org.fenvavex.acdata.uploader.manager.UploadManager;
import au.org.fenvavex.acdata.uploader.ui.UploadUI;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;

/** Main UploadApplet Object. */
public class UploadApplet extends JApplet
{

	private static final Logger LOG = Logger.getLogger(UploadApplet.class);
	/** generated. */
	private static final long serialVersionUID = 1L;

	private static final int HEIGHT = 500;
	private static final int WIDTH = 500;

	private static final String SERVER_URL_ATTR = "serverURL";
	private static final String DEST_DIR_ATTR = "destDir";
	private static final String CALLBACK_ATTR = "callback";

	private String serverURL;
	private String destDir;
	private Boolean callback;
	/**
	 * Shared with UploadUI, which updates it, while getStatus reads it.
	 */
	private StatusModel statusModel = new StatusModel();

	private JSObject jso;

	@Override
	/** Init. */
	public void init()
	{
		getParameters();

		// if callback is true we need to get javascript object of the current window for callback
		if (callback)
		{
			// When callback is false, jso stays null and is passed to UploadUI as null.
			jso = JSObject.getWindow(this);
		}

		try
		{
			// invokeAndWait blocks init until createGUI has run on the event thread; a failure is
			// only logged, so the applet may show no content.
			SwingUtilities.invokeAndWait(new Runnable()
			{

				@Override
				public void run()
				{
					createGUI();
				}
			});
		}
		catch (Exception e)
		{
			LOG.error("createGUI didn't successfully complete", e);
		}
	}

	/** Get parameters from applet object tag. */
	private void getParameters()
	{
		serverURL = getParameter(SERVER_URL_ATTR);
		destDir = getParameter(DEST_DIR_ATTR);
		// Boolean.valueOf is true only for "true" in any case, so every other value disables the
		// callback.
		callback = Boolean.valueOf(getParameter(CALLBACK_ATTR));
	}

	@Override
	/** {@inheritDoc} */
	public String getParameter(String paramId)
	{
		String param = super.getParameter(paramId);

		LOG.info("Setting param: " + param);
		// Only the three known names get defaults; any other missing parameter returns null.
		if (param == null)
		{
			if (SERVER_URL_ATTR.equals(paramId))
			{
				param = "http://localhost:8080/BDCP/study/1/session/1/sessionFile/upload";
			}
			else if (DEST_DIR_ATTR.equals(paramId))
			{
				param = "<DESTINATION DIR NOT SET>";
			}
			else if (CALLBACK_ATTR.equals(paramId))
			{
				param = "false";
			}
		}
		return param;
	}

	/** Create swing gui. */
	private void createGUI()
	{
		UploadManager uploadManager = new UploadManager(serverURL, destDir, callback);

		setContentPane(new UploadUI(uploadManager, statusModel, jso));
		setSize(WIDTH, HEIGHT);
	}

	/** Get the current status of the applet.
	 *
	 * @return the current status
	 */
	public String getStatus()
	{
		return statusModel.getStatus().toString();
	}
}
