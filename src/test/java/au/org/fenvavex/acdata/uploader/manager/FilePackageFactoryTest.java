/*
 * Checks that a package built for a chosen folder maps each file, through an id, to its path under
 * that folder with the folder's own name first, and that DirectoryWalker gives the same paths. It
 * also checks that ids stay distinct across many files.
 */
package au.org.fenvavex.acdata.uploader.manager;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The package that the applet builds for a chosen folder. */
public class FilePackageFactoryTest
{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesGetTheirPathUnderTheChosenFolderWhenNamesContainIt() throws Exception
	{
		File folder = tmp.newFolder("test");
		Files.write(new File(folder, "test1.txt").toPath(), "a".getBytes());
		new File(folder, "subtest").mkdir();
		Files.write(new File(folder, "subtest/test.csv").toPath(), "b".getBytes());

		FilePackage filePackage = FilePackageFactory.buildFilePackage("study1", folder);

		// Keyed by file name, which is unique in this tree, so no entry overwrites another.
		Map<String, String> paths = new HashMap<String, String>();
		for (Map.Entry<String, File> file: filePackage.getFiles().entrySet())
		{
			paths.put(file.getValue().getName(),
					filePackage.getDirectoryStructure().getJSONArray("file_" + file.getKey()).getString(0));
		}
		// The folder name "test" also appears in the file names, yet each path still starts with
		// one "test/" segment.
		assertEquals(Map.of("test1.txt", "test/test1.txt", "test.csv", "test/subtest/test.csv"), paths);

		// The walker maps each File to its id, the reverse of getFiles.
		DirectoryWalker walker = new DirectoryWalker(folder);
		paths.clear();
		for (Map.Entry<File, String> file: walker.getFilesInDirectory().entrySet())
		{
			paths.put(file.getKey().getName(),
					walker.getDirectoryStructure().getJSONArray("file_" + file.getValue()).getString(0));
		}
		assertEquals(Map.of("test1.txt", "test/test1.txt", "test.csv", "test/subtest/test.csv"), paths);
	}

	@Test
	public void everyFileOfALargeFolderGetsItsOwnId() throws Exception
	{
		File folder = tmp.newFolder("many");
		for (int i = 0; i < 500; i++)
		{
			new File(folder, "f" + i + ".txt").createNewFile();
		}

		// getFiles is keyed by id, so any repeated id would make the count fall below 500.
		assertEquals(500, FilePackageFactory.buildFilePackage("study1", folder).getFiles().size());
	}
}
