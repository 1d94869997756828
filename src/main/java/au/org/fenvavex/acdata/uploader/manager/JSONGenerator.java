package au.org.fenvavex.acdata.uploader.manager;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/** Generates json representing file directory structure of either a directory or single file. */
public class JSONGenerator
{

	private static final Logger LOG = Logger.getLogger(JSONGenerator.class);

	/**
	 * Maps File.getPath() to an id, as built by IdGenerator; lookups must use the same path form.
	 */
	private Map<String, String> idMap;

	/** Construct json generator with id map.
	 *
	 * @param idMap map of file paths to file ids
	 */
	public JSONGenerator(Map<String, String> idMap)
	{
		this.idMap = idMap;
	}


	/** Generate json of file structure.
	 *
	 * @param file file to generate json for
	 * @return generated json or null if file is neither a file nor a directory
	 * @throws JSONException if json could not be constructed
	 */
	public JSONObject generateJSON(File file)
			throws JSONException
	{

		// this only handles 1 file
		if (file.isFile())
		{
			return createSingleFileJSON(file);
		}
		// this handles folder
		else if (file.isDirectory())
		{
			return createSingleDirectoryJSON(file);
		}
		// error
		else
		{
			// Null for a path that doesn't exist or is neither a file nor a directory.
			return null;
		}
	}

	/** Constructs the JSON object to represent a single file being uploaded.
	 * @param file a single file that will be uploaded
	 * @return a JSON representation of the single file that is being uploaded
	 * @throws JSONException throws this exception if the json fails validation
	 */
	private JSONObject createSingleFileJSON(File file)
			throws JSONException
	{
		// in the case of a single file upload we dont need the path, we just need to associate the file with the
		// id generated on it

		String filename = file.getName();
		LOG.info("Creating JSON for a single file: " + filename);
		String id = idMap.get(file.getPath());
		JSONObject json = new JSONObject();
		// append wraps the value in an array, e.g. id "42" and "a.txt" give {"file_42":["a.txt"]}.
		json.append("file_" + id, filename);

		return json;
	}

	/** Consturcts the JSON object to represent the structure of a selected directory.
	 * @param directory a single directory that will be uploaded
	 * @return a JSON representation of the the structure of the entire directory that is being uploaded
	 * @throws JSONException throws this exception if the json fails validation
	 */
	private JSONObject createSingleDirectoryJSON(File directory)
			throws JSONException
	{

		LOG.info("Creating JSON for a single directory: " + directory.getName());

		JSONObject json = new JSONObject();
		// The root uses the fixed key "folder_root" rather than an id, so it can be told apart
		// from subfolders.
		String rootFolderName = directory.getName();

		// append root folder
		json.append("folder_root", rootFolderName);

		walkDirectory(directory, directory.getPath().length() - rootFolderName.length(), json);

		return json;
	}

	/** Walks through the folders and appends their files and sub folders to the json.
	 * @param directory directory to walk
	 * @param rootFolderIndex where the root directory's name starts in each path below it
	 * @param json Json object to append
	 * @throws JSONException throws this exception if the json fails validation
	 */
	private void walkDirectory(File directory, int rootFolderIndex, JSONObject json)
			throws JSONException
	{

		File[] allFilesInDir = directory.listFiles();
		// listFiles returns null for a directory that cannot be read; its folder entry stays
		if (allFilesInDir == null)
		{
			return;
		}

		String path;
		String id;
		String pathRelativeToRoot;

		// Entries come in listFiles order, which is not fixed; key order in the JSON carries no
		// meaning.
		for (File file: allFilesInDir)
		{

			// The full path is the idMap key; only the relative path goes into the JSON.
			path = file.getPath();

			// get path relative to root folder: it keeps the path from the root's own name, e.g.
			// root "/home/u/data" and "/home/u/data/sub/a.txt" give "data/sub/a.txt".
			pathRelativeToRoot = path.substring(rootFolderIndex, path.length());

			// get id for relative path
			id = idMap.get(path);

			// hidden files have no id and are not uploaded
			if (file.isFile() && !file.isHidden())
			{
				// Same "file_" + id key as the multipart part name, which pairs each uploaded file
				// with its relative path.
				json.append("file_" + id, pathRelativeToRoot);
			}
			else if (file.isDirectory() && !file.isHidden())
			{

				// append folder
				json.append("folder_" + id, pathRelativeToRoot);

				// recursively add sub directories
				walkDirectory(file, rootFolderIndex, json);
			}
		}
	}
}
