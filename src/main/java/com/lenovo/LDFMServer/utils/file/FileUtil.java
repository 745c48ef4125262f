/*
 * Static helpers with no shared state: readable size and speed strings, reading a classpath
 * resource into a String, writing a String to a path, and a text check of file names.
 * loadResourceFile yields a Resource that getFileContent can then read.
 */
package com.lenovo.LDFMServer.utils.file;

import com.esotericsoftware.minlog.Log;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    private static final int MAX_FILE_NAME_LENGTH = 255; // 最大文件名长度

    /**
     * 格式化文件大小
     * @param file
     * @return
     */
    public static String formatFileSize(File file) {
        // A missing file yields a message instead of a size, in the same String return type.
        if(!file.exists()) return "file does not exist";
        long fileSize = file.length();
        return formatFileSize(fileSize);
    }

    public static String formatFileSize(MultipartFile file) {
        if(file == null) return "file does not exist";
        long fileSize = file.getSize();
        return formatFileSize(fileSize);
    }

    public static String formatFileSize(long fileSize) {
        // Binary steps of 1024: 1023 gives "1023 B", 1536 gives "1.50 KB", 1048576 gives "1.00
        // MB"; String.format uses the default locale, so the decimal separator can differ.
        if (fileSize < 1024) {
            return fileSize + " B"; // 小于1KB
        } else if (fileSize < 1024 * 1024) {
            return String.format("%.2f KB", fileSize / 1024.0); // 小于1MB
        } else if (fileSize < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", fileSize / (1024.0 * 1024)); // 小于1GB
        } else {
            return String.format("%.2f GB", fileSize / (1024.0 * 1024 * 1024)); // 大于等于1GB
        }
    }

    /**
     * 格式化网速 (bits per second), decimal units: 100000000 gives "100.00 Mbps".
     */
    public static String formatNet(long speed) {
        // Unlike formatFileSize this steps by 1000, so 1500 gives "1.50 Kbps".
        if (speed < 1000) {
            return speed + " bps";
        } else if (speed < 1000 * 1000) {
            return String.format("%.2f Kbps", speed / 1000.0);
        } else if (speed < 1000 * 1000 * 1000) {
            return String.format("%.2f Mbps", speed / (1000.0 * 1000));
        } else {
            return String.format("%.2f Gbps", speed / (1000.0 * 1000 * 1000));
        }
    }

    public static Resource loadResourceFile(String fileName){
        // Only wraps the name; existence is first checked in getFileContent.
        return new ClassPathResource(fileName);
    }

    public static String getFileContent(Resource resource){
        if(resource.exists()){
            try (InputStream in = resource.getInputStream()) {
                // Bytes are decoded with the platform default charset; a missing resource gives
                // null instead.
                return new String(in.readAllBytes());
            }catch (Exception e){
                Log.error("Failed to read file content:{}",e);
                throw new RuntimeException("Failed to read file content");
            }
        }
        return null;
    }

    public static void writeStringToFile(File file, String content,Charset charset){
        try{
            if(!file.exists()){
                // Parent directories are made only when the file is absent; Files.writeString then
                // creates or truncates it.
                file.getParentFile().mkdirs();
            }
            Files.writeString(file.toPath(),content, charset);
        }catch (Exception e){
            // Errors are printed and thrown on, so the caller does not take the file as written.
            System.out.println("Error writing to file: " + e.getMessage());
            throw new RuntimeException("Failed to write file", e);
        }

    }

    /**
     * 验证文件名是否合法
     *
     * @param fileName 文件名
     * @return 是否合法
     */
    public static boolean isValidFileName(String fileName) {
        // 检查空值
        if (fileName == null || fileName.trim().isEmpty()) {
            return false;
        }

        // 去除两端空格
        fileName = fileName.trim();

        // 检查长度
        if (fileName.length() > MAX_FILE_NAME_LENGTH) {
            return false;
        }
        // 检查是否以点或空格开头或结尾
        if (fileName.startsWith(".") || fileName.startsWith(" ") ||
                fileName.endsWith(".") || fileName.endsWith(" ")) {
            return false;
        }

        // 检查是否包含非法字符（例如 .. 或 ...）
        if (fileName.contains("..")) {
            // Any double dot fails, e.g. "a..b.txt", not only at the ends.
            return false;
        }

        return true; // 文件名合法
    }
}
