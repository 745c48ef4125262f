/*
 * Contract for storing, fetching and reading files addressed by a relative path; LocalFileService
 * backs it with a local directory.
 */
package com.lenovo.LDFMServer.service.file;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

public interface FileService {

	String upload(MultipartFile file, String path);

	boolean download(String objectName, HttpServletResponse response);

    String getFileText(String filePath);

	String uploadConfig(String config, String path);
}
