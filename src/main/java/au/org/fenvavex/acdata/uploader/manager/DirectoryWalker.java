package au.org.fenvavex.acdata.uploader.manager;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class uses a Directory to traverse through it's sub directories recursively.
 * It populates a Map of File - assigned id, and a JSONObject containing the directory structure as values tagged folder_{id} and file_{id}
 * The root directory is tagged folder_root
 */
public class DirectoryWalker
{
    private static final Logger LOG = Logger.getLogger(DirectoryWalker.class);
    
    /**
     * Ids come from nextInt, so they range from 0 to 9998, and two entries can draw the same id.
     */
    private static final int RAND_ID_RANGE = 9999;
    private JSONObject directoryStructure = new JSONObject();
    private Map<File, String> fileMap = new HashMap<File, String>();
    private String rootFolderName; 
    private int rootFolderIndex;

    public DirectoryWalker(File directory)
    {
        try
        {
            this.rootFolderName = directory.getName();
            // where the root's own name starts in every path below it
            this.rootFolderIndex = directory.getPath().length() - rootFolderName.length();
            // append stores values in a JSONArray, so this key maps to a one-element array, and a
            // repeated id gathers several paths under one key.
            directoryStructure.append("folder_root", rootFolderName);
        }
        catch (JSONException e)
        {
            LOG.error(e, e.getCause());
        }
        walkDirectory(directory, fileMap, directoryStructure);

    }

    public Map<File, String> getFilesInDirectory()
    {
        return fileMap;
    }
    
    public JSONObject getDirectoryStructure()
    {
        return directoryStructure;
    }
    
    private void walkDirectory(File directory, Map<File, String> fileMap, JSONObject json)
    {
        File[] allFilesInDir = directory.listFiles();
        // listFiles returns null for unreadable directories or non-directories
        if (allFilesInDir == null)
        {
            return;
        }
        
        SecureRandom rand = new SecureRandom();
        for(int i=0; i<allFilesInDir.length; i++)
        {
            File file = allFilesInDir[i];
            try
            {
                String path = file.getPath();
                // With root proj, /data/proj/a/b.txt gives proj/a/b.txt.
                String pathRelativeToRoot = path.substring(rootFolderIndex, path.length());
                
                rand.setSeed(i+file.length());
                if(file.isFile())
                {
                    int id = rand.nextInt(RAND_ID_RANGE);
                    fileMap.put(file, String.valueOf(id));
                    json.append("file_" + id, pathRelativeToRoot);
                }
                else if(file.isDirectory() && !file.isHidden())
                {
                    // Hidden directories are skipped along with their contents, while hidden files
                    // are still listed.
                    json.append("folder_" + rand.nextInt(RAND_ID_RANGE), pathRelativeToRoot);
                    walkDirectory(file, fileMap, json);
                }
            }
            catch(JSONException e)
            {
                // A failed append drops only this entry, and the loop goes on.
                LOG.error(e, e.getCause());
            }
        }
    }
}
