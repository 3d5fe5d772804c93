/*
 * Every request is answered in-process under one lock, and file metadata comes only from the
 * folder, so mime types, parents and other fields the app sends are not kept as Drive keeps them.
 */
package standin;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Google Drive v3 server, which runs here cannot reach: an HTTP transport for the
 * Drive client that keeps the files in a local folder, one sub-folder per file id holding the file
 * under its name. It answers what the app sends: files.list, files.create with a resumable media
 * upload, files.update of the name, files.delete, files.get with alt=media (byte ranges) and
 * about.get with the storage quota (the limit given, null for unlimited; the usage is the size of
 * the files held). A run or a test hands it in: TransportFactory.transport = new DriveServer(folder, limit).
 */
public class DriveServer extends MockHttpTransport {
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)|bytes \\*/(\\d+)");
    private final java.io.File folder;
    /**
     * Only reported by about.get: uploads past it still succeed, where Drive refuses them once the
     * quota is full.
     */
    public Long limit;
    private final Map<String, File> uploadFiles = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> uploadData = new HashMap<>();

    public DriveServer(java.io.File folder, Long limit) {
        this.folder = folder;
        this.limit = limit;
        folder.mkdirs();
    }

    @Override
    public boolean supportsMethod(String method) {
        return true;
    }

    @Override
    public LowLevelHttpRequest buildRequest(String method, String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                return answer(method, new GenericUrl(url), this);
            }
        };
    }

    private synchronized MockLowLevelHttpResponse answer(String method, GenericUrl url, MockLowLevelHttpRequest request) throws IOException {
        List<String> path = url.getPathParts();
        String last = path.get(path.size() - 1);
        if (path.contains("about")) {
            long usage = 0;
            for (java.io.File file : stored()) {
                usage += file.length();
            }
            return json(200, new About().setStorageQuota(new About.StorageQuota().setLimit(limit).setUsage(usage)));
        }
        if (path.contains("upload")) {
            return upload(method, url, request);
        }
        // Query, fields and page parameters are ignored: every held file comes back in one page,
        // unlike Drive.
        if (last.equals("files") && method.equals("GET")) {
            List<File> files = new ArrayList<>();
            for (java.io.File file : stored()) {
                files.add(metadata(file));
            }
            return json(200, new FileList().setFiles(files));
        }
        java.io.File[] held = new java.io.File(folder, last).listFiles();
        if (held == null || held.length == 0) {
            return new MockLowLevelHttpResponse().setStatusCode(404).setContentType("application/json")
                    .setContent("{\"error\":{\"code\":404,\"message\":\"File not found: " + last + "\"}}");
        }
        java.io.File file = held[0];
        switch (method) {
            case "DELETE":
                file.delete();
                file.getParentFile().delete();
                return new MockLowLevelHttpResponse().setStatusCode(204);
            // Only the name is taken from the patch body; other metadata Drive would update is
            // dropped.
            case "PATCH":
                String name = GsonFactory.getDefaultInstance().fromString(new String(body(request), "UTF-8"), File.class).getName();
                java.io.File renamed = new java.io.File(file.getParentFile(), name);
                if (name != null && file.renameTo(renamed)) {
                    file = renamed;
                }
                return json(200, metadata(file));
            default:
                byte[] content = Files.readAllBytes(file.toPath());
                String range = request.getFirstHeaderValue("Range");
                if (!"media".equals(url.getFirst("alt"))) {
                    return json(200, metadata(file));
                } else if (range == null || content.length == 0) {
                    return new MockLowLevelHttpResponse().setStatusCode(200).setContent(content);
                }
                String[] bounds = range.substring("bytes=".length()).split("-");
                int from = Integer.parseInt(bounds[0]);
                int to = bounds.length > 1 ? (int) Math.min(Long.parseLong(bounds[1]), content.length - 1) : content.length - 1;
                return new MockLowLevelHttpResponse().setStatusCode(206)
                        .addHeader("Content-Range", "bytes " + from + "-" + to + "/" + content.length)
                        .setContent(Arrays.copyOfRange(content, from, to + 1));
        }
    }

    /**
     * A resumable upload: the POST gives the metadata and opens a session, each PUT adds the
     * bytes of its Content-Range, and the last one stores the file.
     */
    private MockLowLevelHttpResponse upload(String method, GenericUrl url, MockLowLevelHttpRequest request) throws IOException {
        if (method.equals("POST")) {
            String session = UUID.randomUUID().toString();
            uploadFiles.put(session, GsonFactory.getDefaultInstance().fromString(new String(body(request), "UTF-8"), File.class));
            uploadData.put(session, new ByteArrayOutputStream());
            GenericUrl location = url.clone();
            location.set("upload_id", session);
            return new MockLowLevelHttpResponse().setStatusCode(200).addHeader("Location", location.build());
        }
        String session = (String) url.getFirst("upload_id");
        ByteArrayOutputStream data = uploadData.get(session);
        Matcher range = RANGE.matcher(String.valueOf(request.getFirstHeaderValue("Content-Range")));
        if (data == null || !range.matches()) {
            return new MockLowLevelHttpResponse().setStatusCode(404);
        }
        data.write(body(request));
        long total = Long.parseLong(range.group(3) != null ? range.group(3) : range.group(4));
        if (data.size() < total) {
            return new MockLowLevelHttpResponse().setStatusCode(308).addHeader("Range", "bytes=0-" + (data.size() - 1));
        }
        File metadata = uploadFiles.remove(session);
        uploadData.remove(session);
        java.io.File dir = new java.io.File(folder, UUID.randomUUID().toString().replace("-", ""));
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, metadata.getName() != null ? metadata.getName() : "Untitled");
        Files.write(file.toPath(), data.toByteArray());
        return json(200, metadata(file));
    }

    private List<java.io.File> stored() {
        List<java.io.File> files = new ArrayList<>();
        java.io.File[] dirs = folder.listFiles(java.io.File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs);
            for (java.io.File dir : dirs) {
                java.io.File[] held = dir.listFiles();
                if (held != null && held.length > 0) {
                    files.add(held[0]);
                }
            }
        }
        return files;
    }

    /**
     * Fills only id, name and size, whatever the fields parameter asks, whereas Drive returns the
     * fields it names.
     */
    private static File metadata(java.io.File file) {
        return new File().setId(file.getParentFile().getName()).setName(file.getName()).setSize(file.length());
    }

    private static byte[] body(MockLowLevelHttpRequest request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.getStreamingContent() != null) {
            request.getStreamingContent().writeTo(out);
        }
        if ("gzip".equals(request.getContentEncoding())) {
            return new GZIPInputStream(new ByteArrayInputStream(out.toByteArray())).readAllBytes();
        }
        return out.toByteArray();
    }

    private static MockLowLevelHttpResponse json(int status, Object body) throws IOException {
        return new MockLowLevelHttpResponse().setStatusCode(status).setContentType("application/json")
                .setContent(GsonFactory.getDefaultInstance().toString(body));
    }
}
