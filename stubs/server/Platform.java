// Stand-in server, platform part: sign-in, enterprises, user info, menus, the app tree and the
// colleague directory (see StandInServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Platform {
    static void register(StandInServer s) {
        s.route("POST", "/v3dm/cas/jwtloginformal/", r -> {
            JsonObject user = s.find("users", "username", String.valueOf(r.param("username")));
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return StandInServer.fail();
            }
            String token = UUID.randomUUID().toString();
            s.sessions.put(token, user.get("username").getAsString());
            Map<String, String> login = new LinkedHashMap<>();
            login.put("token", "Bearer " + token);
            login.put("personId", user.get("personId").getAsString());
            login.put("personName", user.get("nickname").getAsString());
            return StandInServer.success(login);
        });
        s.route("GET", "/desktop/token/api/person/getbgs", r -> {
            JsonArray bgs = new JsonArray();
            for (JsonElement id : r.user().getAsJsonArray("enterprises")) {
                bgs.add(s.find("enterprises", "bgId", id.getAsString()));
            }
            return StandInServer.success(bgs);
        });
        s.route("GET", "/v3dm/api/token/user/info/", r -> StandInServer.success(person(r.user())));
        s.route("GET", "/desktop/token/api/module/getlist/", r -> {
            r.user();
            return StandInServer.success(s.data.get("menus"));
        });
        s.route("GET", "/desktop/token/api/permission/getapptree", r -> {
            r.user();
            return StandInServer.success(s.data.get("appTree"));
        });
        s.route("GET", "/desktop/token/api/person/getcolleagues", r -> {
            r.user();
            List<JsonObject> colleagues = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                for (JsonElement bg : user.getAsJsonArray("enterprises")) {
                    if (bg.getAsString().equals(r.param("bgId"))) colleagues.add(person(user));
                }
            }
            int size = Integer.parseInt(r.param("pageSize"));
            int from = Math.min(colleagues.size(), (Integer.parseInt(r.param("pageIndex")) - 1) * size);
            return StandInServer.success(colleagues.subList(from, Math.min(colleagues.size(), from + size)));
        });
    }

    /** What the platform tells of a user: the record less its password. */
    static JsonObject person(JsonObject user) {
        JsonObject person = user.deepCopy();
        person.remove("password");
        return person;
    }
}
