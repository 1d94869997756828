package au.org.fenvavex.acdata.uploader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.org.fenvavex.acdata.uploader.ui.UploadUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.AppletViewer;
import standin.UploadServer;

/** The applet's jobs, run through the panel as the viewer starts it. */
public class UploadAppletTest
{

	private static final String UPLOAD_PATH = "/BDCP/study/1/session/1/sessionFile/upload";
	private static final String SUCCESS = "The selected file/folder has been successfully uploaded";
	private static final String FAILURE = "File upload failed, please check the server and try again";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private File storage;
	private HttpServer server;

	@Before
	public void startServer() throws IOException
	{
		System.setOut(new PrintStream(printed, true));
		storage = tmp.newFolder("storage");
		server = UploadServer.start(0, storage);
	}

	@After
	public void stopServer()
	{
		server.stop(0);
		System.setOut(stdout);
	}

	@Test
	public void startShowsTheUploadPanel()
	{
		UploadUI ui = (UploadUI) AppletViewer.load("destDir=study1", "callback=true").getContentPane();

		assertFalse(find(ui, JTextField.class, null).isEditable());
		assertNotNull(find(ui, JButton.class, "Select Directory"));
		assertNotNull(find(ui, JButton.class, "Upload"));
		assertNotNull(find(ui, JLabel.class, null));
	}

	@Test
	public void chooserShowsTheApprovedChoiceAndCancelKeepsIt() throws Exception
	{
		UploadUI ui = (UploadUI) AppletViewer.load().getContentPane();
		final File file = tmp.newFile("one.txt");
		final File folder = tmp.newFolder("study");

		choose(ui, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		assertEquals(file.getAbsolutePath(), find(ui, JTextField.class, null).getText());

		choose(ui, chooser -> {
			chooser.setSelectedFile(folder);
			chooser.approveSelection();
		});
		assertEquals(folder.getAbsolutePath(), find(ui, JTextField.class, null).getText());

		choose(ui, chooser -> chooser.cancelSelection());
		assertEquals(folder.getAbsolutePath(), find(ui, JTextField.class, null).getText());
	}

	@Test
	public void uploadsOneFile() throws Exception
	{
		UploadApplet applet = AppletViewer.load("serverURL=" + url(UPLOAD_PATH), "destDir=study1");

		upload(applet, write("one.txt", "hello"));

		assertEquals("hello", new String(Files.readAllBytes(new File(storage, "study1/one.txt").toPath())));
		assertEquals(SUCCESS, find(applet, JLabel.class, null).getText());
		assertEquals("FINISHED", applet.getStatus());
	}

	@Test
	public void uploadsAFolderWithItsTreeAndLeavesHiddenOnesOut() throws Exception
	{
		UploadApplet applet = AppletViewer.load("serverURL=" + url(UPLOAD_PATH), "destDir=study1");
		write("study/a.txt", "a");
		write("study/sub/b.txt", "b");
		write("study/.hidden.txt", "h");
		write("study/.hid/c.txt", "c");

		upload(applet, new File(tmp.getRoot(), "study"));

		try (Stream<Path> walk = Files.walk(storage.toPath()))
		{
			Set<String> stored = walk.filter(Files::isRegularFile)
					.map(path -> storage.toPath().relativize(path).toString()).collect(Collectors.toSet());
			assertEquals(Set.of("study1/study/a.txt", "study1/study/sub/b.txt"), stored);
		}
		assertEquals("FINISHED", applet.getStatus());
	}

	@Test
	public void refusedUploadReportsErrorAndSkipsCallback() throws Exception
	{
		UploadApplet applet = AppletViewer.load("serverURL=" + url("/BDCP/wrong"), "callback=true");

		upload(applet, write("one.txt", "hello"));

		assertEquals(FAILURE, find(applet, JLabel.class, null).getText());
		assertEquals("ERROR", applet.getStatus());
		assertFalse(printed.toString().contains("callback("));
	}

	@Test
	public void uploadWithNoServerReportsError() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		UploadApplet applet = AppletViewer.load("serverURL=http://localhost:" + closedPort + UPLOAD_PATH);

		upload(applet, write("one.txt", "hello"));

		assertEquals(FAILURE, find(applet, JLabel.class, null).getText());
		assertEquals("ERROR", applet.getStatus());
	}

	@Test
	public void successfulUploadCallsThePageBack() throws Exception
	{
		UploadApplet applet = AppletViewer.load("serverURL=" + url(UPLOAD_PATH), "callback=true");

		upload(applet, write("one.txt", "hello"));

		assertTrue(printed.toString().contains("callback(FINISHED)"));
	}

	/** The upload address of the stand-in server with a path.
	 *
	 * @param path the path on the server
	 * @return the address
	 */
	private String url(String path)
	{
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	/** Write a file under the temporary folder.
	 *
	 * @param path the file's path under the temporary folder
	 * @param text what the file holds
	 * @return the file
	 * @throws IOException if it can't be written
	 */
	private File write(String path, String text) throws IOException
	{
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Choose a file or folder in the panel and click "Upload".
	 *
	 * @param applet the started applet
	 * @param chosen the file or folder chosen
	 * @throws Exception if the click fails
	 */
	private static void upload(UploadApplet applet, final File chosen) throws Exception
	{
		final UploadUI ui = (UploadUI) applet.getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			ui.setSelectedFile(chosen);
			find(ui, JButton.class, "Upload").doClick();
		});
	}

	/** Click "Select Directory", then act on the chooser it opens and wait until it is closed.
	 *
	 * @param ui the upload panel
	 * @param action what the user does in the chooser
	 * @throws Exception if the chooser doesn't open or close in time
	 */
	private static void choose(UploadUI ui, final Consumer<JFileChooser> action) throws Exception
	{
		final JButton select = find(ui, JButton.class, "Select Directory");
		final CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			select.doClick();
			closed.countDown();
		});

		JFileChooser chooser = null;
		for (int i = 0; chooser == null && i < 100; i++)
		{
			Thread.sleep(100);
			for (Window window: Window.getWindows())
			{
				if (window.isShowing() && chooser == null)
				{
					chooser = find(window, JFileChooser.class, null);
				}
			}
		}
		final JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() -> action.accept(shown));
		assertTrue(closed.await(10, TimeUnit.SECONDS));
	}

	/** Find a component of a type, and with a text for buttons, anywhere in a container.
	 *
	 * @param container where to look
	 * @param type the component's type
	 * @param text the button's text, or null for any
	 * @return the component, or null if there is none
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component component: container.getComponents())
		{
			if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText())))
			{
				return type.cast(component);
			}
			if (component instanceof Container)
			{
				T found = find((Container) component, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
