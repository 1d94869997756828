package au.org.fenvavex.acdata.uploader.main;

/** Holds the current status of the UploadApplet, shared by the applet and its upload panel. */
public class StatusModel
{

	/**
	 * Null until the first upload starts.
	 */
	private Status status;

	/** Set the current status.
	 *
	 * @param status the new status
	 */
	public void setStatus(Status status)
	{
		this.status = status;
	}

	/** Get the current status.
	 *
	 * @return the current status
	 */
	public Status getStatus()
	{
		return status;
	}
}
