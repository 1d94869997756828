package au.org.fenvavex.acdata.uploader.main;

/**
 * Class representing the status of the UploadApplet.
 */
public enum Status
{

    /**
     * Used if the uploader has just started the upload process.
     */
    STARTED,

    /**
     * Used if the uploader has finished but there is no error.
     */
    FINISHED,

    /**
     * Used if the uploader has finished and there is an error.
     */
    ERROR
}
