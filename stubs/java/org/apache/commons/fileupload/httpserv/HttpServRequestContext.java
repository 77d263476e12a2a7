/*
 * Stand-in adapter (not served by commons-fileupload): an httpcore request as the RequestContext
 * commons-fileupload reads.
 */
package org.apache.commons.fileupload.httpserv;

import org.apache.commons.fileupload.UploadContext;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;

public class HttpServRequestContext implements UploadContext {
    private final HttpEntity entity;

    public HttpServRequestContext(HttpRequest request) {
        this.entity = ((HttpEntityEnclosingRequest) request).getEntity();
    }

    @Override
    public String getCharacterEncoding() {
        // Gives the entity's Content-Encoding header value, not the charset from Content-Type that
        // commons-fileupload's servlet context reports.
        return entity.getContentEncoding() == null ? null : entity.getContentEncoding().getValue();
    }

    @Override
    public String getContentType() {
        return entity.getContentType() == null ? null : entity.getContentType().getValue();
    }

    @Override
    public int getContentLength() {
        return (int) entity.getContentLength();
    }

    @Override
    public long contentLength() {
        return entity.getContentLength();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return entity.getContent();
    }
}
