package au.org.fenvavex.acdata.uploader.manager;

import au.org.fenvavex.acdata.uploader.http.PostMethodBuilder;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Handles all the work for the uploader functionality
 */
public class UploadManager
{

	private static final Logger LOG = Logger.getLogger(UploadManager.class);

	private String serverUrl;
	private String destDir;
	private Boolean callback;
	private PostMethodBuilder pmb;

	/**
	 * Constructs UploadManager with required fields.
	 *
	 * @param serverUrl url to post files to
	 * @param destDir path of the destination directory to be used
	 * @param callback whether to do javascript callback
	 */
	public UploadManager(String serverUrl, String destDir, Boolean callback)
	{
		this.serverUrl = serverUrl;
		this.destDir = destDir;
		this.callback = callback;
		this.pmb = new PostMethodBuilder();
	}

	/** Main method for processing file uploading.
	 * @param file the file or directory that is to be uploaded
	 * @return return http status code
	 * @throws JSONException throws this exception if the json fails validation
	 */
	public int upload(File file) throws JSONException
	{
		// The package carries the destDir given to the constructor, so every upload goes to that
		// one destination.
		return doUpload(FilePackageFactory.buildFilePackage(destDir, file));
	}

	/** Post the file package to destination.
	 *
	 * @param filePackage package to post to server
	 * @return HTTP response status code, or 0 if posting failed
	 */
	private int doUpload(FilePackage filePackage)
	{
		// Stays 0 if building or posting throws, so callers read 0 as no response.
		int returnStatusCode = 0;

		try
		{
			// A new connection manager and client are made per upload, so nothing is shared
			// between calls.
			MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
			HttpClient httpClient = new HttpClient(manager);

			// A missing file throws FileNotFoundException here; it is an IOException and is caught
			// below.
			HttpMethod postMethod = pmb.buildPostMethod(serverUrl, filePackage);

			LOG.info("Posting..");
			returnStatusCode = httpClient.executeMethod(postMethod);
			LOG.info("Request sent! Status: " + returnStatusCode);

			// The response body is not read; only the status code is used.
			postMethod.releaseConnection();
		}
		catch (HttpException e)
		{
			// HttpException extends IOException, so this catch must stay before the IOException
			// one.
			LOG.error(e, e.getCause());
		}
		catch (IOException e)
		{
			LOG.error(e, e.getCause());
		}

		return returnStatusCode;
	}
}
