package au.org.fenvavex.acdata.uploader.http;

import au.org.fenvavex.acdata.uploader.manager.FilePackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/** Create multipart request. */
public class MultipartRequestBuilder
{

	/** Build a multipart request to POST to the server given a file package and http method params.
	 *
	 * @param filePackage file package to add to request
	 * @param params params for request
	 * @return the build request
	 * @throws FileNotFoundException if a file in the package doesn't exist
	 */
	public MultipartRequestEntity buildMultipartRequest(FilePackage filePackage, HttpMethodParams params)
			throws FileNotFoundException
	{
		// Parts are sent in this order: directory JSON, then the optional destination, then one
		// part per file.
		Part[] parts = createMultipartRequest(filePackage);
		return new MultipartRequestEntity(parts, params);
	}


	/** Cretae the multipart request part array.
	 *
	 * @param filePackage file package to add to request
	 * @return constrcuted multipart part array
	 * @throws FileNotFoundException if a file in the package doesn't exist
	 */
	private Part[] createMultipartRequest(FilePackage filePackage)
			throws FileNotFoundException
	{
		List<Part> partList = new ArrayList<Part>();

		// The server reads the file structure from this part, sent as the JSON object's string
		// form.
		StringPart spart = new StringPart("dirStruct", filePackage.getDirectoryStructure().toString());
		spart.setContentType("application/json");
		spart.setCharSet("utf-8");

		partList.add(spart);

		// A package built without a destination leaves this null, so the part is left out rather
		// than sent empty.
		if (filePackage.getDestinationDirectory() != null)
		{
			spart = new StringPart("destDir", filePackage.getDestinationDirectory());
			spart.setContentType("text/plain");
			spart.setCharSet("utf-8");

			partList.add(spart);
		}

		Map<String, File> files = filePackage.getFiles();

		// HashMap order is not fixed, so file parts arrive in no set order and must be matched by
		// name.
		for (String id: files.keySet())
		{
			File file = files.get(id);
			// The part name "file_" plus id matches the key JSONGenerator writes. FilePart throws
			// FileNotFoundException here if the file is gone.
			FilePart filePart = new FilePart("file_" + id, file);

			partList.add(filePart);
		}

		return partList.toArray(new Part[0]);
	}
}
