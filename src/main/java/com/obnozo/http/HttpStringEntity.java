/*
 * A StringEntity whose writeTo streams the request body in 4096-byte chunks, reports each chunk to
 * an optional ProgressbarHelper, and stops once the WebServiceHandler's cancel flag is set.
 */
package com.obnozo.http;

import com.obnozo.helper.ProgressbarHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class HttpStringEntity extends StringEntity {
	
	private ProgressbarHelper helper;
	private String request;
	private static final int BUFFER_SIZE = 4096;
	private WebServiceHandler serviceHandler;

	public HttpStringEntity(String request, ContentType contentType, ProgressbarHelper helper,
			WebServiceHandler serviceHandler) {
		super(request, contentType);
		this.helper = helper;
		this.request = request;
		this.serviceHandler = serviceHandler;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		InputStream instream = new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8));
		try {
			byte[] tmp = new byte[BUFFER_SIZE];
			int l;
			// Counts are UTF-8 bytes, not characters, so a 10000-byte body goes out as 4096, 4096
			// and 1808. The flag is read before each write, and a cancel ends the loop with part
			// of the body sent.
			while ((l = instream.read(tmp)) != -1 && !serviceHandler.getCancelUploadStatus()) {
				outstream.write(tmp, 0, l);
				if (helper != null && !serviceHandler.getCancelUploadStatus()) {
					// Update progress bar
					helper.updateTransferred(l);
				}
			}
			outstream.flush();
		} catch (IOException ioException) {
			System.out.println(ioException);
			throw ioException;
		} finally {
			// Both streams are closed even when a write throws.
			instream.close();
			outstream.close();
		}
	}
}
