package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the study-data web application that receives the applet's uploads, which can't be
 * had here. It listens on localhost, takes multipart POSTs to the upload path, creates the folders
 * that the dirStruct part lists and stores each file_id part at the path that dirStruct gives for
 * it, under the storage folder and the destDir part.
 */
public class UploadServer implements HttpHandler
{

	private static final int DEFAULT_PORT = 8080;
	private static final Pattern UPLOAD_PATH =
			Pattern.compile("/BDCP/study/\\d+/session/\\d+/sessionFile/upload");

	private final File storage;

	/** Construct the handler.
	 *
	 * @param storage folder that uploads are stored under
	 */
	public UploadServer(File storage)
	{
		this.storage = storage;
	}

	/** Start a server on localhost.
	 *
	 * @param port port to listen on, 0 for any free one
	 * @param storage folder that uploads are stored under
	 * @return the running server
	 * @throws IOException if the port can't be opened
	 */
	public static HttpServer start(int port, File storage) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new UploadServer(storage));
		server.start();
		return server;
	}

	/** Start the server.
	 *
	 * @param args port (8080 by default) and storage folder (uploads by default)
	 * @throws IOException if the port can't be opened
	 */
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File storage = new File(args.length > 1 ? args[1] : "uploads").getAbsoluteFile();
		start(port, storage);
		System.out.println("Upload server on port " + port + ", storing under " + storage);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		int code = HttpURLConnection.HTTP_NOT_FOUND;
		if ("POST".equals(exchange.getRequestMethod())
				&& UPLOAD_PATH.matcher(exchange.getRequestURI().getPath()).matches())
		{
			try
			{
				code = store(exchange);
			}
			catch (FileUploadException | JSONException e)
			{
				code = HttpURLConnection.HTTP_BAD_REQUEST;
			}
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}

	/** Parse an upload and store its files.
	 *
	 * @param exchange the upload request
	 * @return 200 when stored, 400 when dirStruct is missing or a file part has no entry in it
	 * @throws IOException if the request can't be read or a file can't be written
	 * @throws FileUploadException if the body is not multipart
	 */
	private int store(final HttpExchange exchange) throws IOException, FileUploadException
	{
		FileUpload upload = new FileUpload(new DiskFileItemFactory());
		Map<String, List<FileItem>> parts = upload.parseParameterMap(new RequestContext()
		{

			@Override
			public String getCharacterEncoding()
			{
				return null;
			}

			@Override
			public int getContentLength()
			{
				return -1;
			}

			@Override
			public String getContentType()
			{
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}

			@Override
			public InputStream getInputStream()
			{
				return exchange.getRequestBody();
			}
		});

		List<FileItem> dirStruct = parts.remove("dirStruct");
		List<FileItem> destDir = parts.remove("destDir");
		if (dirStruct == null)
		{
			return HttpURLConnection.HTTP_BAD_REQUEST;
		}
		JSONObject structure = new JSONObject(dirStruct.get(0).getString("UTF-8"));
		File dest = destDir == null ? storage : new File(storage, destDir.get(0).getString("UTF-8"));
		for (String name: parts.keySet())
		{
			if (!structure.has(name))
			{
				return HttpURLConnection.HTTP_BAD_REQUEST;
			}
		}

		for (String key: structure.keySet())
		{
			if (key.startsWith("folder_"))
			{
				new File(dest, structure.getJSONArray(key).getString(0)).mkdirs();
			}
		}
		for (Map.Entry<String, List<FileItem>> part: parts.entrySet())
		{
			File target = new File(dest, structure.getJSONArray(part.getKey()).getString(0));
			target.getParentFile().mkdirs();
			try (InputStream in = part.getValue().get(0).getInputStream())
			{
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			System.out.println("Stored " + target);
		}
		return HttpURLConnection.HTTP_OK;
	}
}
