/*
 * Wraps an OSS SDK client bound to one configured bucket. It uploads from a URL, a stream or a
 * local file, downloads to a string or a file, deletes objects, checks existence and builds object
 * URLs. Every operation that reaches OSS calls init() when ossClient is null, so the SDK client is
 * created lazily. init() also creates the bucket if it is missing. destory() shuts the client down
 * and clears the field, and the stream uploads call it on failure, so the next call builds a fresh
 * client. Keys are the directory prefix and name concatenated, so any separator must already be in
 * the prefix.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssClient {
    private static final Logger log = LoggerFactory.getLogger(OssClient.class);

    /**
     * Supplies the endpoint, access id and key, and bucket to init(). It must be set before the
     * first OSS call, because any such call may run init().
     */
    private  OssProperties ossProperties;

    /**
     * Null until the first call that needs OSS, and null again after destory(). Each operation
     * checks it and calls init() when it is null.
     */
    private OSSClient ossClient;

    public void setOssProperties(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
    }

    /**
     * Builds the SDK client from ossProperties with up to 2000 connections, a 10 s socket timeout
     * and 5 retries, then makes sure the configured bucket exists.
     */
    public void init() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxConnections(2000);// 设置HTTP最大连接数为2000
        conf.setSocketTimeout(10000);// 设置Socket超时为10000毫秒
        conf.setMaxErrorRetry(5);// 设置最大的重试次数为5
        log.info("---->oss init:" + ossProperties.getBucket() + "," + ossProperties.getAccessId());
        ossClient = new OSSClient(ossProperties.getEndpoint(), ossProperties.getAccessId(), ossProperties.getAccessKey(), conf);
        boolean exists = ossClient.doesBucketExist(ossProperties.getBucket());
        // Only a bucket created here is set to public-read; the ACL of an existing bucket is left
        // unchanged.
        if (!exists) {
            ossClient.createBucket(ossProperties.getBucket());
            // 将新建的bucket设置成public-read。
            ossClient.setBucketAcl(ossProperties.getBucket(), CannedAccessControlList.PublicRead);
        }
    }


    /**
     * 传送路径
     *
     * @param urlstr
     * @param dirpath
     * @param yourKey
     */
    public boolean passURL(String urlstr, String dirpath, String yourKey) {
        // The metadata marks the object as an uncached JPEG shown inline under the name yourKey,
        // whatever the source URL actually serves.
        ObjectMetadata meta = new ObjectMetadata();
        meta.setCacheControl("no-cache");
        meta.setContentType("image/jpeg");
        meta.setContentDisposition("inline;filename="+yourKey);
        // ObjectMetadata: 该类型用于设置上传至OSS时Object的元信息
        // The remote stream is opened before the client exists, so a bad URL fails before any
        // connection to OSS is made. It is closed whether the put succeeds or not.
        try (InputStream inputStream = new URL(urlstr).openStream()) {
            if (ossClient == null) {
                init();
            }
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream, meta);

            return true;
        } catch (Exception e) {
            // Any failure, whether from the URL or from OSS, shuts the client down so that the
            // next call starts a fresh one through init().
            destory();
            log.error("Error Message: " + e.getMessage());
            return false;
        }
    }


    /**
     * 传送file文件流
     *
     * @param yourKey
     * @param dirpath
     * @param fis
     * @return
     */
    public boolean passFileStrem(String yourKey, String dirpath, InputStream fis) {
        if (ossClient == null) {
            init();
        }
        // fis is not closed by this method, so the caller keeps ownership of it. A failed put
        // clears the client, as in passURL.
        boolean bool = true;
        // 创建上传对象Bucket、文件路径及其文件名称在OSS上的完整路径。如exampledir/exampleobject.txt。Object表示上传文件到OSS时需要指定包含文件后缀在内的完整路径。
        try {
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, fis);
        } catch (Exception e) {
            bool = false;
            destory();
        }
        return bool;
    }

    public boolean passFileStrem(String yourKey, String dirpath, String filename) {
        if (ossClient == null) {
            init();
        }
        boolean bool = true;
        // 创建上传对象Bucket、文件路径及其文件名称在OSS上的完整路径。如exampledir/exampleobject.txt。Object表示上传文件到OSS时需要指定包含文件后缀在内的完整路径。
        try (InputStream inputStream = new FileInputStream(filename)) {
            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream);
        } catch (IOException e) {
            bool = false;
            destory();
        }

        return bool;
    }


    /**
     * 同步方法下载文件
     *
     * @param yourKey
     * @return
     * @throws IOException
     */
    public String ossDownObject(String yourKey) throws IOException {
        if (ossClient == null) {
            init();
        }
        // The bucket listing is only logged, with the key and size of each summary; it plays no
        // part in the returned text.
        ObjectListing objectListing = ossClient.listObjects(ossProperties.bucket);
        for (OSSObjectSummary objectSummary : objectListing.getObjectSummaries()) {
            log.info(" - " + objectSummary.getKey() + "  " + "(size = " + objectSummary.getSize() + ")");
        }
        // A missing bucket yields the fixed message string rather than an exception.
        boolean exists = ossClient.doesBucketExist(ossProperties.bucket);
        if (!exists) {
            return "Bucket不存在";
        } else {
            OSSObject ossObject = ossClient.getObject(ossProperties.bucket, yourKey);
            InputStream content = ossObject.getObjectContent();
            StringBuffer sb = new StringBuffer();
            if (content != null) {
                // Lines are read with the platform default charset and appended without
                // separators, so an object holding "ab\ncd" comes back as "abcd".
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                try {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) break;
                        sb.append(line);
                        log.info("\n" + line);
                    }
                } finally {
                    // Closing in finally releases the content stream even when reading fails.
                    content.close();
                }
            }
            // The client is shared by every caller of this bean, so it stays open; destory() runs
            // when the bean is destroyed.
            return sb.toString();
        }
    }


    /**
     * 同步方法下载文件到本地
     *
     * @param yourKey
     * @param yourLocalFile
     */
    public void ossDownLocal(String yourKey, String yourLocalFile) {
        if (ossClient == null) {
            init();
        }
        // 下载Object到文件
        ossClient.getObject(new GetObjectRequest(ossProperties.bucket, yourKey), new File(yourLocalFile));
    }


    /**
     * 关闭连接，释放资源
     */
    public void destory() {
        // Does nothing when the client is already null, so repeated calls are harmless. Nulling
        // the field makes the next operation run init() again.
        if (ossClient != null) {
            ossClient.shutdown(); // 关闭对象，释放内存资源。
            ossClient = null;
        }
    }


    protected String getUrl(String youKey) {
        if (ossClient == null) {
            init();
        }
        // 设置URL过期时间为10年 3600l* 1000*24*365*10
        Date expiration = new Date(System.currentTimeMillis() + 3600l * 1000 * 24 * 365 * 10);
        // 生成URL
        URL url = ossClient.generatePresignedUrl(ossProperties.getBucket(), youKey, expiration);
        // Only the protocol, authority and path are kept, so the signature and expiry query
        // parameters are dropped. For key dir/a.jpg the result ends in /dir/a.jpg with no query
        // string.
        if (url != null) {
            return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        }
        return null;
    }


    /**
     *
     * 描述 获得带签名的url地址
     *
     * @参数 @param fileUrl
     * @参数 @return
     * @return String
     */
    public String getImgUrl(String fileUrl, String dir) {
        // Only the last path segment of fileUrl is joined to dir: "x/y/a.jpg" with dir "img/"
        // gives key "img/a.jpg". A trailing slash is ignored, because split drops trailing empty
        // strings.
        if (StringUtils.isNotNull(fileUrl)) {
            String[] split = fileUrl.split("/");
            return getUrl(dir + split[split.length - 1]);
        }
        return null;
    }

    public String getFileUrl(String  dirpath,String  fileUrl) {
        return getUrl(dirpath+ fileUrl);
    }

    public void deleteFile(String diskName, String key) {
        if (ossClient == null) {
            init();
        }

        // The key is diskName and key concatenated, with no separator added.
        ossClient.deleteObject(ossProperties.bucket, diskName + key);
        log.info("---->oss 删除成功" + diskName + "," + key);
    }


    public boolean existObject(String dirpath, String yourKey) {
        if (ossClient == null) {
            init();
        }
      return   ossClient.doesObjectExist(ossProperties.getBucket(), dirpath + yourKey);
    }

    public OSSClient getOssClient(){
        // Hands out the shared SDK client itself, creating it first if needed.
        if (ossClient == null) {
            init();
        }
        return  ossClient;
    }


    public static void main(String[] args) {
        OssClient imageUtil = new OssClient();
        imageUtil.getOssClient();
    }
}
