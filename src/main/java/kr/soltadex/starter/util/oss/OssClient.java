/*
 * Wraps an Aliyun OSS client bound to one bucket from OssProperties: uploads from a URL, stream or
 * local file, reads or downloads objects, deletes, checks existence and builds object addresses.
 * The client is built lazily, each operation that uses it calling init() when the field is null;
 * init() also creates the bucket as public-read if it is absent. Upload failures call destory(),
 * which shuts the client down and clears the field so the next call rebuilds it. Uploads, deletes
 * and existence checks form keys by concatenating a directory prefix and a name.
 */
package kr.soltadex.starter.util.oss;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import kr.soltadex.common.util.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OssClient {


    private static final Logger log = LogManager.getLogger(OssClient.class);
    /**
     * Must be set before any operation, since init() reads it without a null check.
     */
    private OssProperties ossProperties;
    private OSSClient ossClient;

    public void setOssProperties(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
    }

    /**
     * Runs once per client lifetime in practice, as callers invoke it only when the field is null;
     * the settings give 2000 connections, a 10 s socket timeout and 5 retries.
     */
    public void init() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxConnections(2000);
        conf.setSocketTimeout(10000);
        //请求失败重试
        conf.setMaxErrorRetry(5);

        log.debug("---->oss init:" + this.ossProperties.getBucket() + "," + this.ossProperties.getAccessId());
        //创建oss客户端
        ossClient = new OSSClient(ossProperties.getEndpoint(), ossProperties.getAccessId(), ossProperties.getAccessKey(), conf);

        //判断bucket是否存在 不存在则创建
        boolean exists = ossClient.doesBucketExist(ossProperties.getBucket());
        // The public-read ACL is applied only to a bucket created here; an existing bucket keeps
        // its ACL.
        if (!exists) {
            ossClient.createBucket(ossProperties.getBucket());
            ossClient.setBucketAcl(ossProperties.getBucket(), CannedAccessControlList.PublicRead);
        }
    }

    /**
     * 跨域上传文件
     */
    public boolean passURL(String urlstr, String dirpath, String yourKey) {
        ObjectMetadata meta = new ObjectMetadata();
        //头为no-cache，禁用缓存
        meta.setCacheControl("no-cache");
        // Content type is always image/jpeg, whatever the source URL serves.
        meta.setContentType("image/jpeg");
        meta.setContentDisposition("inline;filename=" + yourKey);

        //根据url转成输入流传走
        try (InputStream inputStream = new URL(urlstr).openStream()) {
            // The URL is opened before the client check, so an unreachable URL returns false
            // without init() running.
            if (ossClient == null) {
                init();
            }
            // dirpath img/ and yourKey a.jpg give key img/a.jpg; a dirpath without a trailing
            // slash joins directly, as imga.jpg.
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream, meta);
            return true;
        } catch (Exception e) {
            destory();
            log.error("Error Message: " + e.getMessage());
            return false;
        }


    }

    /**
     * 文件流上传OSS
     */
    public boolean passFileStrem(String yourKey, String dirpath, InputStream fis) {
        if (ossClient == null) {
            init();
        }
        boolean bool = true;
        try {
            // The key is dirpath then yourKey despite the parameter order; fis is not closed here,
            // so the caller owns it.
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, fis);
        } catch (Exception e) {
            bool = false;
            destory();
        }

        return bool;
    }

    /**
     * 文件上传OSS
     */
    public boolean passFileStrem(String yourKey, String dirpath, String filename) {
        if (ossClient == null) {
            init();
        }
        boolean bool = true;
        // filename is a local path opened and closed here; a missing file returns false and also
        // discards the client.
        try (InputStream inputStream = new FileInputStream(filename)) {
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream);
        } catch (Exception e) {
            bool = false;
            destory();
        }
        return bool;
    }

    /**
     * 读取OSS文件内容
     */
    public String ossDownObject(String yourKey) throws IOException {
        if (ossClient == null) {
            init();
        }


        // 列出bucket中的文件
        ObjectListing objectListing = ossClient.listObjects(ossProperties.bucket);
        for (OSSObjectSummary objectSummary : objectListing.getObjectSummaries()) {
            log.info(" - " + objectSummary.getKey() + "  " + "(size = " + objectSummary.getSize() + ")");
        }


        boolean exists = ossClient.doesBucketExist(ossProperties.bucket);
        if (!exists) {
            // A missing bucket returns this fixed text rather than throwing.
            return "Bucket不存在";
        }

        OSSObject ossObject = ossClient.getObject(ossProperties.bucket, yourKey);
        InputStream content = ossObject.getObjectContent();
        StringBuffer sb = new StringBuffer();
        if (content != null) {
            // Uses the platform default charset, and readLine drops line breaks, so lines a and b
            // come back as ab.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    sb.append(line);
                    log.info("\n" + line);
                }
            } finally {
                content.close();
            }
        }

        // The client is shared by every caller of this bean, so it stays open; destory() runs when
        // the bean is destroyed.
        return sb.toString();
    }

    /**
     * 下载文件至本地
     */
    public void ossDownLocal(String yourKey, String yourLocalFile) {
        if (ossClient == null) {
            init();
        }
        // Exceptions from the SDK propagate here, unlike the upload methods, and the client is not
        // discarded.
        ossClient.getObject(new GetObjectRequest(ossProperties.bucket, yourKey), new File(yourLocalFile));
    }

    /**
     * Repeat calls do nothing once the field is null.
     */
    public void destory() {
        if (ossClient != null) {
            ossClient.shutdown();
            ossClient = null;
        }
    }

    /**
     * 获取文件访问地址
     */
    protected String getUrl(String youKey) {
        if (ossClient == null) {
            init();
        }
        //设置URL过期时间为10年
        Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
        URL url = ossClient.generatePresignedUrl(ossProperties.getBucket(), youKey, expiration);
        if (url != null) {
            // Keeps only protocol, authority and path, dropping the query that carries signature
            // and expiry, so the ten-year expiration does not appear in the returned address.
            return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        }
        return null;
    }

    public String getImgUrl(String fileUrl, String dir) {
        if (StringUtils.isNotNull(fileUrl)) {
            String[] split = fileUrl.split("/");
            return getUrl(dir + split[split.length - 1]);
        }
        return null;
    }

    /**
     * 获取文件的默认地址
     */
    public String getFileUrl(String dirpath, String fileUrl) {
        return getUrl(dirpath + fileUrl);
    }


    /**
     * 删除OSS文件
     */
    public void deleteFile(String diskName, String key) {
        if (ossClient == null) {
            init();
        }
        // diskName is the prefix, so diskName img/ and key a.jpg delete img/a.jpg.
        ossClient.deleteObject(ossProperties.bucket, diskName + key);
        log.debug("---->oss 删除成功" + diskName + "," + key);
    }

    public boolean existObject(String dirpath, String yourKey) {
        if (ossClient == null) {
            init();
        }
        return ossClient.doesObjectExist(ossProperties.getBucket(), dirpath + yourKey);
    }

    public OSSClient getOssClient() {
        if (ossClient == null) {
            init();
        }
        return ossClient;
    }

    public static void main(String[] args) {
        OssClient client=new OssClient();
        client.getOssClient();
    }
}
