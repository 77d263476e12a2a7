/*
 * Stand-in adapter (not served by commons-fileupload): lets commons-fileupload parse multipart
 * uploads that arrive as httpcore requests. The parsing itself is commons-fileupload's.
 */
package org.apache.commons.fileupload.httpserv;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;

import java.util.Locale;

public class HttpServFileUpload extends FileUpload {

    public HttpServFileUpload(FileItemFactory factory) {
        super(factory);
    }

    /** True for a request with a body whose content type is multipart. */
    public static boolean isMultipartContent(HttpRequest request) {
        if (!(request instanceof HttpEntityEnclosingRequest)) return false;
        Header type = request.getFirstHeader("Content-Type");
        return type != null && type.getValue().toLowerCase(Locale.ENGLISH).startsWith(FileUploadBase.MULTIPART);
    }
}
