package org.garrorel.framework.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.garrorel.framework.util.ClassUtil;

/**
 * A file on the class path, found through the default ClassLoader. A leading "/" is dropped, so
 * "/config/app.xml" and "config/app.xml" name the same file.
 */
public class ClassPathResource implements Resource {
	private static Logger log = LogManager.getLogger(ClassPathResource.class);

	private String path;

	private InputStream inputStream = null;

	public ClassPathResource(String path) {
		this.path = path.startsWith("/") ? path.substring(1) : path;
	}

	private URL getURL() {
		return ClassUtil.getDefaultClassLoader().getResource(path);
	}

	public InputStream getInputStream() throws IOException {
		release();
		inputStream = ClassUtil.getDefaultClassLoader().getResourceAsStream(path);
		if (inputStream == null) {
			throw new FileNotFoundException(new StringBuilder("class path resource [").append(path)
					.append("] cannot be opened because it does not exist").toString());
		}
		return inputStream;
	}

	public boolean exists() {
		return getURL() != null;
	}

	public long lastModified() {
		File file = getFile();
		return file == null ? 0L : file.lastModified();
	}

	/**
	 * Null when the resource does not exist or is not a plain file, such as an entry in a jar.
	 */
	public File getFile() {
		URL url = getURL();
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			return new File(url.getFile());
		}
	}

	public String getFilename() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public void release() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				log.warn(new StringBuilder("Cannot close class path resource [").append(path).append("]").toString(), e);
			}
			inputStream = null;
		}
	}

	public String getPath() {
		return path;
	}
}
