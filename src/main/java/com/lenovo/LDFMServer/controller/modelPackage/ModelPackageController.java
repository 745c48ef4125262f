/*
 * Manages model packages under /model/package: creating packages, listing them, reading and
 * deleting their logs, and accepting multipart uploads, all by delegation to ModelPackageService.
 * It also streams a package file from disk. That download path is first checked with
 * FileUtil.isValidFileName and then with isParentPath against the configured upLoadPath, and only
 * then is a FileSystemResource returned as an attachment. The file name in the Content-Disposition
 * header is passed through encodeFilename, which reinterprets its UTF-8 bytes as ISO-8859-1
 * characters.
 */
package com.lenovo.LDFMServer.controller.modelPackage;

import com.lenovo.LDFMServer.common.CommonResult;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogListReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageRespVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageSaveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.UpfileVo;
import com.lenovo.LDFMServer.service.modelPackage.ModelPackageService;
import com.lenovo.LDFMServer.utils.file.FileUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "model - ModelPackage")
@RestController
@RequestMapping("/model/package")
@Validated
@Slf4j
public class ModelPackageController {

    @Resource
    private ModelPackageService modelPackageService;

    /**
     * Base directory taken from the upLoadPath property; downloads are only served for paths that
     * normalize to somewhere below it.
     */
    @Value("${upLoadPath}")
    private String upLoadPath;


    @PostMapping("/add")
    @Operation(summary = "create ModelPackage")
    @PreAuthorize("@ss.hasPermission('model:package:add')")
    public CommonResult<Long> createModelPackage(@Valid
                                                     @RequestBody ModelPackageSaveReqVO createReqVO) {
        return CommonResult.success(modelPackageService.createModelPackage(createReqVO));
    }

    @DeleteMapping("/deleteLog")
    @Operation(summary = "delete ModelPackage")
    @Parameter(name = "id", description = "编号", required = true)
    @PreAuthorize("@ss.hasPermission('model:package:deleteLog')")
    public CommonResult<Boolean> deleteModelPackageLog(@RequestParam("ids") String ids) {
        modelPackageService.deleteModelPackageLog(ids);
        return CommonResult.success(true);
    }
    @GetMapping("/list")
    @Operation(summary = "get ModelPackage")
    public CommonResult<List<ModelPackageRespVO>> getModelPackageLit(@RequestParam(value = "modelName", required = false) String modelName) {
        // modelName is optional, so the service receives null when the parameter is absent.
        return CommonResult.success(modelPackageService.getModelPackageLit(modelName));
    }
    @GetMapping("/getLog")
    @Operation(summary = "getModelPackageLog")
    @PreAuthorize("@ss.hasPermission('model:package:getLog')")
    public CommonResult<List<ModelPackageLogListReqVO>> getModelPackageLog(@RequestParam("id") Long id) {
        return CommonResult.success(modelPackageService.getModelPackageLog(id));
    }
    @PostMapping(value = "/upFile" ,consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "upFile")
    @PreAuthorize("@ss.hasPermission('model:package:upFile')")
    public CommonResult<Boolean> upFile(UpfileVo upfileVo) {
        // The UpfileVo is filled from the multipart form fields and file parts rather than from a
        // JSON body.
        return CommonResult.success(modelPackageService.upFile(upfileVo));
    }
    // True when the normalized childPath lies inside the normalized parentPath
    public static boolean isParentPath(String parentPath, String childPath) {
        Path parent = Paths.get(parentPath).normalize();
        // Normalizing removes . and .. segments lexically, so /data/up/../etc/x becomes
        // /data/etc/x and fails the prefix test; relative paths are not resolved against the
        // working directory.
        Path child = Paths.get(childPath).normalize();
        // Appending the platform separator stops sibling directories that share a prefix from
        // matching: with parent /data/up, the child /data/up/a.zip passes, but /data/upload/a.zip
        // and /data/up itself fail.
        String parentStr=  parent.toString() + Paths.get("").getFileSystem().getSeparator();
        String childStr = child.toString();
        return childStr.startsWith(parentStr);
    }

        @GetMapping("/getModelPackageByModelName")
    @Operation(summary = "getModelPackageByModelName")
    @PermitAll
    public ResponseEntity getModelPackageByModelName(@RequestParam("filename") String filename, HttpServletRequest request) {

        if (!FileUtil.isValidFileName(filename)) {
            log.error("Invalid filename: {}", filename);
            return ResponseEntity.badRequest().body("Invalid filename");
        }
        // filename is expected to be a full path, since the same string is compared against
        // upLoadPath here and then opened directly as a File.
        if (!isParentPath(upLoadPath, filename)) {
            log.error("Invalid filename,not start with :{}", filename);
            return ResponseEntity.badRequest().body("Invalid filename");
        }
        File file = new File(filename);
            log.info("down File:"+ filename);
            org.springframework.core.io.Resource resource = new FileSystemResource(file);
            String contentType = null;
            String type = "application/octet-stream";
            try {
                // getMimeType may return null and resource.getFile may throw; both cases fall
                // through to the octet-stream default below.
                contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
            } catch (Exception e) {
                contentType = type;
            }
            // Any detected type other than octet-stream, including null, is replaced, so the
            // response is always sent as application/octet-stream.
            if(!type.equals(contentType)){
                contentType = type;
            }
            // Carriage returns and line feeds are stripped so that the name cannot split the
            // Content-Disposition header into extra lines.
            String name = file.getName().replace("\r", "").replace("\n","");
            return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType.replace("\r", "").replace("\n",""))).
                    header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + encodeFilename(name,request) + "\"")
                    .body(resource);
    }
    private String encodeFilename(String filename,HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        if (agent != null && (agent.contains("MSIE") || agent.contains("Trident"))) {
            // The UTF-8 bytes of the name are read back as ISO-8859-1, one character per byte, so
            // é, which is two bytes in UTF-8, becomes two Latin-1 characters whose bytes the
            // header then carries unchanged.
            return new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        } else {
            return new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        }
    }
}
