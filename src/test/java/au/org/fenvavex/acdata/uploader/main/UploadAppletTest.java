package au.org.fenvavex.acdata.uploader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.org.fenvavex.acdata.uploader.ui.UploadUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AppletViewer;

/** The applet's jobs, run through the panel as the viewer starts it. */
public class UploadAppletTest
{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
	static <T extends Component> T find(Container container, Class<T> type, String text)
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
