/*
 * Runs the upload when the panel's upload button fires. It marks the shared status model as
 * started, asks the upload manager to send the panel's selected file, then sets the model to error
 * or finished from the returned HTTP code and writes a matching message to the panel. On success,
 * when a JavaScript object was supplied, it calls that object's callback function with the final
 * status name.
 */
package au.org.fenvavex.acdata.uploader.ui;

import au.org.fenvavex.acdata.uploader.main.Status;
import au.org.fenvavex.acdata.uploader.main.StatusModel;
import au.org.fenvavex.acdata.uploader.manager.UploadManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import netscape.javascript.JSObject;

import org.json.JSONException;

public class UploadFileListener implements ActionListener {

    private static final int MOVED_PERMANENTLY = 301;
    private static final int BAD_STATUS = 400;
    private static final int NO_RESPONSE = 0;

    private UploadUI parent;
    private UploadManager uploadManager;
    private StatusModel statusModel;
    private JSObject jso;

    public UploadFileListener(final UploadUI parent,
            final UploadManager uploadManager, final StatusModel statusModel, final JSObject jso) {
        this.parent = parent;
        this.uploadManager = uploadManager;
        this.statusModel = statusModel;
        this.jso = jso;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the upload command is acted on; UploadUI sets that command on its upload button.
        if ("upload".equals(e.getActionCommand())) {
            statusModel.setStatus(Status.STARTED);
            try {
                // The panel returns null here until a file has been approved in the chooser.
                int statusCode = uploadManager.upload(parent.getSelectedFile());
                // No response (0), a 301 and every code from 400 up count as failure. Any other
                // code, other redirects included, counts as success.
                if (statusCode >= BAD_STATUS || statusCode == MOVED_PERMANENTLY || statusCode == NO_RESPONSE) {
                    statusModel.setStatus(Status.ERROR);
                    parent.setConfirmationMessage("File upload failed, please check the server and try again");
                } else {
                    statusModel.setStatus(Status.FINISHED);
                    parent.setConfirmationMessage("The selected file/folder has been successfully uploaded");
                    if (jso != null) {
                        try {
                            // The status is read back from the model, so the callback receives the
                            // name of the finished status.
                            jso.call("callback", new String[] {statusModel.getStatus().toString()});
                        }catch (Exception ex) {
                            // A callback failure replaces the success message, but the status
                            // stays finished.
                            parent.setConfirmationMessage(ex.getMessage());
                        }
                    }
                }
            } catch (JSONException jsonException) {
                statusModel.setStatus(Status.ERROR);
                parent.setConfirmationMessage(jsonException.getMessage());
            }
        }
    }
}
