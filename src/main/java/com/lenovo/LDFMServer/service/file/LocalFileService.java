/*
 * Stores and serves files under the directory named by the upLoadPath property. Every path
 * argument is appended to that root, and checkWithinBase rejects any result that normalizes
 * outside it; upload and download also run validate on the raw path. upload and uploadConfig
 * return the absolute path written, download streams the file into the servlet response, and
 * getFileText returns its UTF-8 text or null.
 */
package com.lenovo.LDFMServer.service.file;

import com.esotericsoftware.minlog.Log;
import com.lenovo.LDFMServer.common.constants.ErrorCodeConstants;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.file.FileUtil;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Component("localFileService")
public class LocalFileService implements FileService {

    @Value("${upLoadPath}")
    private String upLoadPath;

    // 获取本地文件服务根路径
    private String getLocalFilePath() {
        // Appends the platform separator, so "/data/up" becomes "/data/up/" before the caller's
        // path is added.
        return upLoadPath + File.separator;
    }


    /**
     *文件上传方法
     * @param file 文件流
     * @param path 文件存储路径
     * @return 文件的绝对路径，失败时为 null
     */
    @Override
    public String upload(MultipartFile file , String  path) {
        // A null file skips all work and returns null.
        if (file != null) {
            validate(path);
            //存储路径
            String fileName = getLocalFilePath() + path;
            // Checked after joining, so a path like "../x" lands outside the root and throws
            // before any directory is made.
            checkWithinBase(fileName);
            log.info("fileName:{}",fileName);
            File file1 = new File(fileName);
            try {
                //如果文件所在目录不存在，创建目录
                File parentDir = file1.getParentFile();
                // Missing parent directories are created, so a nested path like "a/b/m.bin" can be
                // written.
                if (parentDir != null && !parentDir.exists()){
                    parentDir.mkdirs();
                }
                log.info("fileName:{}",file1.getAbsolutePath());
                //上传文件到服务器上
                file.transferTo(file1);
                return file1.getAbsolutePath();
            } catch (IOException e) {
                // An I/O failure is logged and falls through to the null return.
                log.error("File upload exception:[{}]",e.getMessage());
            }
        }
        return null;
    }

    @Override
    public boolean download(String objectName, HttpServletResponse response) {
        String fileName = getLocalFilePath() + objectName;
        validate(objectName);
        checkWithinBase(fileName);
        Log.info("fileName:{}",fileName);
        if (fileName != null) {
            File file = new File(fileName);
            // A missing file returns false without touching the response.
            if (file.exists()) {
                ServletOutputStream data = null;
                FileInputStream in = null;
                response.setContentType("application/force-download");
                response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                int i;
                byte[] buffer = new byte[1024];
                try {
                    in = new FileInputStream(file);
                    data = response.getOutputStream();
                    // Copies in 1024-byte chunks until read returns -1, writing only the i bytes
                    // that each read filled.
                    while ((i = in.read(buffer)) != -1) {
                        data.write(buffer, 0, i);
                    }
                } catch (IOException e) {
                    log.error("File stream closure exception:[{}]",e.getMessage());
                    return false;
                } finally {
                    // Each stream closes in its own try, so a failure on one still lets the other
                    // close.
                    if (null != data) {
                        try {
                            data.close();
                        } catch (IOException e) {
                            log.error("Byte array stream close exception:[{}]",e.getMessage());
                        }
                    }
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            log.error("Byte array stream close exception:[{}]",e.getMessage());
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFileText(String filePath) {
        try {
            String fileName = getLocalFilePath() + filePath;
            checkWithinBase(fileName);
            log.info("fileName:{}",fileName);
            // Reads the whole file into one array sized from its length, then decodes it as UTF-8.
            try (RandomAccessFile file = new RandomAccessFile(fileName, "r")) {
                //读取文件内容
                byte[] buffer = new byte[(int) file.length()];
                file.readFully(buffer);
                return new String(buffer,"UTF-8");
            }
        } catch (FileNotFoundException e) {
            log.error("file does not exist:[{}]",e.getMessage());
        } catch (Exception e){
            log.error("file does not exist:[{}]",e.getMessage());
        }
        // Every failure, including the unchecked exception from checkWithinBase, is caught above
        // and ends here as null.
        return null;
    }

    @Override
    public String uploadConfig(String config, String path) {
        // Writes Config.json inside the given directory; for example, path "m1" gives
        // <root>/m1/Config.json.
        File file = new File(getLocalFilePath() + path+File.separator+"Config.json");
        checkWithinBase(file.getPath());
        FileUtil.writeStringToFile(file,config,StandardCharsets.UTF_8);
        return file.getAbsolutePath();
    }

    // 校验路径位于文件服务根路径之内
    private void checkWithinBase(String fileName) {
        Path base = Paths.get(getLocalFilePath()).toAbsolutePath().normalize();
        Path target = Paths.get(fileName).toAbsolutePath().normalize();
        // Both sides are absolute and normalized, and Path.startsWith compares whole segments, so
        // "/data/up2/f" does not count as inside "/data/up".
        if (!target.startsWith(base)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.UPFILE_NAME_FAIL);
        }
    }

    // 校验文件名中不含非法字符
    public static void validate(String userInputPath) throws SecurityException {
        // 规范化路径
        Path userPath = Paths.get(userInputPath).normalize();
        // Only the last segment after normalizing is checked; for example, "a/b/../c.txt" checks
        // "c.txt".
        String fileName = userPath.getFileName().toString();

        // Rejects a name containing any of \ / : * ? " < > |.
        if (fileName.matches(".*[\\\\/:*?\"<>|].*")) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.UPFILE_NAME_FAIL);
        }
    }
}
