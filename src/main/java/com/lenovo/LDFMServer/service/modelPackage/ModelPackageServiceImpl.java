/*
 * Manages model upgrade package records and the history of files uploaded for them. Package rows
 * are read and written through ModelPackageMapper, and each upload also gets its own row through
 * ModelPackageLogService. An upload checks the file name and extension, then saves a log row,
 * stores the file under a directory built from the model name and that log's id, and copies the
 * stored address into both the log row and the package row. Deleting log rows points the package
 * row at the log that getMaxVersion returns for that model, or clears it when none is returned.
 * The read methods turn raw byte counts into display sizes and creator ids into nicknames.
 */
package com.lenovo.LDFMServer.service.modelPackage;

import cn.hutool.core.util.StrUtil;

import com.lenovo.LDFMServer.common.ServiceException;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogDO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogListReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageLogSaveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageRespVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageSaveReqVO;
import com.lenovo.LDFMServer.entity.modelPackage.ModelPackageVersion;
import com.lenovo.LDFMServer.entity.modelPackage.UpfileVo;
import com.lenovo.LDFMServer.entity.user.SysUserDo;
import com.lenovo.LDFMServer.mapper.modelPackage.ModelPackageMapper;
import com.lenovo.LDFMServer.service.file.FileService;
import com.lenovo.LDFMServer.service.user.SysUserService;
import com.lenovo.LDFMServer.utils.bean.BeanUtils;
import com.lenovo.LDFMServer.utils.bean.DaoUtil;
import com.lenovo.LDFMServer.utils.exception.ServiceExceptionUtil;
import com.lenovo.LDFMServer.utils.file.FileUtil;
import com.lenovo.LDFMServer.utils.mybatis.LambdaQueryWrapperX;
import com.lenovo.LDFMServer.utils.servlet.SecurityFrameworkUtils;
import com.lenovo.LDFMServer.utils.string.StrUtils;

import jakarta.annotation.Resource;

import java.io.File;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.multipart.MultipartFile;

import static com.lenovo.LDFMServer.common.constants.ErrorCodeConstants.*;

/**
 *  Upgrade package management Service implementation class
 *
 */
@Slf4j
@Service
@Validated
public class ModelPackageServiceImpl implements ModelPackageService {

    /**
     * Mapper for the package table, used for every package read and write here.
     */
    @Resource
    private ModelPackageMapper modelPackageMapper;

    /**
     * Holds one log row per upload; upFile and deleteModelPackageLog keep it in step with the
     * package row.
     */
    @Resource
    private ModelPackageLogService modelPackageLogService;

    /**
     * Used only to turn log creator ids into nicknames in getModelPackageLog.
     */
    @Resource
    private SysUserService sysUserService;


    /**
     *  Local file service Implementation class
     */
    @Qualifier("localFileService")
    @Autowired
    private FileService localFileService;

    /**
     * Upload limit in bytes, compared with MultipartFile.getSize; it falls back to 100000000 when
     * the property is unset.
     */
    @Value("${dfrc.oss.upSize:100000000}")
    private Long upSize;

    /**
     * The request's id is cleared first so the insert generates one, which also changes the
     * caller's object. MyBatis-Plus writes the generated key back onto the entity after insert,
     * which is why its id can be returned.
     */
    @Override
    public Long createModelPackage(ModelPackageSaveReqVO createReqVO) {
        // Insert
        createReqVO.setId(null);
        ModelPackageDO modelPackage = BeanUtils.toBean(createReqVO, ModelPackageDO.class);
        // Both timestamps are stamped here because the mapper insert is given the entity as is.
        DaoUtil.setCreateTimeAndUpdateTime(modelPackage);
        // Insert Data
        modelPackageMapper.insert(modelPackage);
        // Returns the generated id
        return modelPackage.getId();
    }

    /**
     * Throws MODEL_PACKAGE_NOT_EXISTS before any write when no row has the id; only the update
     * time is stamped, so the create time is left alone.
     */
    @Override
    public void updateModelPackage(ModelPackageSaveReqVO updateReqVO) {
        // Verify the existence
        validateModelPackageExists(updateReqVO.getId());
        // Update
        ModelPackageDO updateObj = BeanUtils.toBean(updateReqVO, ModelPackageDO.class);
        DaoUtil.setUpdateTime(updateObj);
        modelPackageMapper.updateById(updateObj);
    }

    /**
     * The existence check makes a missing id fail with an error instead of deleting nothing.
     */
    @Override
    public void deleteModelPackage(Long id) {
        // Verify the existence
        validateModelPackageExists(id);
        // Delete
        modelPackageMapper.deleteById(id);
    }

    /**
     * Shared by update and delete; signals absence by throwing the exception ServiceExceptionUtil
     * builds, not by returning a flag.
     */
    private void validateModelPackageExists(Long id) {
        if (modelPackageMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(MODEL_PACKAGE_NOT_EXISTS);
        }
    }

    /**
     * Returns null for an unknown id, unlike update and delete, which throw.
     */
    @Override
    public ModelPackageDO getModelPackage(Long id) {
        return modelPackageMapper.selectById(id);
    }

    /**
     * Rows are filtered on model name through likeIfPresent, then their sizes are reworked for
     * display before conversion to response objects.
     */
    @Override
    public List<ModelPackageRespVO> getModelPackageLit(String modelName) {
        List<ModelPackageDO> modelPackageDOS = modelPackageMapper.selectList(new LambdaQueryWrapperX<ModelPackageDO>()
                .likeIfPresent(ModelPackageDO::getModelName, modelName));
        //Traverse to organize file sizes
        if(modelPackageDOS !=null && !modelPackageDOS.isEmpty()){
            for(ModelPackageDO modelPackageDO : modelPackageDOS){
                String packageSize = modelPackageDO.getPackageSize();
                // A size containing "B" is taken as already formatted and kept; a plain byte count
                // such as "2048" is parsed and passed to FileUtil.formatFileSize. A non-numeric
                // size without "B" would make Long.parseLong throw NumberFormatException.
                if(packageSize !=null && !packageSize.isEmpty() && !packageSize.contains("B")){
                    modelPackageDO.setPackageSize(FileUtil.formatFileSize(Long.parseLong(modelPackageDO.getPackageSize())));
                }
            }
        }
        return  BeanUtils.toBean(modelPackageDOS, ModelPackageRespVO.class);
    }

    @Override
    public List<ModelPackageLogListReqVO>  getModelPackageLog(Long id) {

        // Logs of the given package id are converted first; an empty or null result skips all
        // enrichment and is returned as is.
        List<ModelPackageLogListReqVO>  modelPackageLogListReqVO = BeanUtils.toBean(modelPackageLogService.getModelPackageLogByModelId(id), ModelPackageLogListReqVO.class);

        if(modelPackageLogListReqVO !=null && !modelPackageLogListReqVO.isEmpty()){
            //Traverse to organize file sizes
            //1、Convert the creator to Long and then do batch query
            List<Long> userIds = modelPackageLogListReqVO.stream().map(ModelPackageLogListReqVO::getCreator).map(Long::parseLong).toList();
            // A single batch lookup covers all creators. Each creator must be a numeric string,
            // because Long.parseLong throws otherwise.
            List<SysUserDo> users = sysUserService.getUserByIds(userIds);
            // 2. Collect to Map, and set the Map type to String
            Map<Long, String> userMap = new HashMap<>();
            if ( users != null && !users.isEmpty()) {
                // Collectors.toMap throws IllegalStateException if two users share an id. When no
                // users come back the map stays empty and every creator keeps its raw id.
                userMap = users.stream()
                        .collect(Collectors.toMap(
                                SysUserDo::getId,
                                SysUserDo::getNickname
                        ));
            }
            for(ModelPackageLogListReqVO node : modelPackageLogListReqVO){
                String packageSize = node.getPackageSize();
                // Same size rule as the package list: values containing "B" are left as they are,
                // others are parsed as byte counts.
                if(packageSize !=null  && !packageSize.contains("B")){
                    node.setPackageSize(FileUtil.formatFileSize(Long.parseLong(node.getPackageSize())));
                }
                // name
                String nickName = userMap.get(Long.parseLong(node.getCreator()));
                // The creator is replaced only by a non-empty nickname, so unknown users still
                // show their id string.
                if (StrUtils.isNotEmpty(nickName)) {
                    node.setCreator(nickName);
                }
            }
        }
       return modelPackageLogListReqVO;
    }


    /**
     * Verify the validity of the file name
     *
     * @param fileName File Name
     * @return Is the file name legal?
     */
    private boolean isValidFileName(String fileName) {
        log.info("isValidFileName \u540d\u79f0:{}", fileName);
        // Check for null or empty string
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        // Check file name length
        int maxLength = 255;
        // Names over 255 characters are rejected, so a 256-character name fails here while one of
        // exactly 255 passes.
        if (fileName.length() > maxLength) {
            log.info("\u6587\u4ef6\u540d\u957f\u5ea6\u8d85\u8fc7\u9650\u5236");
            return false;
        }
        // Check for path separators
        if (fileName.contains("/") || fileName.contains("\\")) {
            log.info("\u6587\u4ef6\u540d\u5305\u542b\u8def\u5f84\u5206\u9694\u7b26");
            return false;
        }
        // Checks that the file name begins with an illegal character (for example `.` or dot-dot path)
        if (fileName.startsWith(".") || fileName.contains("..")) {
            log.info("\u6587\u4ef6\u540d\u5305\u542b\u975e\u6cd5\u5b57\u7b26 . ");
            return false;
        }
        // The file name passes validation
        return true;
    }

    /**
     * Returns false without doing anything when the id is null, and true only after the file is
     * stored and both rows are updated. Every other failure throws.
     */
    @Override
    public Boolean upFile(UpfileVo upfileVo) {
        Long id = upfileVo.getId();
        if (id != null) {
            ModelPackageDO modelPackageDO = modelPackageMapper.selectById(id);
            if (modelPackageDO == null) {
                throw ServiceExceptionUtil.exception(MODEL_PACKAGE_NOT_EXISTS);
            }
            log.info("Upload files, upFile:{}", modelPackageDO);
            String modelName = modelPackageDO.getModelName();
            MultipartFile file = upfileVo.getFile();
            String fileName = file == null ? null : file.getOriginalFilename();
            // A missing file or a missing original name both end in UPLOAD_FILE_NULL.
            if (file == null || fileName == null) {
                log.error("Upload file is empty:{}", upfileVo);
                throw ServiceExceptionUtil.exception(UPLOAD_FILE_NULL);
            }
            // The file name must contain the model name as a substring. For model "X1",
            // "X1_v2.zip" passes and "v2.zip" is rejected. The check is skipped when the model has
            // no name.
            if (StrUtil.isNotEmpty(modelName) && fileName !=null && !fileName.contains(modelName) ) {
                log.info("Model name: {}, file name:{}", modelName, fileName);
                throw ServiceExceptionUtil.exception(UPLOAD_FILE_WRONG_FORMAT_NAME);
            }
            // Check the incoming file name for security
            boolean validFileName = isValidFileName(fileName);
            // isValidFileName has already ruled out separators, leading dots and "..", so the
            // normalize step below works on a bare name.
            if (!validFileName) {
                throw ServiceExceptionUtil.exception(UPFILE_NAME_FAIL);
            }

            // Normalize the file path
            fileName = Paths.get(fileName).normalize().toString();

            // Allowed file extensions
            Set<String> suffix = new HashSet<String>();
            // Allowed extensions, held in lower case because the suffix is trimmed and lower-cased
            // before it is looked up.
            suffix.add("zip");
            suffix.add("exe");
            suffix.add("msi");
            suffix.add("dmg");
            suffix.add("app");

            // Get the suffix
            int dotIndex = fileName.lastIndexOf('.');
            // The suffix is what follows the last dot, so "X1_v2.ZIP" gives "zip" and is accepted.
            // A name ending in a dot such as "X1." has no suffix and gets the no-extension error.
            if (dotIndex > -1 && dotIndex < (fileName.length() - 1)) {
                String substring = fileName.substring(dotIndex + 1);
                if (suffix.contains(substring.trim().toLowerCase())) {
                    // Check file size
                    if (file.getSize() > upSize) {
                        // Error code 600, with the limit shown through formatFileSize in the
                        // message.
                        throw new ServiceException(600, "The file is too large and can not exceed " + FileUtil.formatFileSize(upSize));
                    }

                    // Generate Operation Log Record
                    ModelPackageLogSaveReqVO modelPackageLogSaveReqVO = new ModelPackageLogSaveReqVO();
                    // The log row is saved before the file is written, because its generated id
                    // names the storage directory.
                    modelPackageLogSaveReqVO.setModelPackageId(id);
                    modelPackageLogSaveReqVO.setPackageName(fileName);
                    modelPackageLogSaveReqVO.setPackageSize(file.getSize() + "");
                    // The creator is stored as the login user id in string form;
                    // getModelPackageLog later parses it back with Long.parseLong.
                    modelPackageLogSaveReqVO.setCreator(SecurityFrameworkUtils.getLoginUserId() + "");
                    // Generate operation log records
                    Long logId = modelPackageLogService.createModelPackageLog(modelPackageLogSaveReqVO);

                    // For model "X1", log id 42 and file "X1_v2.zip" on a '/' file system, this
                    // builds "ldfm/packageFile/X1/file_42/X1_v2.zip". Each upload therefore gets
                    // its own directory.
                    StringBuilder path = new StringBuilder("ldfm/packageFile/");
                    path.append(modelPackageDO.getModelName());
                    path.append(File.separator);
                    path.append("file_").append(logId);
                    path.append(File.separator).append(fileName);
                    // Write to the local disk
                    String uploadFilePath = localFileService.upload(file, path.toString());
                    // The update logs point to the downloaded address
                    ModelPackageLogDO modelPackageLogAddress = new ModelPackageLogDO();
                    // A partial object holding only the id and URL, so the update touches just the
                    // log's address.
                    modelPackageLogAddress.setId(logId);
                    modelPackageLogAddress.setPackageUrl(uploadFilePath);
                    modelPackageLogService.updateModelPackageLogById(modelPackageLogAddress);
                    // Update the main information
                    modelPackageDO.setPackageName(fileName);
                    modelPackageDO.setPackageSize(file.getSize() + "");
                    modelPackageDO.setPackageUrl(uploadFilePath);
                    modelPackageDO.setUploadDate(LocalDateTime.now());
                    modelPackageMapper.updateById(modelPackageDO);
                } else {
                    // Reached when the suffix is not zip, exe, msi, dmg or app.
                    throw ServiceExceptionUtil.exception(UPLOAD_FILE_WRONG_FORMAT, "file format can only be zip/exe/msi/dmg/app");
                }
            } else {
                throw ServiceExceptionUtil.exception(UPLOAD_FILE_WRONG_FORMAT, "file cannot have no extension");
            }
            return true;
        }
        // Reached only when the request has no id.
        return false;
    }

    /**
     * Exact match on model name. The first row is returned when several share the name, and null
     * when none do.
     */
    @Override
    public ModelPackageDO getModelPackageByModelName(String modelname) {
        // Construct query conditions using LambdaQueryWrapperX
        LambdaQueryWrapperX<ModelPackageDO> queryWrapperX = new LambdaQueryWrapperX<ModelPackageDO>()
                // Directly use the condition of the field name
                 .eq(ModelPackageDO::getModelName, modelname);
        List<ModelPackageDO> modelPackageDOS = modelPackageMapper.selectList(queryWrapperX);
        if(modelPackageDOS !=null && !modelPackageDOS.isEmpty()){
            return modelPackageDOS.get(0);
        }
        return null;
    }

    /**
     * Inserts the entity as given, with no timestamps set, and returns 0L instead of an id when
     * given null.
     */
    @Override
    public Long save(ModelPackageDO packageDO) {
        if(packageDO !=null){
            modelPackageMapper.insert(packageDO);
            return packageDO.getId();
        }
        return 0L;
    }

    @Override
    public List<ModelPackageDO> getList() {
        // Unfiltered: returns every package row.
        return modelPackageMapper.selectList();
    }

    /**
     * ids is a comma-separated list such as "5,7,9"; Long.valueOf throws NumberFormatException on
     * blank or non-numeric parts, so an entry like "5,,7" fails partway through.
     */
    @Override
    public void deleteModelPackageLog(String ids) {
        if (StrUtils.isNotEmpty(ids)) {
            // Only look up the model ID once
            boolean flag = true;
            // Model whose package information needs resetting
            Long modelId = null;
            for (String id : ids.split(",")) {
                // First get the model ID that needs to be reset
                if (flag) {
                    // Lookups stop after the first id whose log exists, so only that log's model
                    // is reset afterwards. Every listed id is still deleted.
                    ModelPackageLogDO modelPackageLog = modelPackageLogService.getModelPackageLog(Long.valueOf(id));
                    if (modelPackageLog != null) {
                        modelId = modelPackageLog.getModelPackageId();
                        log.info("Delete upgrade package with model ID:{}", modelId);
                        flag = false;
                    }
                }
                // Delete the corresponding upgrade log
                modelPackageLogService.deleteModelPackageLog(Long.valueOf(id));
            }
            // Reset the model's package information
            if (modelId != null) {
                // Query the most recent remaining version
                ModelPackageLogDO modelPackageLog = modelPackageLogService.getMaxVersion(modelId);
                // Runs after the deletes, so it sees only the remaining logs. When none is
                // returned the package's size fields are cleared through updateSizeNullById.
                if (modelPackageLog != null) {
                    log.info("The maximum value to be updated, modelPackageLog:{}", modelPackageLog);
                    // Update the main table
                    ModelPackageDO modelPackageDO = new ModelPackageDO();
                    modelPackageDO.setId(modelId);
                    modelPackageDO.setPackageUrl(modelPackageLog.getPackageUrl());
                    modelPackageDO.setPackageName(modelPackageLog.getPackageName());
                    modelPackageDO.setPackageSize(modelPackageLog.getPackageSize());
                    // The upload date comes from the log's create time, which keeps it matched to
                    // the file now shown.
                    modelPackageDO.setUploadDate(modelPackageLog.getCreateTime());
                    DaoUtil.setUpdateTime(modelPackageDO);
                    log.info("The model information to be updated, modelPackageDO:{}", modelPackageDO);
                    modelPackageMapper.updateById(modelPackageDO);
                } else {
                    // Update to empty
                    modelPackageMapper.updateSizeNullById(modelId);
                }
            }
        }
    }

    @Override
    public Map<String, String> getModelMaxVersionMap() {
        // Keys are model names. Collectors.toMap throws IllegalStateException if a name appears
        // twice in the mapper result.
        List<ModelPackageVersion> list = modelPackageMapper.getModelMaxVersionMap();
        if(list !=null && !list.isEmpty()){
            return list.stream()
                    .collect(Collectors.toMap(ModelPackageVersion::getModelName, ModelPackageVersion::getVersion));
        }
        // An empty result gives an immutable empty map.
        return Map.of();
    }

    @Override
    public List<ModelPackageLogDO> getModelPackageLogByModelName(List<String> modelNameList) {
        // getMaxVersion is called once per matched package, so the number of queries grows with
        // the number of names given. Packages with no log add nothing, and the list follows the
        // mapper's row order.
        List<ModelPackageLogDO> resultList = new ArrayList<>();
        // First, query the model IDs based on the model name
        LambdaQueryWrapperX<ModelPackageDO> queryWrapperX = new LambdaQueryWrapperX<ModelPackageDO>()
                // Directly use the condition of the field name
                .in(ModelPackageDO::getModelName, modelNameList);
        List<ModelPackageDO> modelPackageDOS = modelPackageMapper.selectList(queryWrapperX);
        if(modelPackageDOS !=null && !modelPackageDOS.isEmpty()){
            for(ModelPackageDO node : modelPackageDOS){
                Long id = node.getId();
                ModelPackageLogDO modelPackageLog = modelPackageLogService.getMaxVersion(id);
                if(modelPackageLog != null){
                    resultList.add(modelPackageLog);
                }
            }
        }
        return resultList;
    }

    @Override
    public List<ModelPackageDO> getModelPackageList(List<Long> list) {
        // A null or empty id list returns an immutable empty list without querying.
        if(list !=null && !list.isEmpty()){
            return modelPackageMapper.selectBatchIds(list);
        }
        return List.of();
    }

}
