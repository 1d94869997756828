package au.org.fenvavex.acdata.uploader.manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;

/** Builds {@link FilePackage} objects ready to be POSTed to the server. */
public final class FilePackageFactory
{

	private static final Logger LOG = Logger.getLogger(FilePackageFactory.class);

	/** Build file package ready to be POSTed from a single file.
	 *
	 * @param destDir destination directory to upload to
	 * @param file file to upload
	 * @return created file package
	 * @throws JSONException if json cannot be created
	 */
	public static final FilePackage buildFilePackage(String destDir, File file)
			throws JSONException
	{
		LOG.info("Creating file package for " + file.getName());

		IdGenerator idGen = new IdGenerator();
		// Ids are keyed by File.getPath(). JSONGenerator looks them up by the same paths, so both
		// must use this one map.
		Map<String, String> idMap = idGen.generateIds(file);

		JSONGenerator jsonGen = new JSONGenerator(idMap);

		FilePackage fp = new FilePackage(getFileMap(idMap), jsonGen.generateJSON(file));
		// Set after construction because the map constructor leaves destDir null.
		fp.setDestinationDirectory(destDir);

		return fp;
	}


	/** Get map of id to file for non-hidden files from id map.
	 *
	 * @param idMap id map
	 * @return map of ids to files that aren't hidden
	 */
	private static final Map<String, File> getFileMap(Map<String, String> idMap)
	{
		Map<String, File> fileMap = new HashMap<String, File>();

		for (String path: idMap.keySet())
		{
			File file = new File(path);

			// exclude any hidden file
			if (file.isFile() && !file.isHidden())
			{
				fileMap.put(idMap.get(path), file);
			}
		}
		return fileMap;
	}
}
