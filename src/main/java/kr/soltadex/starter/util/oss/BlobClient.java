/*
 * Uploads, downloads and lists blobs in Azure blob storage, keeping the account, client and
 * container in static fields shared by every instance. initAzureBlob rebuilds all three from the
 * BlobProperties secret; uploadBytesToBlob calls it every time, the passFileStrem overloads only
 * when the container is missing or differently named. Each upload refetches attributes and
 * succeeds only when stored and local lengths match. The other methods never initialise, acting on
 * whichever container was set last.
 */
package kr.soltadex.starter.util.oss;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

import org.springframework.util.StreamUtils;

public class BlobClient {
    /**
     * Static, so every instance shares them; null until initAzureBlob first runs, then replaced
     * together on each later run.
     */
    private static CloudStorageAccount storageAccount = null;
    private static CloudBlobClient blobClient = null;
    private static CloudBlobContainer container = null;

    /**
     * Supplies the connection string through getSecret(); remains null unless setOssProperties is
     * called, as the auto-configuration does.
     */
    private BlobProperties blobProperties;

    public void setOssProperties(BlobProperties blobProperties) {
        this.blobProperties = blobProperties;
    }

    public static void main(String[] args) throws FileNotFoundException {
        BlobClient blobClient = new BlobClient();

        File file = new File("/Users/demo/Downloads/goods_imgs_5e4d78916c80740001a205b2_1584415389010.jpg");

        InputStream is = new FileInputStream(file);

        blobClient.passFileStrem("goods-imgs", "/b.jpg", is);
    }

    // 文本类型上传
    public void uploadTextToBlob(String blobName, String text) {
        // Returns silently when no container has been initialised, so text written before any
        // upload call is never stored.
        if (container == null) {
            return;
        }
        // 获取文件模型
        CloudBlockBlob blob;
        try {
            // 创建或者覆盖文件 如果使用 getBlockBlobReference 不存在为创建，存在为覆盖
            blob = container.getBlockBlobReference(blobName);
            // 上传文本到文件
            blob.uploadText(text);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (StorageException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 文件上传
    public synchronized boolean uploadBytesToBlob(String containerName, String blobName, byte[] bytes) {
        // Stays false whenever an exception is caught, so callers see every failure as a false
        // return.
        boolean isUpload = false;
        try {
            try {
                // Unlike passFileStrem, this reinitialises unconditionally, reparsing the secret
                // and reuploading container permissions on each upload.
                initAzureBlob(containerName);
                CloudBlockBlob blob = container.getBlockBlobReference(blobName);
                blob.uploadFromByteArray(bytes, 0, bytes.length);
                // 要取得文件属性 需要先更新文件属性到 blob
                blob.downloadAttributes();
                // 拿到文件服务器大小
                long blobSize = blob.getProperties().getLength();
                // 拿到本地需要上传文件大小
                long localSize = bytes.length;
                // 比较文件大小 校验是否上传成功
                if (blobSize != localSize) {
                    System.out.println("校验失败...上传失败");
                    // On a length mismatch the uploaded blob is deleted, so nothing remains under
                    // blobName; the passFileStrem overloads leave it in place.
                    blob.deleteIfExists();
                    isUpload = false;
                } else {
                    System.out.println("上传成功");
                    isUpload = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (StorageException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // Catches anything the inner handlers miss, such as a NullPointerException when
            // blobProperties was never set.
            e.printStackTrace();
        }
        return isUpload;
    }

    // 文件上传
    public synchronized boolean passFileStrem(String containerName, String blobName, File file) {
        boolean isUpload = false;
        try {
            try {
                // The name check lets repeated calls reuse the container: after an upload to
                // goods-imgs another goods-imgs call skips initialisation, while a call for docs
                // rebuilds and switches every instance to docs.
                if (container == null || !container.getName().equals(containerName)) {
                    initAzureBlob(containerName);
                }
                CloudBlockBlob blob = container.getBlockBlobReference(blobName);
                // Uploads from file.getPath(), so a relative File resolves against the working
                // directory.
                blob.uploadFromFile(file.getPath());
                // 要取得文件属性 需要先更新文件属性到 blob
                blob.downloadAttributes();
                // 拿到文件服务器大小
                long blobSize = blob.getProperties().getLength();
                // 拿到本地需要上传文件大小
                long localSize = file.length();
                // 比较文件大小 校验是否上传成功
                if (blobSize != localSize) {
                    System.out.println("校验失败...上传失败");
                    isUpload = false;
                } else {
                    System.out.println("上传成功");
                    isUpload = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (StorageException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isUpload;
    }

    // 文件上传
    public synchronized boolean passFileStrem(String containerName, String blobName, InputStream inputStream) {
        boolean isUpload = false;
        try {
            try {
                // Same reuse rule as the File overload: initialise only when the shared container
                // is missing or named differently.
                if (container == null || !container.getName().equals(containerName)) {
                    initAzureBlob(containerName);
                }
                CloudBlockBlob blob = container.getBlockBlobReference(blobName);
                //上传文件的大小：读完整个流，available() 只是不阻塞可读的字节数
                byte[] bytes = StreamUtils.copyToByteArray(inputStream);
                // The stream is read to its end into memory first, so the size is exact; a 5 MB
                // stream gives localSize 5242880 and the array is uploaded in one call.
                long localSize = bytes.length;
                blob.uploadFromByteArray(bytes, 0, bytes.length);
                // 要取得文件属性 需要先更新文件属性到 blob
                blob.downloadAttributes();
                // 拿到文件服务器大小
                long blobSize = blob.getProperties().getLength();
                System.out.println(blobSize + "--" + localSize);
                // 比较文件大小 校验是否上传成功
                if (blobSize != localSize) {
                    System.out.println("校验失败...上传失败");
                    isUpload = false;
                } else {
                    System.out.println("上传成功");
                    isUpload = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (StorageException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isUpload;
    }

    // 文件下载
    public void downloadFile(String blobPath, String targetPath) {
        //blobPath的格式类似于  abc/123.txt
        String finalPath = targetPath.concat(blobPath);

        // targetPath is joined with no separator: targetPath /tmp/ and blobPath abc/123.txt give
        // /tmp/abc/123.txt, while /tmp gives /tmpabc/123.txt. With no initialised container the
        // method returns without downloading.
        if (container == null) {
            return;
        }
        CloudBlockBlob blob;
        try {
            blob = container.getBlockBlobReference(blobPath);
            blob.downloadToFile(finalPath);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (StorageException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 初始化 BLOB 获取容器
    public void initAzureBlob(String containerName) {
        // Fields are assigned in sequence: if parse fails all previous values remain, but if a
        // later step fails the earlier fields are already replaced.
        try {
            //使用secret中的连接字符串
            storageAccount = CloudStorageAccount.parse(blobProperties.getSecret());
            // 创建客户端对像
            blobClient = storageAccount.createCloudBlobClient();
            // 创建／获取一个容器  容器名 containerName
            container = blobClient.getContainerReference(containerName);

            //通过公共访问创建，创建的容器需要类型为public，否则无法直接通过父路径获取文件
            container.createIfNotExists();
            // CONTAINER access lets anonymous clients read blobs and list the container; the
            // permissions are uploaded again on each initialisation, even for an existing
            // container.
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.CONTAINER);
            container.uploadPermissions(containerPermissions);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    // 获取文件列表服务器
    public static void listBlobs(String perfix) {
        if (container == null) {
            return;
        }
        // The true flag asks for a flat listing, so blobs under nested virtual directories are
        // returned individually rather than as directory entries.
        Iterable<ListBlobItem> blobItems = container.listBlobs(perfix, true);

        for (ListBlobItem blobItem : blobItems) {
            String uri = blobItem.getUri().toString();
            System.out.println(uri);
        }
    }
}
