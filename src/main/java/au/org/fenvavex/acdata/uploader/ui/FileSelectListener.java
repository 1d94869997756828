/*
 * Opens the panel's file chooser when the select button is pressed and passes an approved file or
 * folder back to the panel, which stores it for the upload step.
 */
package au.org.fenvavex.acdata.uploader.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public class FileSelectListener implements ActionListener {

    private JFileChooser chooser;
    private UploadUI parent;

    public FileSelectListener(final UploadUI parent,
            final JFileChooser chooser) {
        this.chooser = chooser;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        parent.setConfirmationMessage("");
        chooser.setVisible(true);
        int returnVal = chooser.showOpenDialog(parent);
        // An error result from the dialog falls through both branches, so the previous selection
        // stays in place.
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            chooser.setVisible(false);
        } else if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            parent.setSelectedFile(selectedFile);
        }
    }
}
