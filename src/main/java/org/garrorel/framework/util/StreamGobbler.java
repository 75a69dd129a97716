package org.garrorel.framework.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads a process stream line by line in its own thread, so the process never blocks on a full
 * pipe. Each line is logged under the stream's type and appended to the buffer when one is set.
 */
public class StreamGobbler extends Thread {
	private static final Logger log = LogManager.getLogger(StreamGobbler.class);

	private InputStream is;

	private String type;

	private StringBuffer buffer = null;

	public StreamGobbler(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				log.info(new StringBuilder(type).append(">").append(line).toString());
				if (buffer != null) {
					buffer.append(line).append("\n");
				}
			}
		} catch (IOException e) {
			log.debug(new StringBuilder("Stream ").append(type).append(" closed.").toString(), e);
		}
	}

	public void setBuffer(StringBuffer buffer) {
		this.buffer = buffer;
	}
}
