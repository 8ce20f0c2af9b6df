/*
 * Wraps an Aliyun OSS client for one bucket, uploading from URLs, streams and local files,
 * downloading objects, building object addresses, and deleting or checking objects. The OSSClient
 * is built lazily: init() reads the injected OssProperties, so setOssProperties must run before
 * any operation, and operations call init() whenever the field is null. destory() shuts the client
 * down and clears the field, so the next call builds a new one. The download methods and failed
 * uploads call it, while deletes, existence checks and URL lookups leave the client open. Upload,
 * delete, existence and URL keys join a directory prefix straight onto the name, so "img/" plus
 * "a.jpg" gives "img/a.jpg" and any separator must be in the prefix.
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
     * Supplies endpoint, credentials and bucket; init() dereferences it, so it must be set before
     * the first operation.
     */
    private OssProperties ossProperties;


    /**
     * Null until first use and again after destory(); operations check it and rebuild it through
     * init().
     */
    private OSSClient ossClient;

    public void setOssProperties(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
    }

    public void init() {
        // ClientConfiguration是OSSClient的配置类，可配置代理、连接超时、最大连接数等参数
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxConnections(2000);//设置允许打开的最大HTTP连接
        conf.setSocketTimeout(10000);//设置Socket层传输数据的超时时间
        conf.setMaxErrorRetry(5);//设置建立连接失败时重试次数。
        log.debug("---->oss init:" + ossProperties.getBucket() + "," + ossProperties.getAccessId());


        ossClient = new OSSClient(ossProperties.getEndpoint(), ossProperties.getAccessId(), ossProperties.getAccessKey(), conf);
        // A missing bucket is created and made public-read, so its objects can be fetched through
        // the unsigned addresses getUrl returns.
        boolean exists = ossClient.doesBucketExist(ossProperties.getBucket());//判断Bucket是否存在。
        if (!exists) {
            //不存在 创建一个
            ossClient.createBucket(ossProperties.getBucket());
            ossClient.setBucketAcl(ossProperties.getBucket(), CannedAccessControlList.PublicRead);//设置此Bucket的访问权限为public－read权限。
        }

    }


    /**
     * OSS 通过输入URL流 字节流
     *
     * @param urlstr
     * @param dirpath
     * @param yourKey
     * @return
     */
    public boolean passURL(String urlstr, String dirpath, String yourKey) {
        boolean bool = true;

        ObjectMetadata meta = new ObjectMetadata();

        // 指定上传的内容类型。
        meta.setCacheControl("no-cache");
        // Every passURL upload is labelled as a JPEG with no caching, whatever the source URL
        // actually serves.
        meta.setContentType("image/jpeg");
        //指定该Object被下载时的名称。
        meta.setContentDisposition("inline;filename=" + yourKey);

        // The stream is opened before the client check, so a failure to reach the source URL
        // skips init() and lands in the catch. It is closed whether the put succeeds or not;
        // on failure the catch shuts the client down through destory().
        try (InputStream inputStream = new URL(urlstr).openStream()) {

            if (ossClient == null) {
                init();
            }
            //指定上传的内容。

            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream, meta);

        } catch (Exception e) {
            bool = false;
            destory();
            log.error("Error Message: " + e.getMessage());
        }

        return bool;
    }

    /**
     * The caller keeps ownership of fis, which is not closed here; a failure returns false without
     * logging and shuts the client down.
     */
    public boolean passFileStrem(String yourKey, String dirpath, InputStream fis) {
        if (ossClient == null) {
            init();
        }
        boolean bool = true;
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
        // Only IOException is caught, which includes a missing file; unchecked errors from
        // putObject propagate and leave the client open.
        try (InputStream inputStream = new FileInputStream(filename)) {

            ossClient.putObject(ossProperties.getBucket(), dirpath + yourKey, inputStream);


        } catch (IOException e) {
            bool = false;
            destory();

        }
        return bool;
    }


    public String ossDownObject(String yourKey) throws IOException {
        if (ossClient == null) {
            init();
        }
        // 列举Bucket中的文件并打印文件名称。
        ObjectListing objectListing = ossClient.listObjects(ossProperties.bucket);
        for (OSSObjectSummary objectSummary : objectListing.getObjectSummaries()) {
            log.info(" - " + objectSummary.getKey() + "  " + "(size = " + objectSummary.getSize() + ")");
        }

        boolean exists = ossClient.doesBucketExist(ossProperties.bucket);
        // Reports a missing bucket by returning this message as if it were the content, rather
        // than by throwing.
        if (!exists)
            return "Bucket不存在";

        OSSObject ossObject = ossClient.getObject(ossProperties.bucket, yourKey);
        // 读取文件内容。
        InputStream content = ossObject.getObjectContent();
        StringBuffer sb = new StringBuffer();
        if (content != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;
                    // Lines are joined with no separator, so an object holding "a\nb" comes back
                    // as "ab".
                    sb.append(line);
                    log.info("\n" + line);
                }
            } finally {
                // 数据读取完成后，获取的流必须关闭，否则会造成连接泄漏，导致请求无连接可用，程序无法正常工作。
                content.close();
            }

        }
        // Not reached if reading throws; the client then stays open for the next call.
        destory();

        return sb.toString();
    }

    /**
     * 下载文件保存到本地
     *
     * @param yourKey
     * @param yourLocalFile
     */
    public void ossDownLocal(String yourKey, String yourLocalFile) {
        if (ossClient == null) {
            init();
        }

        // Writes the object straight into the local file, then shuts the client down; an exception
        // here skips destory().
        ossClient.getObject(new GetObjectRequest(ossProperties.bucket, yourKey), new File(yourLocalFile));
        destory();

    }

    public void destory() {
        if (ossClient != null) {
            ossClient.shutdown();
            ossClient = null;
        }
    }

    protected String getUrl(String youKey) {

        if (ossClient == null) {
            init();
        }
        //设置URL过期时间为10年
        Date expiration = new Date(new Date().getTime() + 3600L * 1000 * 24 * 365 * 10);
        // 生成URL
        URL url = ossClient.generatePresignedUrl(ossProperties.getBucket(), youKey, expiration);
        if (url != null) {
            // Keeps only the scheme, host and path and drops the query string that carries the
            // signature and expiry, so the expiry above does not appear in the returned address.
            return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        }
        return null;
    }

    public String getImgUrl(String fileUrl, String dir) {

        if (StringUtils.isNotNull(fileUrl)) {
            // Only the last path segment of fileUrl is kept, so "x/y/a.png" with dir "img/"
            // resolves to the key "img/a.png".
            String[] split = fileUrl.split("/");
            return getUrl(dir + split[split.length - 1]);
        }
        return null;
    }

    /**
     * 获取文件的访问地址
     *
     * @param dirpath
     * @param fileUrl
     * @return
     */
    public String getFileUrl(String dirpath, String fileUrl) {

        return getUrl(dirpath + fileUrl);
    }

    public void deleteFile(String diskName, String key) {
        if (ossClient == null) {
            init();
        }
        ossClient.deleteObject(ossProperties.bucket, diskName + key);
        log.debug("---->oss 删除成功" + diskName + "," + key);
    }

    /**
     * 判断 Oss中是否存在这个文件
     *
     * @param dirpath
     * @param yourKey
     * @return
     */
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

        OssClient ossClient = new OssClient();

        ossClient.getOssClient();
    }
}
