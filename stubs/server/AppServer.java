// Stand-in for the app's server (it can't be had): a small HTTP server on this machine
// (NanoHTTPD) at Constants.CONNECTION, with the endpoints the app calls. Its data is held in
// memory, seeded from seed.json beside this file; uploaded photos are stored in a temporary folder
// and served back under uploads/.
package server;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer extends NanoHTTPD {
    private static final File SEED = new File("stubs/server/seed.json");
    private static AppServer running;

    private final String base;
    private final File uploads = Files.createTempDirectory("uploads").toFile();
    public JSONObject users;
    public JSONObject gallery;
    private JSONObject setting;
    private int lastId;

    private AppServer(String base) throws IOException {
        super(new URL(base).getHost(), new URL(base).getPort());
        this.base = base;
    }

    /** Starts the server once, and brings its data back to the seed at each call. */
    public static synchronized AppServer start(String base) throws IOException, JSONException {
        if (running == null) {
            running = new AppServer(base);
            running.start(SOCKET_READ_TIMEOUT, true);
        }
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(SEED.toPath()), "UTF-8"));
        running.users = seed.getJSONObject("users");
        running.gallery = seed.getJSONObject("gallery");
        running.setting = seed.getJSONObject("setting");
        running.lastId = running.gallery.length();
        return running;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            if (uri.startsWith("/uploads/")) {
                File file = new File(uploads, uri.substring(9));
                if (!file.isFile()) {
                    file = new File(SEED.getParentFile(), uri.substring(9));
                }
                return newFixedLengthResponse(Response.Status.OK, "image/png", new FileInputStream(file), file.length());
            }
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            if (uri.startsWith("/uploadphoto/")) {
                return json(uploadphoto(uri.substring(13), files));
            }
            JSONObject body = new JSONObject(files.containsKey("postData") ? files.get("postData") : "{}");
            JSONObject user = users.optJSONObject(body.optString("userid"));
            switch (uri) {
                case "/setting":
                    return json(success(setting));
                case "/deletegallery":
                    return json(new JSONObject().put("code", gallery.remove(body.optString("id")) != null ? "success" : "failed"));
            }
            if (user == null) {
                return json(new JSONObject().put("code", "failed").put("msg", "User not found"));
            }
            switch (uri) {
                case "/editprofile":
                    for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        user.put(key, body.get(key));
                    }
                    return json(success(new JSONObject().put("userid", user.getString("userid"))));
                case "/userdata":
                    return json(success(new JSONObject(user.toString()).put("userimage", base + "uploads/" + user.getString("userimage"))));
                case "/updatepurchaseactive":
                    user.put("expired", body.getString("expired"));
                    return json(success(user));
                case "/allgallery":
                    JSONArray list = new JSONArray();
                    for (Iterator<String> ids = gallery.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        JSONObject photo = gallery.getJSONObject(id);
                        if (photo.getString("userid").equals(user.getString("userid"))) {
                            list.put(new JSONObject().put("id", id).put("imagename", base + "uploads/" + photo.getString("imagename")));
                        }
                    }
                    return json(new JSONObject().put("code", "success").put("msg", list));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    /** Stores the posted "userimage" as the user's photo and each "galleryimage[]" in the gallery. */
    private JSONObject uploadphoto(String userid, Map<String, String> files) throws IOException, JSONException {
        JSONObject user = users.optJSONObject(userid);
        if (user == null) {
            return new JSONObject().put("success", new JSONArray().put(new JSONObject().put("success", 0).put("msg", "User not found")));
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            String name = ++lastId + ".img";
            Files.copy(Paths.get(file.getValue()), new File(uploads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (file.getKey().equals("userimage")) {
                user.put("userimage", name);
            } else if (file.getKey().startsWith("galleryimage[]")) {
                gallery.put(String.valueOf(lastId), new JSONObject().put("userid", userid).put("imagename", name));
            }
        }
        return new JSONObject().put("success", new JSONArray().put(new JSONObject().put("success", 1).put("msg", "Profile saved")));
    }

    private static JSONObject success(JSONObject msg) throws JSONException {
        return new JSONObject().put("code", "success").put("msg", new JSONArray().put(msg));
    }

    private static Response json(JSONObject reply) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", reply.toString());
    }
}
