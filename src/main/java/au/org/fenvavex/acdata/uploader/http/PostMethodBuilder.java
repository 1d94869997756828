package au.org.fenvavex.acdata.uploader.http;

import au.org.fenvavex.acdata.uploader.manager.FilePackage;

import java.io.FileNotFoundException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;

/** Builds post method. */
public class PostMethodBuilder
{

	/**
	 * One request builder is kept and reused for every post; it holds no per-request state.
	 */
	private MultipartRequestBuilder builder;

	/** Constructs PostMethodBuilder. */
	public PostMethodBuilder()
	{
		builder = new MultipartRequestBuilder();
	}


	/** Build a post method, adding the multipart request entity.
	 *
	 * @param uri path to post method
	 * @param filePackage file package to add to request
	 * @return constructed post method
	 * @throws FileNotFoundException if a file in the package doesn't exist
	 */
	public HttpMethod buildPostMethod(String uri, FilePackage filePackage)
			throws FileNotFoundException
	{
		PostMethod postMethod = new PostMethod(uri);
		// The method's own params go to the entity, so the multipart body uses the same settings
		// as the request.
		MultipartRequestEntity req = builder.buildMultipartRequest(filePackage, postMethod.getParams());

		postMethod.setRequestEntity(req);

		return postMethod;
	}
}
