/*
 * Builds the upload panel: a read-only field showing the chosen path, a button that opens a
 * file-or-folder chooser, an upload button and a message label. The panel wires each button to its
 * listener and holds their shared state: the selected file that the upload listener reads and the
 * label that both listeners write to.
 */
package au.org.fenvavex.acdata.uploader.ui;

import au.org.fenvavex.acdata.uploader.main.StatusModel;
import au.org.fenvavex.acdata.uploader.manager.UploadManager;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import netscape.javascript.JSObject;

public class UploadUI extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final int DIR_FIELD_WIDTH = 30;

    private final JTextField selectedDirField = new JTextField();
    private final JButton selectBtn = new JButton("Select Directory");
    private final JButton uploadBtn = new JButton("Upload");
    private final JFileChooser chooser = new JFileChooser();
    private final JLabel notificationLabel = new JLabel();

    /**
     * Stays null until the chooser is approved; the upload listener reads it through
     * getSelectedFile.
     */
    private File selectedFile;

    public UploadUI(final UploadManager uploadManager,
        final StatusModel statusModel, final JSObject jso) {
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setApproveButtonText("Select");

        selectedDirField.setColumns(DIR_FIELD_WIDTH);
        selectedDirField.setEditable(false);

        uploadBtn.setActionCommand("upload");
        // The status model and JavaScript object given to the panel are passed only to the upload
        // listener, which is the only code here that uses them.
        uploadBtn.addActionListener(new UploadFileListener(this, uploadManager, statusModel, jso));

        add(selectedDirField);
        add(selectBtn);
        add(uploadBtn);
        add(notificationLabel);

        selectBtn.addActionListener(new FileSelectListener(this, chooser));
    }

    public void setSelectedFile(final File file) {
        selectedFile = file;
        // A null file throws here, because its path is read for display.
        selectedDirField.setText(file.getAbsolutePath());
        repaint();
    }

    public void setConfirmationMessage(final String message) {
        notificationLabel.setText(message);
        repaint();
    }

    public File getSelectedFile() {
        return selectedFile;
    }
}
