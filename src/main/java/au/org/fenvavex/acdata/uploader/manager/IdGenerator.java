package au.org.fenvavex.acdata.uploader.manager;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/** Generate predictable ids for a directory. */
public class IdGenerator
{

	private static final Logger LOG = Logger.getLogger(IdGenerator.class);

	/**
	 * nextInt excludes the bound, so ids run from 0 to 9998.
	 */
	private static final int RAND_ID_RANGE = 9999;

	private SecureRandom random;

	/** Default constructor. */
	public IdGenerator()
	{
		random = new SecureRandom();
	}

	/** Generate ids for a file.
	 *
	 * @param file file to generate ids for
	 * @return generated id map
	 */
	public Map<String, String> generateIds(File file)
	{
		Map<String, String> idMap = new HashMap<String, String>();

		String name = file.getName();
		// only process files if they are not hidden
		if (!file.isHidden())
		{
			LOG.info("Generating ids for " + name);
			// use the length of the file to seed for a predictable random number generation
			random.setSeed(file.length());
			String id = String.valueOf(random.nextInt(RAND_ID_RANGE));

			idMap.put(file.getPath(), id);

			// if the file is a directory process the directory contents recursively
			if (file.isDirectory())
			{
				LOG.info("Directory detected");
				// Keys are full paths from getPath, the same form walkDirectory uses later for
				// lookup.
				generateIdsForAll(file, idMap);
			}
		}
		// return id map
		return idMap;
	}

	/** Generate ids for a directory.
	 *
	 * @param directory directory to generate ids for
	 * @param idMap id map
	 */
	private void generateIdsForAll(File directory, Map<String, String> idMap)
	{
		File[] allFilesInDir = directory.listFiles();
		// listFiles returns null for a directory that cannot be read; it then adds no ids
		if (allFilesInDir == null)
		{
			return;
		}

		for (File file: allFilesInDir)
		{
			// An id is drawn for every entry, hidden or not, but only non-hidden entries are
			// stored.
			random.setSeed(file.length());
			int id = random.nextInt(RAND_ID_RANGE);

			// only process files if they are not hidden
			if (!file.isHidden())
			{
				// draw again while another entry holds the id, so no file is lost from the file map;
				// once every id in the range is held, one must repeat
				while (idMap.containsValue(String.valueOf(id)) && idMap.size() < RAND_ID_RANGE)
				{
					id = random.nextInt(RAND_ID_RANGE);
				}
				idMap.put(file.getPath(), String.valueOf(id));

				// process directory recursively
				if (file.isDirectory())
				{
					generateIdsForAll(file, idMap);
				}
			}
		}
	}
}
