// Stand-in for zanjou's http library: told of each file once it is sent.
package com.zanjou.http.request;

import java.io.File;

public interface FileUploadListener {
    void onUploadingFile(File file, long uploadedBytes, long totalBytes);
}
