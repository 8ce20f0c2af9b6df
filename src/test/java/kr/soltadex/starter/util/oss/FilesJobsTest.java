/*
 * Uploads, downloads, lists and deletes files through the starter's OssClient and BlobClient, both
 * taken from the test application's context and pointed at local storage servers. Results are
 * checked through the clients and also by fetching objects over plain HTTP with read. Nothing here
 * deletes blobs, which is why the joined upload takes a unique name.
 */
package kr.soltadex.starter.util.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.CannedAccessControlList;
import com.sun.net.httpserver.HttpServer;
import com.whale.cloud.demo.TestApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.StreamUtils;

/**
 * The OSS and Blob clients against the OSS stand-in and Azurite of stubs/start.sh.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
public class FilesJobsTest {

    @Autowired
    OssClient ossClient;

    @Autowired
    BlobClient blobClient;

    /**
     * Reads a whole URL body into bytes, which shows that an object is reachable without either
     * client.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return StreamUtils.copyToByteArray(in);
        }
    }

    @Test
    public void ossUploadsDownloadsUrlsAndDeletes() throws Exception {
        byte[] text = "line one\nline two".getBytes(StandardCharsets.UTF_8);
        // Uploads from a stream under the prefix docs/, giving the key docs/a.txt. The bucket ends
        // up public-read, which lets read fetch the unsigned URL.
        assertTrue(ossClient.passFileStrem("a.txt", "docs/", new ByteArrayInputStream(text)));
        assertEquals(CannedAccessControlList.PublicRead,
                ossClient.getOssClient().getBucketAcl("starter-test").getCannedACL());
        OSSClient shared = ossClient.getOssClient();
        // ossDownObject returns the text with its line breaks dropped, so the two lines come back
        // joined.
        assertEquals("line oneline two", ossClient.ossDownObject("docs/a.txt"));
        // The same OSSClient instance is handed out again after a download, so the client is kept
        // rather than rebuilt for each call.
        assertSame(shared, ossClient.getOssClient());

        File local = File.createTempFile("oss", ".txt");
        Files.write(local.toPath(), "from a file".getBytes(StandardCharsets.UTF_8));
        assertTrue(ossClient.passFileStrem("b.txt", "docs/", local.getPath()));
        File downloaded = File.createTempFile("oss", ".down");
        ossClient.ossDownLocal("docs/b.txt", downloaded.getPath());
        assertEquals("from a file", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

        // existObject takes the prefix first and then the name, the same order as getFileUrl and
        // deleteFile.
        assertTrue(ossClient.existObject("docs/", "a.txt"));
        assertFalse(ossClient.existObject("docs/", "missing.txt"));
        String url = ossClient.getFileUrl("docs/", "a.txt");
        assertEquals("http://127.0.0.1:9090/starter-test/docs/a.txt", url);
        assertArrayEquals(text, read(url));
        // getImgUrl keeps only the last path segment of the given URL and rebuilds it under docs/,
        // so a URL on any host gives the same result as getFileUrl.
        assertEquals(url, ossClient.getImgUrl("http://cdn.example/any/a.txt", "docs/"));

        ossClient.deleteFile("docs/", "a.txt");
        assertFalse(ossClient.existObject("docs/", "a.txt"));
    }

    @Test
    public void ossPassUrlCopiesFromAUrl() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        // Port 0 lets the system choose a free port, which getAddress reports when the source URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.jpg", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            String source = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.jpg";
            assertTrue(ossClient.passURL(source, "img/", "copy.jpg"));
            assertArrayEquals(image, read(ossClient.getFileUrl("img/", "copy.jpg")));
            // Nothing listens on port 1, so the copy fails and passURL reports false instead of
            // throwing.
            assertFalse(ossClient.passURL("http://127.0.0.1:1/none.jpg", "img/", "none.jpg"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void blobUploadsDownloadsAndLists() throws Exception {
        // The container name comes first and the blob name second.
        assertTrue(blobClient.uploadBytesToBlob("starter-files", "bytes.bin", new byte[]{9, 8, 7}));
        File local = File.createTempFile("blob", ".txt");
        Files.write(local.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        assertTrue(blobClient.passFileStrem("starter-files", "dir/file.txt", local));
        assertTrue(blobClient.passFileStrem("starter-files", "dir/stream.txt", new ByteArrayInputStream("stream body".getBytes(StandardCharsets.UTF_8))));
        // The text upload names no container, and the listing below shows that it lands in
        // starter-files.
        blobClient.uploadTextToBlob("text.txt", "plain text");

        File target = Files.createTempDirectory("blob").toFile();
        blobClient.downloadFile("text.txt", target.getPath() + "/");
        assertEquals("plain text", new String(Files.readAllBytes(new File(target, "text.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals("stream body".getBytes(StandardCharsets.UTF_8),
                read("http://127.0.0.1:10000/devstoreaccount1/starter-files/dir/stream.txt"));

        // listBlobs prints blob URIs to standard output instead of returning them, so the output
        // is captured here and System.out is restored in finally even if listing fails.
        PrintStream console = System.out;
        ByteArrayOutputStream listed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(listed, true, "UTF-8"));
        try {
            BlobClient.listBlobs(null);
        } finally {
            System.setOut(console);
        }
        String uris = listed.toString("UTF-8");
        assertTrue(uris.contains("/starter-files/bytes.bin"));
        assertTrue(uris.contains("/starter-files/dir/file.txt"));
        assertTrue(uris.contains("/starter-files/text.txt"));
        InputStream parts = new SequenceInputStream(new ByteArrayInputStream("first ".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("second".getBytes(StandardCharsets.UTF_8)));
        // Nothing here deletes blobs in starter-other, so a nanoTime suffix gives each run a new
        // name.
        String joined = "joined-" + System.nanoTime() + ".txt";
        assertTrue(blobClient.passFileStrem("starter-other", joined, parts));
        assertArrayEquals("first second".getBytes(StandardCharsets.UTF_8),
                read("http://127.0.0.1:10000/devstoreaccount1/starter-other/" + joined));
    }
}
